/*
 * Sends one sign-verification request on its own thread and reports the outcome to the activity's
 * handler. run() calls EidService.verifyIdentity under the name SignVerifyPKI, then posts the
 * result code, description, activity and extra as a map with what SIGN_VERIFY_PKI. Any exception
 * goes to activity.sendFailure with that code, including one from a reply that lacks a key read
 * with getString.
 */
package cn.pelveno.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.telvotec.sdk.common.EidMessageCodes;
import cn.telvotec.verify.EidService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SignVerifyPKI
 */
final class SignVerifyTask extends Thread {
    private NfcVerifyEidActivity activity;
    private final JSONObject infoPackage;

    SignVerifyTask(NfcVerifyEidActivity activity, JSONObject infoPackage) {
        super();
        this.activity = activity;
        this.infoPackage = infoPackage;
    }

    @Override
    public final void run() {
        super.run();
        try {
            JSONObject result_json;
            // An empty url sends the bare info package; otherwise the package is wrapped with
            // busi_type PKI1 and the activity's sequence id.
            if (TextUtils.isEmpty(activity.url)) {
                result_json = new EidService().verifyIdentity(activity,
                        "SignVerifyPKI", infoPackage, activity.url);
            }else{
                JSONObject data = new JSONObject();
                data.put("busi_type", "PKI1");
                data.put("busi_seq_id", activity.bizSeqId);
                data.put("info_package", infoPackage);
                Log.i("EidVerifyActivity", "sendSignVerifyPKI: "+data.toString());
                Log.i("EidVerifyActivity", "sendSignVerifyPKI: "+activity.url);
                result_json = new EidService().verifyIdentity(activity,
                        "SignVerifyPKI", data, activity.url);
            }
            Log.i("EidVerifyActivity", "结果："+result_json.optString("result_code"));
            String result_code = result_json.getString("result_code");
            String result_desc = result_json.getString("result_desc");
            
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // Only the code 0000000 adds APP_EID_CODE; a success reply without appeidcode throws,
            // so no message is posted.
            if ("0000000".equals(result_code)) {
                String app_eid_code = result_json.getString("appeidcode");
                dataMap.put("APP_EID_CODE", app_eid_code);
            }
            dataMap.put("RESULT_DESC", result_desc);
            dataMap.put("RESULT_CODE", result_code);
            dataMap.put("ACTIVITY_OBJ", activity);
            dataMap.put("EXTRA", activity.extra);
            // The pooled message carries the map in obj, and what tells the shared handler which
            // request answered.
            Message msg = Message.obtain();
            msg.obj = dataMap;
            msg.what = EidMessageCodes.SIGN_VERIFY_PKI;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            activity.sendFailure(EidMessageCodes.SIGN_VERIFY_PKI);
        }
    }

}
