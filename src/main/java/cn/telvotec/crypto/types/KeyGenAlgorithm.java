package cn.telvotec.crypto.types;

import cn.telvotec.profile.model.CommandType;

public enum KeyGenAlgorithm implements CommandType {
	TEID_ALG_0XFF
}
