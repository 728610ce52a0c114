/*
 * An Android activity that reads an electronic ID card over Bluetooth and turns what the card
 * returns into a signed service request. onCreate reads the intent extras, creates iv and the
 * caller's Handler, then initReader starts a CallbackThread. That thread's result code makes
 * onResult run onHmacAuth (card hash only) or onPkiAuth (PIN, then card signature and certificate
 * ID). Each of these copies the card results into fields and calls dispatchService, which picks a
 * start method by serviceId. That method encrypts a JSON payload, adds a sign value computed from
 * the same fields and starts a request thread. Card problems are posted as message codes to
 * uiHandler or workHandler.
 */
package cn.pelveno.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.telvotec.model.AbilityInfo;
import cn.telvotec.model.CertHolder;
import cn.telvotec.model.Digest;
import cn.telvotec.model.HashAlgorithm;
import cn.telvotec.model.HashResult;
import cn.telvotec.model.KeyLocation;
import cn.telvotec.model.SignatureAlgorithm;
import cn.telvotec.model.SignatureResult;
import cn.telvotec.model.VerifyResult;
import cn.telvotec.session.CardSession;
import cn.telvotec.tools.bluetooth.BluetoothScanner;

import cn.pelveno.card.ByteUtils;
import cn.pelveno.card.CallbackThread;
import cn.pelveno.card.CardReader;
import cn.pelveno.card.ResultCallback;

import cn.telvotec.verify.EidService;

import com.telvotec.api.impl.EPCardReader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙核验电子身份证Activity
 */
public class BlueVerityEidActivity extends Activity implements View.OnClickListener, ResultCallback {
	/** 业务流水号 **/
	String bizSeqId;
	/** 口令:密码 **/
	String password;
	/** 模式 **/
	String mode;
	/**
	 * Set only for the two RealNameLogin services and forwarded to NfcFindEidActivity under TOKEN;
	 * it stays null for every other serviceId.
	 */
	Boolean token;

	/** 服务注册ID **/
	private String appId;
	/** 服务接入签名 **/
	private String appSign;
	/** 时间戳 **/
	private String bizTime;
	/** 蓝牙采集的签名数据 **/
	private String hmacEidSign;
	/** 签名算法 **/
	private String hmacEidSignAlgorithm;
	/**
	 * Signature and algorithm name from the PKI card flow; onPkiAuth fills them, and both the PKI
	 * requests and buildPkiSign use them.
	 */
	private String pkiEidSign;
	private String pkiEidSignAlgorithm;
	/** 加密后的业务数据 **/
	private String encryptedData;
	/** 加密向量 **/
	private String iv;
	/** 待签名数据 **/
	private String dataToSign;
	/** 当前系统的版本 **/
	private String osVersion;
	/** 设备型号 **/
	private String phoneType;
	/** 服务Id **/
	private String serviceId;
	/** 异步回调Handler类名 **/
	private String handlerClassName;
	/** 自定义字段 **/
	Object extra;

	/**
	 * Base64 of abilityInfo.idCarrier from the HMAC card flow; it is sent only inside the
	 * encrypted HMAC payload, never in the plain request fields.
	 */
	private String idCarrier;
	/** 个人证件类型 **/
	private String idType = "01";
	/** 个人姓名 **/
	private String hmacName;
	/**
	 * The caller supplies the name and ID number for the IdentityVerify services; they go into
	 * user_id_info together with idType.
	 */
	private String hmacIdNum;
	private String pkiName;
	private String pkiIdNum;

	/**
	 * Certificate identity read by getCertId in the PKI flow and sent as the eid_cert_id object of
	 * the encrypted payload.
	 */
	private String eidIssuer;
	private String eidIssuerSn;
	/** 证书ID **/
	private String eidSn;

	String url;

	/**
	 * Created in initReader only when Bluetooth is on; each verify call wraps it in a new
	 * CardReader and a new CardSession.
	 */
	EPCardReader cardReader;
	/**
	 * The Handler named by the HANDLER extra; it receives code 9 when Bluetooth goes off during
	 * the PIN flow, and the failure map from sendFailure.
	 */
	Handler workHandler;

	private long startTime;
	/**
	 * Bound to this activity. verify posts 1 when checkEidCard fails, 4 after a wrong PIN with the
	 * remaining tries in obj, and 10 when the PIN is locked. The auth methods post 2 when the card
	 * yields no result.
	 */
	private Handler uiHandler = new BlueVerityEidHandler(this);
    /**
     * Obtained through BluetoothScanner.getInstance in initReader; the PIN flow checks it before
     * every card step.
     */
    private BluetoothScanner bluetoothManager;
	/** 标识是否检测到身份证 **/
	private Boolean hasIdCard = true;

	/** 通过反射读取对象声明的字段值，失败时返回空字符串 **/
	private Object getFieldValue(Object obj, String fieldName) {
		// Defaults to an empty string, so callers get "" instead of null when lookup or access
		// fails.
		Object result = "";
		try {
			// getDeclaredField searches only the object's own class, so a field declared in a
			// superclass is not found and "" is returned.
			Field field = findDeclaredField(obj.getClass(), fieldName);
			field.setAccessible(true);
			result = field.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	private Field findDeclaredField(Class clazz, String fieldName) throws NoSuchFieldException {
		// A null name is turned into NoSuchFieldException so that getFieldValue's single catch
		// handles it like an unknown name.
		if (fieldName == null) {
			throw new NoSuchFieldException("Error field !");
		}
		return clazz.getDeclaredField(fieldName);
	}

	/**
	 * Hash flow used for HMAC services. Every card step returns a status where 0 means success;
	 * the first non-zero status returns the JSON as filled so far. For example, if hashInit fails,
	 * only "idcarrier" is present. The finally block closes the device on every one of these
	 * returns.
	 */
	private JSONObject verify(String dataToSign) {
		JSONObject cardInfo = new JSONObject();
		long openResult;
		long hashInitResult;
		long hashUpdateResult;
		long hashFinalResult;
		long getAbilityInfoResult;

		long t0 = System.currentTimeMillis();
		// A fresh session per call; the device is opened here and closed in finally, so no session
		// outlives one verify call.
		CardSession cs = new CardSession(new CardReader(cardReader));
		try {
			openResult = cs.openDevice();
			if (0 != openResult) {
                System.out.println("*******************openDevice" + openResult);
				return cardInfo;
			}
			long t1 = System.currentTimeMillis();
			Log.i("BlueVerityEidActivity","vvvvvvvvvvvv打开设备vvvvvvvvvvvv    " + (t1 - t0));
			VerifyResult verifyResult = new VerifyResult();
			// On failure, hasIdCard is cleared so that onHmacAuth skips its own message 2 and only
			// message 1 reaches the UI.
			openResult = cs.checkEidCard(verifyResult);
			if (0 != openResult) {
                System.out.println("*******************iseIDCard");
				hasIdCard = false;
				uiHandler.sendEmptyMessage(1);
				return cardInfo;
			}
			// 读设备能力信息
			AbilityInfo abilityInfo = new AbilityInfo();
			// The ability info gives the idCarrier bytes that the HMAC request needs later, so
			// this read must come before hashing.
			getAbilityInfoResult = cs.getAbilityInfo(abilityInfo);
			if (0 != getAbilityInfoResult) {
                System.out.println("*******************getAbilityInfo");
				return cardInfo;
			}
            System.out.println("******************* idCarrier :" + new String(Base64.encode(abilityInfo.idCarrier, Base64.NO_WRAP)));
            System.out.println("******************* idCarrier2 :" + new String(ByteUtils.toBase64(abilityInfo.idCarrier)));
			cardInfo.put("idcarrier", new String(ByteUtils.toBase64(abilityInfo.idCarrier)));

			// hash 初始化
			hashInitResult = cs.hashInit(HashAlgorithm.TEID_ALG_AUTO, KeyLocation.EXTERNAL_AND_CARD);
			// The hash uses the automatic algorithm choice with EXTERNAL_AND_CARD key location;
			// the chosen algorithm is read back from hashResult.algorithm.
			if (0 != hashInitResult) {
                System.out.println("*******************hashInit");
				return cardInfo;
			}
			//hash 更新
			hashUpdateResult = cs.hashUpdate(dataToSign.getBytes());
			// The bytes come from dataToSign in the platform default charset, and the start
			// methods encode the same bytes to Base64, so both sides hash identical input.
			if (0 != hashUpdateResult) {
                System.out.println("*******************hashUpdate");
				return cardInfo;
			}


			HashResult hashResult = new HashResult();
			//hash 获取摘要结束
			hashFinalResult = cs.hashFinal(hashResult);
			if (0 != hashFinalResult) {
                System.out.println("*******************hashFinal");
				return cardInfo;
			}
			// The digest is stored under eid_sign, the same key the PKI flow uses for its
			// signature, so onHmacAuth and onPkiAuth read one key name.
			cardInfo.put("eid_sign", new String(ByteUtils.toBase64(hashResult.digest)));
			cardInfo.put("eid_sign_algorithm", hashResult.algorithm.getName());
		}catch(Exception e){
            e.printStackTrace();
		}finally{
			try {
				cs.closeDevice();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cardInfo;
	}

	/**
	 * PIN and signature flow used for PKI services. Before each card step it checks that Bluetooth
	 * is still enabled; if it is off, it sends 9 to workHandler and returns the partial JSON. Keys
	 * appear in this order: eid_sign, eid_sign_algorithm, then eid_issuer, eid_issuer_sn and
	 * eid_sn.
	 */
	private JSONObject verify(String dataToSign, String pin) {
		JSONObject cardInfo = new JSONObject();
		if(!bluetoothManager.isBluetoothEnabled()){
			workHandler.sendEmptyMessage(9);
			return cardInfo;
		}
		// The reader's own OpenDevice is called before the session's openDevice.
		cardReader.OpenDevice();

		long openResult;
		long result;

		long removeCardResult;

		CardSession cs = new CardSession(new CardReader(cardReader));
		try {
			openResult = cs.openDevice();

			if (0 != openResult) {
				return cardInfo;
			}
			if(!bluetoothManager.isBluetoothEnabled()){
				workHandler.sendEmptyMessage(9);
				return cardInfo;
			}
			// 读身份证信息
			VerifyResult eidCardResult = new VerifyResult();
			result = cs.checkEidCard(eidCardResult);
			if (0 != result) {
				hasIdCard = false;
				uiHandler.sendEmptyMessage(1);
				return cardInfo;
			}
			if(!bluetoothManager.isBluetoothEnabled()){
				workHandler.sendEmptyMessage(9);
				return cardInfo;
			}
			Digest verifyPin = new Digest();
			// 验证pin码
			result = cs.verifyPin(pin, verifyPin);
			// On a wrong PIN the Digest tells which case applies. If it is locked, code 10 is
			// sent. Otherwise code 4 is sent with remainingTries boxed as an Integer in msg.obj;
			// for example, 2 tries left gives obj 2.
			if (0 != result) {
				if (verifyPin.locked) {
					uiHandler.sendEmptyMessage(10);
					return cardInfo;
				} else {
					int remainNumber = verifyPin.remainingTries;
					Message msg = Message.obtain();
					msg.obj = remainNumber;
					msg.what = 4;
					uiHandler.sendMessage(msg);
					return cardInfo;
				}
			}
			if(!bluetoothManager.isBluetoothEnabled()){
				workHandler.sendEmptyMessage(9);
				return cardInfo;
			}
			// 签名初始化
			result = cs.signInit(SignatureAlgorithm.TEID_ALG_AUTO, KeyLocation.DEFAULT);
			// Signing uses the automatic algorithm and the DEFAULT key location, unlike the hash
			// flow's EXTERNAL_AND_CARD.
			if (0 != result) {
				return cardInfo;
			}
			if(!bluetoothManager.isBluetoothEnabled()){
				workHandler.sendEmptyMessage(9);
				return cardInfo;
			}
			// 签名更新
			result = cs.signUpdate(dataToSign.getBytes());
			if (0 != result) {
				return cardInfo;
			}

			if(!bluetoothManager.isBluetoothEnabled()){
				workHandler.sendEmptyMessage(9);
				return cardInfo;
			}
			SignatureResult signatureResult = new SignatureResult();

			// 签名结束，获取签名摘要
			result = cs.signFinal(signatureResult);
			if (0 != result) {

				return cardInfo;
			}
			cardInfo.put("eid_sign", new String(ByteUtils.toBase64(signatureResult.signature)));
			// 将签名算法名，base64(摘要) 存之以供后面核验
			cardInfo.put("eid_sign_algorithm", signatureResult.algorithm.getName());
			if(!bluetoothManager.isBluetoothEnabled()){
				workHandler.sendEmptyMessage(9);
				return cardInfo;
			}
			// 读证书ID
			CertHolder certHolder = new CertHolder();
			// The certificate ID is read only after a successful signature, so eid_sn being
			// present means the signature keys are present too.
			result = cs.getCertId(certHolder);
			if (0 != result) {
				return cardInfo;
			}

			cardInfo.put("eid_issuer", certHolder.getIssuer());
			cardInfo.put("eid_issuer_sn", certHolder.getIssuerSn());
			cardInfo.put("eid_sn", certHolder.getSn());

			// 卸载
			removeCardResult = cs.unload();
			// All result keys are already stored at this point, so a failed unload returns the
			// same JSON as a successful one.
			if (0 != removeCardResult) {
				return cardInfo;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				// The receiver is unregistered before closeDevice inside the same try, so an
				// exception from it is printed and closeDevice is then not reached.
				unregisterStatusReceiver();
				cs.closeDevice();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cardInfo;
	}

	/** 对提示信息给出的提示框 **/
	final void showAlertDialog(String message) {
		// The dialog is skipped once the activity is finishing, because a dialog cannot be shown
		// on a window that is going away.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage(message);
			// The dialog cannot be cancelled, so it closes only through one of the two listeners.
			builder.setPositiveButton("确定", new BlueVerityNfcFallbackListener(this));
			builder.setNegativeButton("取消", new BlueVerityCancelListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}

	/** 核验请求失败或应答缺项时，以失败结果通知调用方的Handler **/
	final void sendFailure(int what) {
		// The map always carries the fixed failure text and code 9999999, plus this activity and
		// the caller's extra object, so the caller's handler can reach both.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("RESULT_DESC", "请求服务器数据失败");
		map.put("RESULT_CODE", "9999999");
		map.put("ACTIVITY_OBJ", this);
		map.put("EXTRA", extra);
		// Message.obtain with workHandler sets it as the target, and the what code is chosen by
		// the caller of sendFailure.
		workHandler.sendMessage(Message.obtain(workHandler, what, map));
	}

	/**
	 * 初始化蓝牙设备
	 */
	private void initReader(){
		// If Bluetooth is off, the activity shows a toast and finishes before cardReader is
		// created, so no card flow starts.
		startTime = System.currentTimeMillis();
		bluetoothManager = BluetoothScanner.getInstance(this);
		if(!bluetoothManager.isBluetoothEnabled()){
			Toast.makeText(this, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
            finish();
			return;
		}
		cardReader = new EPCardReader(this);
		// The service ID picks the callback code: a name containing "HMAC" gives 1 and one
		// containing "PKI" gives 2, so "SignVerifyPKI" gives 2. "HMAC" is checked first, and a
		// name with neither starts no thread.
		if(serviceId.contains("HMAC")){
			new CallbackThread(new CardReader(cardReader),this,1).start();
		}else if(serviceId.contains("PKI")){
			new CallbackThread(new CardReader(cardReader),this,2).start();
		}
	}

	/**
	 * 扫描回调后用于核验身份证HMAC
	 */
	private void onHmacAuth() throws JSONException {
		// bizTime is the text before the first colon of dataToSign, so "abc:xyz" gives "abc"; with
		// no colon it is the whole string.
		bizTime = dataToSign.split(":")[0];
        Log.i("BlueVerityEidActivity","----------------------------------------"+dataToSign);
		JSONObject cardInfo = verify(dataToSign);
		System.out.println("****************cardInfo="+cardInfo.toString());
		// Message 2 is sent only when the card was found but produced no digest; after a
		// checkEidCard failure hasIdCard is false, and message 1 was already sent.
		if(!cardInfo.has("eid_sign") && hasIdCard){
			uiHandler.sendEmptyMessage(2);
			hasIdCard = true;
		}
		// getString throws JSONException when a key is missing. The exception propagates to
		// onResult, which prints it, so dispatchService runs only when all three keys exist.
		hmacEidSign = cardInfo.getString("eid_sign");
        Log.i("BlueVerityEidActivity","7777777777777777777"+hmacEidSign);
		idCarrier = cardInfo.getString("idcarrier");
		hmacEidSignAlgorithm = cardInfo.getString("eid_sign_algorithm");
		dispatchService();
	}

	/**
	 * 扫描回调后用于核验身份证PKI
	 */
	private void onPkiAuth() throws JSONException {
		// PKI path: the PIN comes from the PASSWORD extra, and presence is tested on eid_sn, the
		// last key verify adds. After that, any missing key throws before dispatchService.
		bizTime = dataToSign.split(":")[0];
		JSONObject cardInfo = verify(dataToSign, password);
		System.out.println("****************cardInfo="+cardInfo.toString());
		if(!cardInfo.has("eid_sn") && hasIdCard){
			uiHandler.sendEmptyMessage(2);
			hasIdCard = true;
		}
		pkiEidSign = cardInfo.getString("eid_sign");
		eidIssuer = cardInfo.getString("eid_issuer");
		eidIssuerSn = cardInfo.getString("eid_issuer_sn");
		eidSn = cardInfo.getString("eid_sn");
		pkiEidSignAlgorithm = cardInfo.getString("eid_sign_algorithm");
		dispatchService();
	}

	private void unregisterStatusReceiver(){
		// The receiver is read by reflection from the card reader's field SUNStatusChangeReceiver.
		// If the lookup fails, getFieldValue returns "" and the cast throws ClassCastException.
		BroadcastReceiver receiver = (BroadcastReceiver)getFieldValue(cardReader,"SUNStatusChangeReceiver");
		unregisterReceiver(receiver);
	}
	/**
	 * 启动{@link NfcFindEidActivity}，开始NFC寻卡
	 */
	final void launchNfcActivity() {
		// Forwards the common extras plus the per-service ones, so the NFC activity can run the
		// same service without this activity, which finishes right after.
		Intent intent = new Intent(this, NfcFindEidActivity.class);
		intent.putExtra("APP_ID", appId);
		intent.putExtra("APP_SIGN", appSign);
		intent.putExtra("BIZ_SEQ_ID", bizSeqId);
		intent.putExtra("SERVICE_ID", serviceId);
		intent.putExtra("HANDLER", handlerClassName);
		intent.putExtra("EXTRA", (Serializable) extra);
		intent.putExtra("DATA_TO_SIGN", dataToSign);
		// A switch on a String throws NullPointerException when serviceId is null; services not
		// listed here forward only the common extras.
		switch (serviceId) {
		case "RealNameLoginHMAC":
			intent.putExtra("TOKEN", token);
			break;
		case "RealNameLoginPKI":
			intent.putExtra("TOKEN", token);
			break;
		case "IdentityVerifyHMAC":
			intent.putExtra("HMAC_NAME", hmacName);
			intent.putExtra("HMAC_IDNUM", hmacIdNum);
			break;
		case "IdentityVerifyPKI":
			intent.putExtra("PKI_NAME", pkiName);
			intent.putExtra("PKI_IDNUM", pkiIdNum);
			break;
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 分发具体的实名认证服务
	 */
	private void dispatchService() {
		try {
			// An unknown serviceId matches no case and sends nothing. Exceptions from the start
			// methods, such as encryption or JSON errors, are printed and not reported to the
			// caller.
			switch (serviceId) {
			case "RealNameLoginHMAC":
				startRealNameLoginHmac();
				break;
			case "RealNameLoginPKI":
				startRealNameLoginPki();
				break;
			case "IdentityVerifyPKI":
				startIdentityVerifyPki();
				break;
			case "SignVerifyHMAC":
				startSignVerifyHmac();
				break;
			case "IdentityVerifyHMAC":
				startIdentityVerifyHmac();
				break;
			case "SignVerifyPKI":
				startSignVerifyPki();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 生成HMAC请求的签名 **/
	private String buildHmacSign() {
		// The input is the plain request fields concatenated with no separator, ending in "1.0.0";
		// that literal must stay equal to the version put into the request. encryptedData must
		// already be set, which is why every start method calls this after desEncrypt. The MD5
		// text is then encrypted with desEncrypt using the same key and iv as the payload; if it
		// fails, it returns null.
		String signValue = EidService.md5(appId + appSign + bizTime + hmacEidSign
				+ hmacEidSignAlgorithm + encryptedData + iv + osVersion
				+ phoneType + "1.0.0");
		String sign = null;
		try {
			sign = EidService.desEncrypt(signValue, "YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/** 生成PKI请求的签名 **/
	private String buildPkiSign() {
		// Same scheme as buildHmacSign but with the PKI signature and algorithm fields, so it must
		// also run after encryptedData is assigned.
		String signValue = EidService.md5(appId + appSign + bizTime + pkiEidSign
				+ pkiEidSignAlgorithm + encryptedData + iv + osVersion
				+ phoneType + "1.0.0");
		String sign = null;
		try {
			sign = EidService.desEncrypt(signValue, "YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * serviceId must be present, because the switch below and initReader both dereference it.
	 * PASSWORD is read only for services that go through the PKI PIN flow.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		mode = intent.getStringExtra("MODE");
		appSign = intent.getStringExtra("APP_SIGN");
		appId = intent.getStringExtra("APP_ID");
		bizSeqId = intent.getStringExtra("BIZ_SEQ_ID");
		serviceId = intent.getStringExtra("SERVICE_ID");
		handlerClassName = intent.getStringExtra("HANDLER");
		extra = intent.getSerializableExtra("EXTRA");
		dataToSign = intent.getStringExtra("DATA_TO_SIGN");
		url = intent.getStringExtra("URL");
		switch (serviceId) {
		case "RealNameLoginHMAC":
			token = intent.getBooleanExtra("TOKEN", false);
			break;
		case "RealNameLoginPKI":
			token = intent.getBooleanExtra("TOKEN", false);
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
		case "SignVerifyHMAC":
			break;
		case "SignVerifyPKI":
			password = intent.getStringExtra("PASSWORD");
			break;
		}
	}

	/**
	 * 开始签名核验HMAC
	 *
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public void startSignVerifyHmac() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		// The encrypted payload for HMAC signature checks holds the Base64 of dataToSign (NO_WRAP,
		// so no line breaks) and idcarrier.
		JSONObject encryptData = new JSONObject();
		encryptData.put("data_to_sign",
				new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
		encryptData.put("idcarrier", idCarrier);

		// The result is stored in the field, not a local, because buildHmacSign reads
		// encryptedData when it computes the sign.
		encryptedData = EidService.desEncrypt(encryptData.toString(),
				"YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);

		JSONObject data = new JSONObject();
		data.put("app_id", appId);
		data.put("app_sign", appSign);
        Log.i("BlueVerityEidActivity","---------appsign:"+appSign);
		data.put("biz_time", bizTime);
		data.put("eid_sign", hmacEidSign);
		data.put("eid_sign_algorithm", hmacEidSignAlgorithm);
		data.put("encrypt", encryptedData);
		data.put("iv", iv);
		data.put("os_version", osVersion);
		data.put("phone_type", phoneType);
		data.put("version", "1.0.0");
		// The sign is computed last, from the same fields already put above; changing any of those
		// fields after this line would make the sign stop matching.
		data.put("sign", this.buildHmacSign());

		BlueVerifySignHmacThread blueVerifySignHmacThread = new BlueVerifySignHmacThread(this, data);
		blueVerifySignHmacThread.start();
	}

	@Override
	public void onResult(int result) {
		// Codes come from the CallbackThread started in initReader: 1 starts the HMAC flow and 2
		// the PKI flow. Other codes are ignored, and exceptions are printed without notifying any
		// handler.
		switch (result) {
			case 1:
				try {
					Log.i("BlueVerityEidActivity","eidAuth: ---------------------------------HMAC");
					onHmacAuth();
				}catch (Exception e){
					e.printStackTrace();
				}

				break;

			case 2:
				try {
					Log.i("BlueVerityEidActivity","eidAuth: ---------------------------------PKI");
					onPkiAuth();
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}

	}

	/**
	 * 开始身份核验HMAC
	 *
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public void startIdentityVerifyHmac() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		// Same as startSignVerifyHmac, but the encrypted payload also carries user_id_info with
		// the caller's name, ID number and idType "01".
		JSONObject encryptData = new JSONObject();
		encryptData.put("data_to_sign",
				new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
		encryptData.put("idcarrier", idCarrier);

		JSONObject userIdInfo = new JSONObject();
		userIdInfo.put("name", hmacName);
		userIdInfo.put("idnum", hmacIdNum);
		userIdInfo.put("idtype", idType);
		Log.i("BlueVerityEidActivity","已填入姓名和身份证号");
		encryptData.put("user_id_info", userIdInfo);
		encryptedData = EidService.desEncrypt(encryptData.toString(),
				"YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);

		JSONObject data = new JSONObject();
		data.put("app_id", appId);
		data.put("app_sign", appSign);
		data.put("biz_time", bizTime);
		data.put("eid_sign", hmacEidSign);
		data.put("eid_sign_algorithm", hmacEidSignAlgorithm);
		data.put("encrypt", encryptedData);
		data.put("iv", iv);
		data.put("os_version", osVersion);
		data.put("phone_type", phoneType);
		data.put("version", "1.0.0");
		data.put("sign", this.buildHmacSign());

		BlueVerifyIdentityHmacThread blueVerifyIdentityHmacThread = new BlueVerifyIdentityHmacThread(this, data);
		blueVerifyIdentityHmacThread.start();
	}

	/**
	 * 开始实名认证HMAC
	 *
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public void startRealNameLoginHmac() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		JSONObject encryptData = new JSONObject();
		encryptData.put("data_to_sign",
				new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
		encryptData.put("idcarrier", idCarrier);

		encryptedData = EidService.desEncrypt(encryptData.toString(),
				"YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);

		// The plain fields match the other HMAC requests; only the thread class that receives them
		// differs.
		JSONObject data = new JSONObject();
		data.put("app_id", appId);
		data.put("app_sign", appSign);
		data.put("biz_time", bizTime);
		data.put("eid_sign", hmacEidSign);
		data.put("eid_sign_algorithm", hmacEidSignAlgorithm);
		data.put("encrypt", encryptedData);
		data.put("iv", iv);
		data.put("os_version", osVersion);
		data.put("phone_type", phoneType);
		data.put("version", "1.0.0");
		data.put("sign", this.buildHmacSign());

		BlueVerifyRealNameHmacThread blueVerifyRealNameHmacThread =  new BlueVerifyRealNameHmacThread(this, data);
		blueVerifyRealNameHmacThread.start();
	}

	/**
	 * 开始签名核验PKI
	 *
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public void startSignVerifyPki() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		// PKI payloads replace idcarrier with an eid_cert_id object built from the certificate
		// identity that getCertId read.
		JSONObject encryptData = new JSONObject();
		encryptData.put("data_to_sign",
				new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
		JSONObject eidCertId = new JSONObject();
		eidCertId.put("eid_issuer", eidIssuer);
		eidCertId.put("eid_issuer_sn", eidIssuerSn);
		eidCertId.put("eid_sn", eidSn);
		encryptData.put("eid_cert_id", eidCertId);

		encryptedData = EidService.desEncrypt(encryptData.toString(),
				"YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);

		JSONObject data = new JSONObject();
		data.put("app_id", appId);
		data.put("app_sign", appSign);
		data.put("biz_time", bizTime);
		data.put("eid_sign", pkiEidSign);
		data.put("eid_sign_algorithm", pkiEidSignAlgorithm);
		data.put("encrypt", encryptedData);
		data.put("iv", iv);
		data.put("os_version", osVersion);
		data.put("phone_type", phoneType);
		data.put("version", "1.0.0");
		// buildPkiSign is used here, so the sign covers pkiEidSign and pkiEidSignAlgorithm, not
		// the HMAC fields.
		data.put("sign", this.buildPkiSign());

		BlueVerifySignPkiThread blueVerifySignPkiThread = new BlueVerifySignPkiThread(this, data);
		blueVerifySignPkiThread.start();
	}

	/**
	 * 开始身份核验PKI
	 *
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public void startIdentityVerifyPki() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		// Combines both additions: eid_cert_id from the card and user_id_info from the caller's
		// PKI name and ID number.
		JSONObject encryptData = new JSONObject();
		encryptData.put("data_to_sign",
				new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));

		JSONObject eidCertId = new JSONObject();
		eidCertId.put("eid_issuer", eidIssuer);
		eidCertId.put("eid_issuer_sn", eidIssuerSn);
		eidCertId.put("eid_sn", eidSn);
		encryptData.put("eid_cert_id", eidCertId);

		JSONObject userIdInfo = new JSONObject();
		userIdInfo.put("name", pkiName);
		userIdInfo.put("idnum", pkiIdNum);
		userIdInfo.put("idtype", idType);
		encryptData.put("user_id_info", userIdInfo);

		encryptedData = EidService.desEncrypt(encryptData.toString(),
				"YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);

		JSONObject data = new JSONObject();
		data.put("app_id", appId);
		data.put("app_sign", appSign);
		data.put("biz_time", bizTime);
		data.put("eid_sign", pkiEidSign);
		data.put("eid_sign_algorithm", pkiEidSignAlgorithm);
		data.put("encrypt", encryptedData);
		data.put("iv", iv);
		data.put("os_version", osVersion);
		data.put("phone_type", phoneType);
		data.put("version", "1.0.0");
		data.put("sign", this.buildPkiSign());

		BlueVerifyIdentityPkiThread blueVerifyIdentityPkiThread = new BlueVerifyIdentityPkiThread(this, data);
		blueVerifyIdentityPkiThread.start();
	}

	/**
	 * 开始实名认证PKI
	 *
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public void startRealNameLoginPki() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, JSONException {
		JSONObject encryptData = new JSONObject();
		encryptData.put("data_to_sign",
				new String(Base64.encode(dataToSign.getBytes(), Base64.NO_WRAP)));
		JSONObject eidCertId = new JSONObject();
		eidCertId.put("eid_issuer", eidIssuer);
		eidCertId.put("eid_issuer_sn", eidIssuerSn);
		eidCertId.put("eid_sn", eidSn);
		encryptData.put("eid_cert_id", eidCertId);

		encryptedData = EidService.desEncrypt(encryptData.toString(),
				"YOUR_APP_KEY_AT_LEAST_24_BYTES", iv);

		JSONObject data = new JSONObject();
		data.put("app_id", appId);
		data.put("app_sign", appSign);
		data.put("biz_time", bizTime);
		data.put("eid_sign", pkiEidSign);
		data.put("eid_sign_algorithm", pkiEidSignAlgorithm);
		data.put("encrypt", encryptedData);
		data.put("iv", iv);
		data.put("os_version", osVersion);
		data.put("phone_type", phoneType);
		data.put("version", "1.0.0");
		data.put("sign", this.buildPkiSign());

		BlueVerifyRealNamePkiThread blueVerifyRealNamePkiThread = new BlueVerifyRealNamePkiThread(this, data);
		blueVerifyRealNamePkiThread.start();
	}
	@Override
	public void onClick(View v) {
		// Bound to the ib_arrows view in onCreate, so tapping it closes this activity.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view IDs are looked up by name through EidService.getResourceId, not through
		// compiled R constants.
		setContentView(EidService.getResourceId(getApplication(), "layout", "eid_activity_verify"));
		LinearLayout ibArrows = (LinearLayout)findViewById(EidService.getResourceId(getApplication(), "id", "ib_arrows"));
		ibArrows.setOnClickListener(this);
		readIntentExtras();
		// iv is created once per activity and reused for every desEncrypt call in this run, both
		// for the payload and for the sign, and it is also sent as the iv field.
		iv = EidService.generateRandomNumber();
		osVersion = Build.VERSION.RELEASE;
		phoneType = Build.MODEL;
        try {
            // The handler class must have an accessible no-argument constructor; if instantiation
            // fails, the error is printed and workHandler stays null.
            workHandler = (Handler) Class.forName(handlerClassName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Called last so that serviceId, iv, osVersion, phoneType and workHandler are set before
        // the callback thread can reach onResult.
        initReader();
	}
}
