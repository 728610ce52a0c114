/*
 * Sends a SignVerifyHMAC request via EidService on its own thread and passes the response to
 * NfcVerifyEidActivity's handler. The map holds the code, description, activity and extra, plus
 * APP_EID_CODE for code "0000000". The message what is the literal 0 on the normal path, and
 * sendFailure receives 0 as well.
 */
package cn.pelveno.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.telvotec.verify.EidService;

/**
 * 连网检测
 * 
 */
final class NfcVerifySignHmacThread extends Thread {

	private final JSONObject params;
	private NfcVerifyEidActivity activity = null;

	NfcVerifySignHmacThread(NfcVerifyEidActivity activity, JSONObject params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		// Thread.run does nothing when no Runnable was given, so this call has no effect.
		super.run();

		try {
			JSONObject result = null;
			// An empty url sends params bare; otherwise they go inside an envelope with busi_type
			// HMAC1 and the activity's bizSeqId.
			if (TextUtils.isEmpty(activity.url)) {
				// 验证
				result = new EidService().verifyIdentity(activity, "SignVerifyHMAC", params, activity.url);
			}else {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("busi_type", "HMAC1");
				jsonParams.put("busi_seq_id", activity.bizSeqId);
				jsonParams.put("info_package", params);
				Log.i("EidVerifyActivity", "sendSignVerifyHMAC: "+jsonParams.toString());
				Log.i("EidVerifyActivity", "sendSignVerifyHMAC: "+activity.url);
				result = new EidService().verifyIdentity(activity, "SignVerifyHMAC", jsonParams,activity.url);
			}
			Log.i("EidVerifyActivity", "结果：" + result.optString("result_code"));
			String result_code = result.getString("result_code");
			String result_desc = result.getString("result_desc");
			Map<String, Object> map = new HashMap<String, Object>();
			if ("0000000".equals(result_code)) {
				String appeidcode = result.getString("appeidcode");
				map.put("APP_EID_CODE", appeidcode);
			}
			map.put("RESULT_DESC", result_desc);
			map.put("RESULT_CODE", result_code);
			map.put("ACTIVITY_OBJ", activity);
			map.put("EXTRA", activity.extra);
			Message msg = Message.obtain();
			msg.obj = map;
			// The receiving handler has only what == 0 to identify this result.
			msg.what = 0;
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			activity.sendFailure(0);
		}
	}
}
