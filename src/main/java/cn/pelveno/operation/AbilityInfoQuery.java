/*
 * Reads the card's ability record through an EidDevice, logs each field, and returns the record in
 * an OperationResult. The device is opened first, queried once, and closed on both the failure
 * path and the success path. A nonzero return code, or an exception from the query, leaves
 * result.result null.
 */
package cn.pelveno.operation;

import android.util.Log;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.device.EidDevice;
import cn.pelveno.card.ByteUtils;
import cn.pelveno.card.CardStatusException;
import cn.pelveno.card.ReaderException;

public class AbilityInfoQuery extends DeviceOperation {
    private static final String TAG = AbilityInfoQuery.class.getSimpleName();

    public AbilityInfoQuery(EidDevice device) {
        super(device);
    }

    /**
     * 获取Ability信息
     */
    public final OperationResult queryAbilityInfo() throws ReaderException, CardStatusException {
        OperationResult result = new OperationResult();

        // 1，openDevice
        DeviceOperation.openDevice(device);
        // openDevice catches its own exceptions, so the query below runs even if opening failed
        // and reports that through its return code.
        Log.i(TAG, "openDevice 成功");

        // 2，访问设备
        AbilityInfo abilityInfo = new AbilityInfo();
        abilityInfo.carrierCustomId = null;
        abilityInfo.carrierOrgCode = new byte[12];
        // The -1 default stays when getAbilityInfo throws, so an exception takes the same failure
        // branch as an error code.
        long ret = -1;
        try {
            ret = device.getAbilityInfo(abilityInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 3，检查请求结果
        if (0L != ret) {
            Log.i(TAG, "getAbilityInfo 失败 ：" + String.valueOf(ret));
            // 4，关闭设备
            closeDevice(device);
            return result;
        }

        // The record is attached only after a zero return code, so callers can test result.result
        // for null.
        result.result = abilityInfo;
        Log.i(TAG, "getAbilityInfo 成功");

        // 5，打印结果
        Log.i(TAG, "【能力文件信息为】：");
        Log.i(TAG, " 对称算法能力标识（2字节）: 0x" + Integer.toHexString(abilityInfo.symmetricAlgorithms));
        Log.i(TAG, " 非对称算法能力标识（2字节）: 0x" + Integer.toHexString(abilityInfo.asymmetricAlgorithms));
        Log.i(TAG, " Hash算法能力标识（2字节）: 0x" + Integer.toHexString(abilityInfo.hashAlgorithms));
        Log.i(TAG, " 载体机构代码（2字节）: 0x" + ByteUtils.toHex(abilityInfo.carrierOrgCode, abilityInfo.carrierOrgCode.length));
        Log.i(TAG, " 载体自定义标识（8字节）: 0x" + ByteUtils.toHex(abilityInfo.carrierCustomId, abilityInfo.carrierCustomId.length));
        Log.i(TAG, " 库版本号（1字节）: 0x" + Integer.toHexString(abilityInfo.libraryVersion));
        Log.i(TAG, " COS厂商代码（2字节）: 0x" + Integer.toHexString(abilityInfo.cosVendorCode));
        Log.i(TAG, " 芯片型号（2字节）: 0x" + Integer.toHexString(abilityInfo.chipModel));
        Log.i(TAG, " Java版本号（2字节）: 0x" + Integer.toHexString(abilityInfo.javaVersion));
        Log.i(TAG, " 离线验证标识（1字节）: 0x" + Integer.toHexString(abilityInfo.offlineVerifyFlag));
        Log.i(TAG, " 文件系统版本号（2字节）: 0x" + Integer.toHexString(abilityInfo.fileSystemVersion));
        Log.i(TAG, " 用户公私钥对算法标识（1字节）: 0x" + Integer.toHexString(abilityInfo.keyPairAlgorithm));
        Log.i(TAG, " 【预留】载体状态标识（1字节）: 0x" + Integer.toHexString(abilityInfo.carrierStatus));
        // Writes the inherited log buffer; this method appends nothing to it before this point,
        // and the close result is appended afterwards.
        Log.i(TAG, log.toString());

        // 6，关闭设备
        closeDevice(device);

        return result;
    }
}
