package cn.telvotec.crypto.types;

import cn.telvotec.profile.model.CommandMode;

public enum ByteOrderType implements CommandMode {
	TEID_LITTLE_ORDER
}
