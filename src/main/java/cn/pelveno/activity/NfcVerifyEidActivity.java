/*
 * Runs an eID verification over NFC: it reads the request from the launching intent, opens an
 * ISO-DEP channel to the tapped card, signs the request data on the card, and hands a signed JSON
 * request to a background thread chosen by the service id. onCreate fixes the order:
 * readIntentExtras, then a fresh iv and the device's OS version and model, then processTag.
 * processTag picks the HMAC flow (ability info plus a card signature) or the PKI flow (password
 * signature plus certificate), and each flow ends in one of six send methods. Those methods share
 * state through fields: each sets encrypt before building the sign value, which digests encrypt,
 * iv and the algorithm fields.
 */
package cn.pelveno.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.CertHolder;
import cn.telvotec.session.CardSession;
import cn.telvotec.transport.CardChannel;
import cn.telvotec.transport.isodep.IsoDepChannel;
import cn.pelveno.card.CardStatusException;
import cn.pelveno.card.ReaderException;
import cn.pelveno.operation.AbilityInfoQuery;
import cn.pelveno.operation.EidInfoQuery;
import cn.pelveno.operation.OperationResult;
import cn.pelveno.operation.PkiCertCommand;
import cn.pelveno.operation.PkiSignCommand;
import cn.pelveno.operation.SignOperation;
import cn.telvotec.verify.EidService;

public class NfcVerifyEidActivity extends Activity {

	private String appSign;
	private String eidSign;
	/**
	 * Created by reflection from the HANDLER extra in readIntentExtras. It stays null if that
	 * fails, and sendFailure posts its result map to it.
	 */
	Handler handler;
	private String eidSignHmac;

    /**
     * Set while a tag is being processed; setExecuting also sets it when no ISO-DEP tag is found.
     */
    protected boolean executing = false;
    Thread worker = null;
   
    private String appId = "";
    private String bizTime = "";
    String bizSeqId = "";
    private String presetCode = "187692";
    /**
     * Sent as "version" and included in both sign digests.
     */
    private String version = "1.0.0";
    /**
     * Static, so the channel opened by initCard is shared by every instance of this activity and
     * is replaced on each new tag.
     */
    public static CardChannel card = null;
    private String dataToSign = "";

    /**
     * Algorithm name returned by the card's HMAC sign operation; eidSignAlgorithm below plays the
     * same role for PKI. Each goes into the request and into its matching sign digest.
     */
    private String hmacSignAlgorithm;
    /**
     * Generated once per activity in onCreate and used as the DES iv for both encrypt and sign; it
     * is also sent in the request as "iv".
     */
    private String iv;
    private String osVersion;
    private String phoneType;
    /**
     * The last DES-encrypted inner payload. Each send method sets it before calling buildHmacSign
     * or buildPkiSign, which fold it into the digest.
     */
    private String encrypt;

    /**
     * PKI field
     */
    private String eidSignAlgorithm;

    /**
     * The EXTRA object from the intent, handed back untouched in sendFailure's result map.
     */
    Object extra;

    /**
     * The intent carrying the NFC tag, read from the NEWINTENT extra; processTag takes the tag
     * from it.
     */
    private Intent newIntent;
    private String serviceId = "";
    private String handlerName = "";

    /**
     * IdentityVerifyHmac field
     */
    private String hmacName = "";
    private String hmacIdNum = "";

    /**
     * IdentityVerifyPki field
     */
    private String pkiName = "";
    private String pkiIdNum = "";
    /**
     * ID type sent in user_id_info by both identity-verify requests.
     */
    private String idType = "01";

    String url;
    /**
     * Boxed, so it stays null unless the service is RealNameLoginHMAC or RealNameLoginPKI.
     */
    Boolean token;
	String eidInfo;
 
   /**
    * Passed to PkiSignCommand; it is read from the intent only for the three PKI services.
    */
   String password = "";
   
    /**
     * Copies the launch parameters into fields. Which extras are read beyond the common ones
     * depends on SERVICE_ID.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        appSign = intent.getStringExtra("APP_SIGN");
        appId = intent.getStringExtra("APP_ID");
        bizSeqId = intent.getStringExtra("BIZ_SEQ_ID");
        serviceId = intent.getStringExtra("SERVICE_ID");
        handlerName = intent.getStringExtra("HANDLER");
        newIntent = intent.getParcelableExtra("NEWINTENT");
        extra = intent.getSerializableExtra("EXTRA");
        url = intent.getStringExtra("URL");

        // DATA_TO_SIGN must be present. bizTime is the text before its first colon, so
        // "1700000000:order-7" gives "1700000000". Without a colon, the whole string becomes
        // bizTime.
        dataToSign = intent.getStringExtra("DATA_TO_SIGN");
        String parts[] = dataToSign.split(":");
        bizTime = parts[0];

        Log.i("EidVerifyActivity","EidVerifyActivity:  "
                + "APP_ID:" + appId
                + " dataToSign:" + dataToSign
                + " serviceId:" + serviceId
                + " handlerName:" + handlerName
                + " EXTRA:" + extra
        );
        // HANDLER names a Handler subclass with a public no-argument constructor. On any failure,
        // the stack trace is printed and handler stays null.
        try {
            handler = (Handler)Class.forName(handlerName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SERVICE_ID must be non-null here, because switching on a null String throws
        // NullPointerException. Unknown ids read no extra fields.
        switch (serviceId) {
            case "RealNameLoginHMAC":
            	token = intent.getBooleanExtra("TOKEN", false);
                break;
            case "SignVerifyHMAC":
                break;
            case "RealNameLoginPKI":
                token = intent.getBooleanExtra("TOKEN", false);
                password = intent.getStringExtra("PASSWORD");
                break;
            case "SignVerifyPKI":
                password = intent.getStringExtra("PASSWORD");
                break;
            case "IdentityVerifyHMAC":
                hmacName = intent.getStringExtra("HMAC_NAME");
                hmacIdNum = intent.getStringExtra("HMAC_IDNUM");
                break;
            case "IdentityVerifyPKI":
                pkiName = intent.getStringExtra("PKI_NAME");
                pkiIdNum = intent.getStringExtra("PKI_IDNUM");
                password = intent.getStringExtra("PASSWORD");
                break;
        }
    }



    /**
     * Opens the tapped card and runs the flow for serviceId. Exceptions from either flow are only
     * printed, so a failed flow sends no request.
     */
    private void processTag() {
        IsoDep isoDep = getIsoDep(newIntent);
        // A tag without ISO-DEP support yields null, and then only the executing flag is touched.
        if (isoDep == null) {
            Log.i("EidVerifyActivity","onNewIntent: onNewIntent - isoDep is null");
            NfcVerifyEidActivity.this.setExecuting();
        } else {
            executing = true;
            Log.i("EidVerifyActivity","onNewIntent: 执行execute方法");
            // initCard must run before either flow, since both build their CardSession on the
            // static card it sets.
            initCard(isoDep);

            if (!TextUtils.isEmpty(serviceId)) {
                switch (serviceId) {
                    case "RealNameLoginHMAC":
                    case "IdentityVerifyHMAC":
                    case "SignVerifyHMAC":
                        try {
                            runHmacFlow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "RealNameLoginPKI":
                    case "IdentityVerifyPKI":
                    case "SignVerifyPKI":
                        try {
                            runPkiFlow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reads ability info to get the card's idCarrier, has the card sign the Base64 data, then
     * dispatches by serviceId. Reader or card-status errors show a toast and finish the activity.
     */
    private void runHmacFlow() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        CardSession session = new CardSession(card);

        AbilityInfoQuery ability = new AbilityInfoQuery(session);
        OperationResult op = null;
        try {
            op = ability.queryAbilityInfo();
        } catch (ReaderException | CardStatusException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A null result means the card returned no ability info, and the flow ends the same way as
        // on a card error.
        AbilityInfo info = (AbilityInfo) op.result;
        if (info == null) {
            Toast.makeText(this, "获取卡信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // idCarrier bytes are Base64-encoded without line breaks so they can go into JSON as a
        // plain string.
        byte[] idCarrierBase64 = Base64.encode(info.idCarrier, Base64.NO_WRAP);
        String idcarrier = "";
        try {
            idcarrier = new String(idCarrierBase64, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // dataToSign is encoded with the platform default charset and then Base64. The card signs
        // this Base64 text, not the raw string.
        byte[] dataBase64 = Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP);
        String datatosign = new String(dataBase64, "utf-8");

        SignOperation so = new SignOperation(session, datatosign);
        try {
            op = so.sign();
            // The sign result carries the algorithm name in result and the signature in signature.
            hmacSignAlgorithm = (String) op.result;
        } catch (ReaderException | CardStatusException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        eidSignHmac = op.signature;
        Log.i("EidVerifyActivity","getDataHmac-eidSign:  "+eidSignHmac);
        switch (serviceId) {
            case "RealNameLoginHMAC":
                sendRealNameLoginHmac(idcarrier, eidSignHmac);
                break;
            case "IdentityVerifyHMAC":
                sendIdentityVerifyHmac(idcarrier, eidSignHmac);
                break;
            case "SignVerifyHMAC":
                sendSignVerifyHmac(idcarrier, eidSignHmac);
                break;
        }
    }

    /**
     * Signs the Base64 data on the card with password, reads the certificate and the eID info,
     * then dispatches by serviceId with the certificate's issuer, issuer serial and serial.
     */
    private void runPkiFlow() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        CardSession session = new CardSession(card);
        PkiSignCommand command;
        OperationResult result = null;
        //签名
        Log.i("EidVerifyActivity","datatosign: "+dataToSign);
        byte[] dataBase64 = Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP);

        command = new PkiSignCommand(session,password,new String(dataBase64));
        Log.i("EidVerifyActivity","executePKI: "+new String(dataBase64));
        try {
            result = command.sign();
            eidSignAlgorithm = (String) result.result;
        } catch (ReaderException | CardStatusException e) {
            // On a signing error, the last character of the exception's string form is saved under
            // TIME in the "test" preferences, and then the activity finishes.
            SharedPreferences settings = getSharedPreferences("test", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            String cishu=(e.toString().substring(e.toString().length()-1));
            Log.i("EidVerifyActivity","executePKI: "+cishu);
            editor.putString("TIME",cishu);
            editor.commit();
            finish();
        	e.printStackTrace();
        	return;
        }
        // Signing succeeded, so the password screen held in NfcPasswordEidActivity.instance is
        // closed. A null instance would throw here.
        NfcPasswordEidActivity.instance.finish();
        eidSign = result.signature;
        Log.i("EidVerifyActivity","executePKI: "+eidSign);

        //获取个人身份证书信息
        PkiCertCommand cmd = new PkiCertCommand(session);
        result = null;
        try {
            // A certificate read error shows the exception text and ends the flow; this activity
            // stays open.
            result = cmd.readCert();
        } catch (ReaderException | CardStatusException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        
        //获取个人身份信息
        EidInfoQuery eidInfoQuery=new EidInfoQuery(session);
        // eidInfo keeps the query's description text; it is not part of the request built below.
        OperationResult infoResult=eidInfoQuery.query();
        eidInfo=infoResult.description;
        CertHolder cert = (CertHolder) result.result;

        String eidIssuer = cert.getIssuer();
        String eidIssuerSn = cert.getIssuerSn();
        String eidSn = cert.getSn();
        Log.i("EidVerifyActivity","executePKI: eidSign="+eidSign);
        switch (serviceId) {
            case "RealNameLoginPKI":
                sendRealNameLoginPki(eidIssuer, eidIssuerSn, eidSn, eidSign);
                break;
            case "IdentityVerifyPKI":
                sendIdentityVerifyPki(eidIssuer, eidIssuerSn, eidSn, eidSign);

                break;
            case "SignVerifyPKI":
                sendSignVerifyPki(eidIssuer, eidIssuerSn, eidSn, eidSign);
                break;
        }
    }



    /**
     * 拼装HMAC签名
     */
    private String buildHmacSign() {
        // The digest input is ten fields concatenated in a fixed order with no separators, the
        // same order as the request JSON; a null field contributes the text "null". The MD5 is
        // then DES-encrypted with the same key string and iv as the payload, and null is returned
        // if encryption throws.
        String si = EidService.md5(appId + appSign + bizTime
                + eidSignHmac + hmacSignAlgorithm + encrypt + iv
                + osVersion + phoneType + version);
        String sign = null;
        try {
            sign = EidService.desEncrypt(si, "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 拼装PKI签名
     */
    private String buildPkiSign() {
        // Same as buildHmacSign, but with the PKI signature and algorithm, so runPkiFlow must have
        // set eidSign and eidSignAlgorithm first.
        String si = EidService.md5(appId + appSign + bizTime
                + eidSign + eidSignAlgorithm + encrypt + iv
                + osVersion + phoneType + version);
        String sign = null;
        try {
            sign = EidService.desEncrypt(si, "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 核验请求失败或应答缺项时，以失败结果通知调用方的Handler
     */
    final void sendFailure(int what) {
        // RESULT_DESC and RESULT_CODE carry a fixed server-failure text and code, ACTIVITY_OBJ
        // passes this activity, and EXTRA returns the caller's object. what selects the message
        // type on the handler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("RESULT_DESC", "请求服务器数据失败");
        map.put("RESULT_CODE", "9999999");
        map.put("ACTIVITY_OBJ", this);
        map.put("EXTRA", extra);
        handler.sendMessage(Message.obtain(handler, what, map));
    }

    protected IsoDep getIsoDep(Intent intent) {
        // Assumes the intent carries EXTRA_TAG; the tech list is only logged. IsoDep.get returns
        // null when the tag lacks ISO-DEP.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String[] techList = tag.getTechList();
        for (int i=0; i<techList.length; i++) {
            Log.i("EidVerifyActivity","getIsoDep: get - techList[ " + i + " ] = " + techList[i]);
        }
        IsoDep isoDep = IsoDep.get(tag);
        return isoDep;
    }

    protected void setExecuting() {
        // A finishing activity is left unchanged.
        if (!isFinishing()) {
            executing = true;
        }
    }

    protected void initCard(IsoDep isoDep) {
        // Each tag replaces the shared static channel before a worker is started on it.
        card = new IsoDepChannel(isoDep);
        startWorker(card);

    }

    public void startWorker(CardChannel card) {
        // Only one worker runs per activity: a previous one is interrupted and dropped before an
        // EmptyTask is started on the new channel.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        worker = new EmptyTask(this, card);
        worker.start();
    }
    
    
    public void sendSignVerifyHmac(String idcarrier, String eidSign) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The inner payload (Base64 data and idcarrier) is DES-encrypted into the encrypt field
        // first, because buildHmacSign below reads encrypt.
        JSONObject encryptData = new JSONObject();
        encryptData.put("data_to_sign", new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
        encryptData.put("idcarrier", idcarrier);
        encrypt = EidService.desEncrypt(encryptData.toString(), "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);

        // The outer request holds the ten fields the sign digest covers, plus sign. It is sent on
        // an NfcVerifySignHmacThread.
        JSONObject json = new JSONObject();
        json.put("app_id", appId);
        json.put("app_sign", appSign);
        json.put("biz_time", bizTime);
        json.put("eid_sign", eidSign);
        json.put("eid_sign_algorithm", hmacSignAlgorithm);
        json.put("encrypt", encrypt);
        json.put("iv", iv);
        json.put("os_version", osVersion);
        json.put("phone_type", phoneType);
        json.put("version", version);
        json.put("sign", buildHmacSign());
        
        Log.i("EidVerifyActivity","sendSignVerifyHMAC: "+json.toString());
        NfcVerifySignHmacThread verifySignHmac = new NfcVerifySignHmacThread(this, json);
        verifySignHmac.start();
    }

   
    public void sendSignVerifyPki(String eidIssuer, String eidIssuerSn, String eidSn, String eidSign) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // PKI variant: the inner payload carries the certificate identity under eid_cert_id
        // instead of idcarrier.
        JSONObject encryptData = new JSONObject();
        encryptData.put("data_to_sign", new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));

        JSONObject eidCertInfo = new JSONObject();
        eidCertInfo.put("eid_issuer", eidIssuer);
        eidCertInfo.put("eid_issuer_sn", eidIssuerSn);
        eidCertInfo.put("eid_sn", eidSn);

        encryptData.put("eid_cert_id", eidCertInfo);
        encrypt = EidService.desEncrypt(encryptData.toString(), "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);

        JSONObject encryptContent = new JSONObject();
        encryptContent.put("app_id", appId);
        encryptContent.put("app_sign", appSign);
        encryptContent.put("biz_time", bizTime);
        encryptContent.put("eid_sign", eidSign);
        encryptContent.put("eid_sign_algorithm", eidSignAlgorithm);
        encryptContent.put("encrypt", encrypt);
        encryptContent.put("iv", iv);
        encryptContent.put("os_version", osVersion);
        encryptContent.put("phone_type", phoneType);
        encryptContent.put("version", version);
        // buildPkiSign must run after encrypt is assigned above; calling it earlier would digest
        // the previous request's encrypt value.
        encryptContent.put("sign", buildPkiSign());
        SignVerifyTask runnable = new SignVerifyTask(this, encryptContent);
        runnable.start();
    }

    /**id验证
     * HMAC签名验证
     */
    public void sendIdentityVerifyHmac(String idcarrier, String eidSign) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        JSONObject encryptData = new JSONObject();
        encryptData.put("data_to_sign", new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
        encryptData.put("idcarrier", idcarrier);
        // Identity requests add user_id_info with the name and ID number from the intent and the
        // fixed idType.
        JSONObject userIdInfo = new JSONObject();
        userIdInfo.put("name", hmacName);
        userIdInfo.put("idnum", hmacIdNum);
        userIdInfo.put("idtype", idType);
        encryptData.put("user_id_info", userIdInfo);
        encrypt = EidService.desEncrypt(encryptData.toString(), "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);

        JSONObject encryptContent = new JSONObject();
        encryptContent.put("app_id", appId);
        encryptContent.put("app_sign", appSign);
        encryptContent.put("biz_time", bizTime);
        encryptContent.put("eid_sign", eidSign);
        encryptContent.put("eid_sign_algorithm", hmacSignAlgorithm);
        encryptContent.put("encrypt", encrypt);
        encryptContent.put("iv", iv);
        encryptContent.put("os_version", osVersion);
        encryptContent.put("phone_type", phoneType);
        encryptContent.put("version", version);
        encryptContent.put("sign", buildHmacSign());
        Log.i("EidVerifyActivity","sendIdentityVerifyHMAC: "+encryptContent.toString());
        // The identity check runs on its own NfcVerifyIdentityHmacThread, off the thread that
        // built the request.
        NfcVerifyIdentityHmacThread verifyIdentityHmac = new NfcVerifyIdentityHmacThread(this, encryptContent);
        verifyIdentityHmac.start();
    }

    /**id验证
     * PKI签名验证
     */
    public void sendIdentityVerifyPki(String eidIssuer, String eidIssuerSn, String eidSn, String eidSign) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        JSONObject encryptData = new JSONObject();
        encryptData.put("data_to_sign", new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));

        JSONObject eidCertInfo = new JSONObject();
        eidCertInfo.put("eid_issuer", eidIssuer);
        eidCertInfo.put("eid_issuer_sn", eidIssuerSn);
        eidCertInfo.put("eid_sn", eidSn);

        encryptData.put("eid_cert_id", eidCertInfo);
        // Same user_id_info as the HMAC identity request, but filled from the PKI_NAME and
        // PKI_IDNUM extras.
        JSONObject userIdInfo = new JSONObject();
        userIdInfo.put("name", pkiName);
        userIdInfo.put("idnum", pkiIdNum);
        userIdInfo.put("idtype", idType);
        encryptData.put("user_id_info", userIdInfo);
        encrypt = EidService.desEncrypt(encryptData.toString(), "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);

        JSONObject encryptContent = new JSONObject();
        encryptContent.put("app_id", appId);
        encryptContent.put("app_sign", appSign);
        encryptContent.put("biz_time", bizTime);
        encryptContent.put("eid_sign", eidSign);
        encryptContent.put("eid_sign_algorithm", eidSignAlgorithm);
        encryptContent.put("encrypt", encrypt);
        encryptContent.put("iv", iv);
        encryptContent.put("os_version", osVersion);
        encryptContent.put("phone_type", phoneType);
        encryptContent.put("version", version);
        encryptContent.put("sign", buildPkiSign());
        // The request goes to an IdentityVerifyTask started as its own thread.
        IdentityVerifyTask runnable = new IdentityVerifyTask(this, encryptContent);
        runnable.start();
    }

    public void sendRealNameLoginHmac(String idcarrier, String eidSign) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Builds the same payload and request as sendSignVerifyHmac; only the thread that sends it
        // differs.
        JSONObject encryptData = new JSONObject();
        encryptData.put("data_to_sign", new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
        encryptData.put("idcarrier", idcarrier);
        encrypt = EidService.desEncrypt(encryptData.toString(), "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);

        JSONObject json = new JSONObject();
        json.put("app_id", appId);
        json.put("app_sign", appSign);
        json.put("biz_time", bizTime);
        json.put("eid_sign", eidSign);
        json.put("eid_sign_algorithm", hmacSignAlgorithm);
        json.put("encrypt", encrypt);
        json.put("iv", iv);
        json.put("os_version", osVersion);
        json.put("phone_type", phoneType);
        json.put("version", version);
        json.put("sign", buildHmacSign());
        Log.i("EidVerifyActivity","sendRealNameLoginHMAC: "+json.toString());
        NfcVerifyRealNameHmacThread verifyRealNameHmac = new NfcVerifyRealNameHmacThread(this, json);
        verifyRealNameHmac.start();
    }

    public void sendRealNameLoginPki(String eidIssuer, String eidIssuerSn, String eidSn, String eidSign) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Builds the same payload and request as sendSignVerifyPki, sent through
        // RealNameLoginTask.
        JSONObject encryptData = new JSONObject();
        encryptData.put("data_to_sign", new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));

        JSONObject eidCertInfo = new JSONObject();
        eidCertInfo.put("eid_issuer", eidIssuer);
        eidCertInfo.put("eid_issuer_sn", eidIssuerSn);
        eidCertInfo.put("eid_sn", eidSn);

        encryptData.put("eid_cert_id", eidCertInfo);
        encrypt = EidService.desEncrypt(encryptData.toString(), "YOUR_DES_KEY_AT_LEAST_24_BYTES", iv);

        JSONObject encryptContent = new JSONObject();
        encryptContent.put("app_id", appId);
        encryptContent.put("app_sign", appSign);
        encryptContent.put("biz_time", bizTime);
        encryptContent.put("eid_sign", eidSign);
        encryptContent.put("eid_sign_algorithm", eidSignAlgorithm);
        encryptContent.put("encrypt", encrypt);
        encryptContent.put("iv", iv);
        encryptContent.put("os_version", osVersion);
        encryptContent.put("phone_type", phoneType);
        encryptContent.put("version", version);
        encryptContent.put("sign", buildPkiSign());
        RealNameLoginTask runnable = new RealNameLoginTask(this, encryptContent);
        runnable.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through EidService rather than through a generated
        // resource constant.
        int layout = EidService.getResourceId(getApplication(),
                "layout", "eid_activity_verify");
        this.setContentView(layout);

        // Extras are read first because processTag depends on newIntent, serviceId and dataToSign.
        readIntentExtras();

        // iv, osVersion and phoneType must be set before processTag, since the requests and sign
        // values built at the end of the flows include them.
        iv = EidService.generateRandomNumber();
        osVersion = Build.VERSION.RELEASE;
        phoneType = Build.MODEL;
        
        // The whole card exchange runs here on the UI thread; only the final request is moved to a
        // background thread.
        processTag();
    }
}
