package cn.pelveno.operation;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.session.CardSession;
import cn.pelveno.card.ByteUtils;

public class EidInfoQuery extends DeviceOperation {

    public EidInfoQuery(CardSession session) {
        super(session);
    }

    /**
     * 读取eID载体信息：result为能力信息，description为Base64载体标识
     */
    public final OperationResult query() {
        OperationResult result = new OperationResult();
        DeviceOperation.openDevice(device);
        AbilityInfo info = new AbilityInfo();
        long ret = device.getAbilityInfo(info);
        if (0L != ret) {
            logFailureCode("getAbilityInfo", ret);
        } else {
            result.result = info;
            result.description = ByteUtils.toBase64(info.idCarrier);
        }
        closeDevice(device);
        return result;
    }
}
