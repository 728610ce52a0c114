/*
 * Receives SDK callback results on the thread that owns this Handler. For REAL_NAME_LOGIN_PKI it
 * turns the callback map into an event bus Pair: true with the IDHASH value when the result code
 * is "0000000", or false with "error" otherwise. Either way it finishes the Activity passed in the
 * map under ACTIVITY_OBJ. Other message codes are ignored, and any exception raised while handling
 * is caught and printed so it does not reach the looper.
 */
package org.evrivel.zpsy.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.util.Log;

import java.util.Map;

import cn.telvotec.sdk.common.EidMessageCodes;

import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.logger.LL;

/*
 * 接收回调结果
 */
public class MyHandler extends Handler {
    private static final String TAG = "MyHandler"; // log tag


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {

            switch (msg.what) {
                case EidMessageCodes.REAL_NAME_LOGIN_PKI:
                    // 回调结果
                    getResultData(msg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects msg.obj to be a Map holding String RESULT_CODE and RESULT_DESC, the Activity under
     * ACTIVITY_OBJ and a non-null EXTRA entry. A missing or wrongly typed entry throws, and the
     * catch in handleMessage absorbs it, so no event is posted and the Activity stays open.
     */
    private void getResultData(Message msg) {
        // 回调数据
        final Map<String, Object> callbackData = (Map<String, Object>) msg.obj;
        final String resultCode = (String) callbackData
                .get("RESULT_CODE");    // 结果码
        final String result_desc = (String) callbackData
                .get("RESULT_DESC");    // 结果描述
        final Activity scanActivity = (Activity) callbackData.get("ACTIVITY_OBJ");
        Log.i(TAG, "结果码为： " + resultCode + "   结果描述：" + result_desc + "   额外参数为：" + callbackData.get("EXTRA").toString());

        if (resultCode.equals("0000000")) {
            Log.i(TAG, "app_eid_code: <redacted>");
            String idHash = (String) callbackData.get("IDHASH");
            Log.i(TAG, "idhash: <redacted>");
            Log.i(TAG, "token: <redacted>");
            LL.e("验证成功");
            // Subscribers tell success from failure by the Boolean first element; the second
            // element is the id hash or the literal "error".
            EventBusUtils.post(new Pair(true,idHash));
            scanActivity.finish();
        } else {
            LL.e("验证失败");
            EventBusUtils.post(new Pair(false,"error"));
            scanActivity.finish();
        }
    }


}
