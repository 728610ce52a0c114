package cn.pelveno.operation;

import android.util.Log;

import cn.telvotec.model.CertHolder;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.session.CardSession;
import cn.pelveno.card.CardStatusException;
import cn.pelveno.card.ReaderException;

public class PkiCertCommand extends DeviceOperation {
    private static final String TAG = PkiCertCommand.class.getSimpleName();

    private final CardSession session;

    public PkiCertCommand(CardSession session) {
        super(session);
        this.session = session;
    }

    /**
     * 读取签名证书标识，result为CertHolder
     */
    public final OperationResult readCert() throws ReaderException, CardStatusException {
        OperationResult result = new OperationResult();
        long ret = session.openDevice();
        if (0L == ret) {
            // 证书所在的密钥表在检查eID卡时读取
            ret = session.checkEidCard(new VerifyResult());
            CertHolder cert = new CertHolder();
            if (0L == ret) {
                ret = session.getCertId(cert);
            }
            result.result = cert;
            closeDevice(device);
        }
        if (0L != ret) {
            logFailureCode("getCertId", ret);
            Log.i(TAG, log.toString());
            throw new ReaderException("读取证书失败，请重试");
        }
        return result;
    }
}
