/*
 * Signs caller data on an EidDevice and returns the Base64 signature in an OperationResult. sign()
 * decodes the Base64 input and opens the device. It then runs hashInit, hashUpdate and hashFinal
 * in that order with HashAlgorithm.TEID_ALG_AUTO and KeyLocation.EXTERNAL_AND_CARD. On success the
 * signature and algorithm name are set, and the steps are recorded in the inherited log. A failing
 * step logs its code, closes the device and returns the result with an empty signature and a null
 * result.
 */
package cn.pelveno.operation;

import android.util.Log;

import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.HashResult;
import cn.telvotec.model.KeyLocation;
import cn.telvotec.device.EidDevice;
import cn.pelveno.card.ByteUtils;
import cn.pelveno.card.CardStatusException;
import cn.pelveno.card.ReaderException;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class SignOperation extends DeviceOperation {
    /**
     * Holds Base64 text, which is decoded only when sign() starts.
     */
    private String encodedData = "";

    /**
     * 构造函数
     * 
     * @param device
     * @param dataToSign Base64编码的待签名数据
     */
    public SignOperation(EidDevice device, String dataToSign) {
        super(device);
        this.encodedData = dataToSign;
    }

    /**
     * Hash签名
     */
    public final OperationResult sign() throws ReaderException, CardStatusException {
        OperationResult result = new OperationResult();
        byte[] data_to_sign = null;

        // 1，Base64解码待签名数据
        try {
            data_to_sign = Base64.decodeBase64(encodedData.getBytes("utf-8"));
            System.out.println("data_to_sign解密原文： " + new String(data_to_sign, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // 2，openDevice
        DeviceOperation.openDevice(device);

        // An exception in this block is printed and falls through to the close at the end; early
        // returns close the device themselves.
        try {
            // 3，设置算法
            HashAlgorithm algorithm = HashAlgorithm.TEID_ALG_AUTO;
            KeyLocation keyLocation = KeyLocation.EXTERNAL_AND_CARD;
            logMessage("签名算法指定为：" + "HashAlg.TEID_ALG_AUTO");

            // 4，hashInit
            long ret = device.hashInit(algorithm, keyLocation);
            if (0L != ret) {
                logFailureCode("hashInit", ret);
                closeDevice(device);
                return result;
            }

            // 5，hashUpdate
            ret = device.hashUpdate(data_to_sign);
            if (0L != ret) {
                logFailureCode("hashUpdate", ret);
                closeDevice(device);
                return result;
            }

            // 6，hashFinal
            HashResult hashResult = new HashResult();
            ret = device.hashFinal(hashResult);
            if (0L != ret) {
                logFailureCode("hashFinal", ret);
                closeDevice(device);
                return result;
            }

            logSuccess("hashFinal");
            // The raw hashResult bytes are Base64-encoded, and decoding that output as UTF-8 gives
            // the same ASCII text.
            byte[] signedData = Base64.encodeBase64(hashResult.data);
            try {
                String signature = new String(signedData, "utf-8");
                Log.d("RSA or SM2", "sign： " + signature);
                result.signature = signature;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // result.result gets the algorithm name reported in hashResult, not the requested
            // TEID_ALG_AUTO value.
            result.result = hashResult.algorithm.getName();
            logMessage("实际使用的Hash算法：" + hashResult.algorithm);
            logMessage("hashResult - " + keyLocation + " ： " + ByteUtils.toHex(hashResult.data, hashResult.data.length));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7，closeDevice
        closeDevice(device);

        return result;

    }
}
