package cn.telvotec.device;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.HashResult;
import cn.telvotec.model.KeyLocation;

/**
 * An eID device as the operations use it; every call returns 0 or an error code.
 */
public interface EidDevice {

	long openDevice();

	long closeDevice();

	long getAbilityInfo(AbilityInfo ability);

	long hashInit(HashAlgorithm algorithm, KeyLocation location);

	long hashUpdate(byte[] data);

	long hashFinal(HashResult result);
}
