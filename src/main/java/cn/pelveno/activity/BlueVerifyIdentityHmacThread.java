/*
 * Background thread that submits an IdentityVerifyHMAC request through EidService and reports the
 * outcome to the BlueVerityEidActivity it was built with. It reads the activity's url, bizSeqId,
 * extra and workHandler, builds a result map and posts it as a Message whose what is
 * IDENTITY_VERIFY_HMAC. Any exception, such as a null response or a missing response key, goes to
 * activity.sendFailure with that same code instead, so the receiver sees one code for both
 * outcomes.
 */
package cn.pelveno.activity;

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
final class BlueVerifyIdentityHmacThread extends Thread {

	private final JSONObject params;
	private BlueVerityEidActivity activity = null;

	BlueVerifyIdentityHmacThread(BlueVerityEidActivity activity,
			JSONObject params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		super.run();

		try {
			JSONObject result = null;
			// An empty or null url sends params as they are; a set url wraps them under
			// info_package with busi_type HMAC2 and the activity's bizSeqId.
			if (TextUtils.isEmpty(activity.url)) {
				result = new EidService().verifyIdentity(activity,
						"IdentityVerifyHMAC", params, activity.url);
			}else {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("busi_type", "HMAC2");
				jsonParams.put("busi_seq_id", activity.bizSeqId);
				jsonParams.put("info_package", params);
				Log.i("BlueVerityEidActivity", "sendIdentityVerifyHMAC: "+jsonParams.toString());
				Log.i("BlueVerityEidActivity", "sendIdentityVerifyHMAC: "+activity.url);
				result = new EidService().verifyIdentity(activity, "IdentityVerifyHMAC", jsonParams,activity.url);
			}
			Log.i("BlueVerityEidActivity", "结果：" + result.optString("result_code"));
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
			msg.what = EidMessageCodes.IDENTITY_VERIFY_HMAC;
			activity.workHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			activity.sendFailure(EidMessageCodes.IDENTITY_VERIFY_HMAC);
		}
	}
}
