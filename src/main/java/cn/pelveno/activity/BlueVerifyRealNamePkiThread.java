/*
 * Sends a RealNameLoginPKI request on a background thread and posts the outcome to the
 * BlueVerityEidActivity's workHandler as REAL_NAME_LOGIN_PKI. A "0000000" result adds
 * APP_EID_CODE, IDHASH and, if the activity's token flag is true, TOKEN to the map. The same
 * result also copies the address saved in the bluecatch preferences into the info preferences. Any
 * exception is reported via sendFailure with the same code.
 */
package cn.pelveno.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.telvotec.sdk.common.EidMessageCodes;
import cn.telvotec.verify.EidService;

/**
 * 连网检测
 * 
 */
final class BlueVerifyRealNamePkiThread extends Thread {

	private final JSONObject params;
	private BlueVerityEidActivity activity = null;

	BlueVerifyRealNamePkiThread(BlueVerityEidActivity activity,
			JSONObject params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		super.run();

		try {
			JSONObject result = null;
			Log.i("BlueVerityEidActivity", "run: "+ activity.url);
			// An empty url sends params directly; otherwise they are wrapped with busi_type PKI3
			// and bizSeqId. The token flag goes to verifyRealName either way.
			if (TextUtils.isEmpty(activity.url)) {
				result = new EidService().verifyRealName(activity,
						"RealNameLoginPKI", params, activity.token, activity.url);
			}else {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("busi_type", "PKI3");
				jsonParams.put("busi_seq_id", activity.bizSeqId);
				jsonParams.put("info_package", params);
				Log.i("BlueVerityEidActivity", "sendRealNameLoginPKI: "+jsonParams.toString());
				Log.i("BlueVerityEidActivity", "sendRealNameLoginPKI: "+activity.url);
				result = new EidService().verifyRealName(activity,"RealNameLoginPKI", jsonParams, activity.token,activity.url);
			}
			long start = System.currentTimeMillis();
			// 结果中可能含有token，只记录结果码
			Log.i("BlueVerityEidActivity", "结果：" + result.optString("result_code"));
			String result_code = result.getString("result_code");
			 long end = System.currentTimeMillis();
			Log.i("BlueVerityEidActivity", "vvvvvvvvvvvvvvvPKI验证时间vvvvvvvvvvvv     "+(end - start));
			SharedPreferences sp = activity.getSharedPreferences("time",Context.MODE_PRIVATE);
			// serviceStart falls back to 0 when the time preferences hold no start value, making
			// the logged total the raw current time.
			long serviceStart = sp.getLong("start", 0l);
			Log.i("BlueVerityEidActivity", "vvvvvvvvvvvvvvvPKI总共执行时间vvvvvvvvvv      "+(end-serviceStart));
			
			String result_desc = result.getString("result_desc");
			Map<String, Object> map = new HashMap<String, Object>();
			if ("0000000".equals(result_code)) {
				// When the token flag is set, a response lacking token throws here and turns into
				// sendFailure, even though result_code matched.
				if (activity.token) {
					String token = result.getString("token");
					map.put("TOKEN", token);
				}
				String appeidcode = result.getString("appeidcode");
				String idhash = result.getString("idhash");
				map.put("APP_EID_CODE", appeidcode);
				map.put("IDHASH", idhash);

				// Copies the address string from the bluecatch preferences into key blue of the
				// info preferences; a missing address is written as an empty string. commit blocks
				// this worker thread until the write finishes.
				SharedPreferences sPreferences = activity
						.getSharedPreferences("bluecatch",
								Context.MODE_PRIVATE);
				String address = sPreferences.getString("address", "");
				SharedPreferences sp1 = activity.getSharedPreferences(
						"info", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp1.edit();
				edit.putString("blue", address);
				edit.commit();
			}
			map.put("RESULT_DESC", result_desc);
			map.put("RESULT_CODE", result_code);
			map.put("ACTIVITY_OBJ", activity);
			map.put("EXTRA", activity.extra);
			Message msg = Message.obtain();
			msg.obj = map;
			msg.what = EidMessageCodes.REAL_NAME_LOGIN_PKI;
			activity.workHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			activity.sendFailure(EidMessageCodes.REAL_NAME_LOGIN_PKI);
		}
	}
}
