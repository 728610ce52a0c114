/*
 * Handles JPush broadcasts: registration IDs, custom messages and received notifications are only
 * logged, while an opened notification is routed to a screen. Routing reads the push extras as a
 * JSON map of strings and parses its url entry; when that link has scheme zpsy and host push, its
 * query parameters are collected and the type value picks the destination. Types 1 and 2 open
 * detail screens built from an ExposeEntity, type 0 opens nothing, and any other or missing type
 * opens a web view. A link that does not match, or any exception while parsing, falls back to
 * launching MainActivity.
 */
package org.evrivel.zpsy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.utils.ActionUtils;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LL.e("onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LL.e("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LL.e("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LL.e("收到了通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

            /**
             * 消息的统一格式：zpsy://push/?param1=value1&param2=value2&url=跳转地址
             */
            try {
                LL.e("用户点击打开了通知" + extras);
                Map<String, String> map = new Gson().fromJson(extras, new TypeToken<Map<String, String>>() {
                }.getType());
                Uri uri = Uri.parse(map.get("url"));
                LL.e("uri : " + uri);
                // A link with another scheme or host skips the return, so it reaches the
                // MainActivity launch below, just like a parsing failure.
                if (uri.getScheme().equals("zpsy") && uri.getHost().equals("push")) {
                    Set<String> queries = uri.getQueryParameterNames();
                    Map<String, String> params = new HashMap<>();
                    // getQueryParameter returns the first value for a repeated name, so each key
                    // keeps only its first occurrence; e.g. id=5&id=6 yields id=5.
                    for (String key : queries) {
                        params.put(key, uri.getQueryParameter(key));
                        LL.e(key + " = " + params.get(key));
                    }
                    String type = params.get("type");
                    // Trace: type=1 goes to gotoExposeDetail, type=2 to gotoZPYXDetail, type=0
                    // opens nothing, and an absent or any other value goes to toWebViewActivity
                    // with the title and url parameters.
                    if ("1".equals(type) || "2".equals(type)) {

                        ExposeEntity exposeEntity = new ExposeEntity();
                        exposeEntity.setId(params.get("id"));
                        // This url is the query parameter inside the zpsy link, not the extras url
                        // the link itself was parsed from.
                        exposeEntity.setJumpUrl(params.get("url"));
                        exposeEntity.setTitle(params.get("title"));
                        exposeEntity.setDetail(params.get("detail"));
                        exposeEntity.setType(type);

                        if ("1".equals(type)) {
                            ActionUtils.gotoExposeDetail(context, exposeEntity);
                        } else {
                            ActionUtils.gotoZPYXDetail(context, exposeEntity);
                        }
                    } else if (!"0".equals(type)) {
                        ActionUtils.toWebViewActivity(context, params.get("title"), params.get("url"));
                    }
                    return;
                }
            } catch (Exception e) {
            }
            Intent mainIntent = new Intent(context, MainActivity.class);
            // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from it.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } else {
            LL.e("Unhandled intent - " + intent.getAction());
        }
    }
}
