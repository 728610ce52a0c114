package cn.pelveno.operation;

import android.util.Log;

import cn.telvotec.model.Digest;
import cn.telvotec.model.KeyLocation;
import cn.telvotec.model.SignatureAlgorithm;
import cn.telvotec.model.SignatureResult;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.session.CardSession;
import cn.pelveno.card.CardStatusException;
import cn.pelveno.card.ReaderException;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class PkiSignCommand extends DeviceOperation {
    private static final String TAG = PkiSignCommand.class.getSimpleName();

    private final CardSession session;
    private final String pin;
    private final String encodedData;

    /**
     * @param session    卡会话
     * @param pin        用户口令
     * @param dataToSign Base64编码的待签名数据
     */
    public PkiSignCommand(CardSession session, String pin, String dataToSign) {
        super(session);
        this.session = session;
        this.pin = pin;
        this.encodedData = dataToSign;
    }

    /**
     * 检查eID卡，校验口令，签名。result为签名算法名，signature为Base64签名值。
     * 失败时异常信息以剩余次数、“定”（卡已锁定）或“试”（读卡失败）结尾。
     */
    public final OperationResult sign() throws ReaderException, CardStatusException {
        OperationResult result = new OperationResult();
        byte[] data;
        try {
            data = Base64.decodeBase64(encodedData.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new ReaderException("读卡失败，请重试");
        }

        // 1，openDevice
        long ret = session.openDevice();
        if (0L != ret) {
            logFailureCode("openDevice", ret);
            throw new ReaderException("读卡失败，请重试");
        }
        try {
            // 2，检查是否为eID卡
            ret = session.checkEidCard(new VerifyResult());
            if (0L != ret) {
                logFailureCode("checkEidCard", ret);
                throw new ReaderException("未检测到eID卡，请重试");
            }

            // 3，校验口令
            Digest digest = new Digest();
            ret = session.verifyPin(pin, digest);
            if (0L != ret) {
                logFailureCode("verifyPin", ret);
                if (digest.locked) {
                    throw new ReaderException("卡已锁定");
                }
                if ((ret & 0xFFF0L) == 0x63C0L) {
                    throw new ReaderException("口令错误，剩余次数" + digest.retryCount);
                }
                throw new ReaderException("读卡失败，请重试");
            }

            // 4，签名
            SignatureResult signature = new SignatureResult();
            ret = session.signInit(SignatureAlgorithm.TEID_ALG_AUTO, KeyLocation.DEFAULT);
            if (0L == ret) {
                ret = session.signUpdate(data);
            }
            if (0L == ret) {
                ret = session.signFinal(signature);
            }
            if (0L != ret) {
                logFailureCode("sign", ret);
                throw new ReaderException("签名失败，请重试");
            }
            logSuccess("sign");
            result.result = signature.algorithm.getName();
            result.signature = new String(Base64.encodeBase64(signature.signature), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new ReaderException("读卡失败，请重试");
        } finally {
            // 5，closeDevice
            closeDevice(device);
            Log.i(TAG, log.toString());
        }
        return result;
    }
}
