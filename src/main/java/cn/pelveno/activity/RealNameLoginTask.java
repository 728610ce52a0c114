/*
 * Sends one real-name login request on its own thread and reports the outcome to the activity's
 * handler. run() passes the info package and the activity's token flag to
 * EidService.verifyRealName, then posts the reply's fields as a map with what REAL_NAME_LOGIN_PKI.
 * On success it also stores the activity's eidInfo in private preferences. Any exception, such as
 * one from a missing reply key, goes to activity.sendFailure with the same code.
 */
package cn.pelveno.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.telvotec.sdk.common.EidMessageCodes;
import cn.telvotec.verify.EidService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * RealNameLoginPKI
 */
final class RealNameLoginTask extends Thread {
    private NfcVerifyEidActivity activity;
    private final JSONObject infoPackage;

    RealNameLoginTask(NfcVerifyEidActivity activity, JSONObject infoPackage) {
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
            // busi_type PKI3 and the sequence id.
            if (TextUtils.isEmpty(activity.url)) {
                result_json = new EidService().verifyRealName(activity,
                        "RealNameLoginPKI", infoPackage, activity.token, activity.url);
            }else{
                JSONObject data = new JSONObject();
                data.put("busi_type", "PKI3");
                data.put("busi_seq_id", activity.bizSeqId);
                data.put("info_package", infoPackage);
                Log.i("EidVerifyActivity", "sendRealNameLoginPKI: "+data.toString());
                Log.i("EidVerifyActivity", "sendRealNameLoginPKI: "+activity.url);
                result_json = new EidService().verifyRealName(activity,
                        "RealNameLoginPKI", data, activity.token, activity.url);
            }
            Log.i("EidVerifyActivity", "结果："+result_json.optString("result_code"));
            String result_code = result_json.getString("result_code");
            String result_desc = result_json.getString("result_desc");
            
            Map<String, Object> dataMap = new HashMap<String, Object>();
            if ("0000000".equals(result_code)) {
                // The reply's token is read only when the activity asked for one; if it was asked
                // for and is absent, getString throws and nothing is saved or posted.
                if (activity.token) {
                    String token = result_json.getString("token");
                    dataMap.put("TOKEN", token);
                }
                String app_eid_code = result_json.getString("appeidcode");
                String idhash = result_json.getString("idhash");
                dataMap.put("APP_EID_CODE", app_eid_code);
                dataMap.put("IDHASH", idhash);
                
                // 保存读取的信息，方便直接登录使用
                SharedPreferences.Editor editor = activity.getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                editor.putString("nfc", activity.eidInfo);
                editor.commit();
            }
            // These four entries are added whatever the code, so the handler tells success from
            // failure by RESULT_CODE.
            dataMap.put("RESULT_DESC", result_desc);
            dataMap.put("RESULT_CODE", result_code);
            dataMap.put("ACTIVITY_OBJ", activity);
            dataMap.put("EXTRA", activity.extra);
            Message msg = Message.obtain();
            msg.obj = dataMap;
            msg.what = EidMessageCodes.REAL_NAME_LOGIN_PKI;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            activity.sendFailure(EidMessageCodes.REAL_NAME_LOGIN_PKI);
        }
    }

}
