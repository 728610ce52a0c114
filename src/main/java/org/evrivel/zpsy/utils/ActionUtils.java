/*
 * Gathers the app's screen navigation into static helpers. Each helper builds an Intent for a
 * target activity, attaches an entity or a comment bundle under a fixed extra key, and starts it
 * from the given context. Home items are routed by their type string to a detail screen or to the
 * web view. Scan results are routed by whether their goods record is present with a non-negative
 * quality. The web view helpers are the shared fallback and do nothing for an empty URL.
 */
package org.evrivel.zpsy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.evrivel.zpsy.activity.CommentListActivity;
import org.evrivel.zpsy.activity.CommonWebViewActivity;
import org.evrivel.zpsy.activity.ExposeDetailActivity;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.ScanResultActivity;
import org.evrivel.zpsy.activity.UnRecordedActivity;
import org.evrivel.zpsy.activity.ZPYXDetailActivity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.fragment.CommentListFragment;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.scan.ScanActivity;

/**
 * <p>
 * Description：activity跳转事件整合<br/>
 */
public class ActionUtils {
    /**
     * Comments for an exposure entity are keyed by its id and type; the trailing false and empty
     * string are passed as they are to the bundle builder.
     */
    public static void gotoCommentListActivity(Context context, ExposeEntity entity) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("bundle", CommentListFragment.getCommentBundle(entity.getId(), entity.getType(), false, ""));
        context.startActivity(intent);
    }

    public static void gotoCommentListActivity(Context context, String bussId, String classify) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("bundle", CommentListFragment.getCommentBundle(bussId, classify, false, ""));
        context.startActivity(intent);
    }

    /**
     * Uses the goods id, the fixed classify "0" and the goods' country type; getCeccGoods() must
     * not be null here or this throws.
     */
    public static void gotoCommentListActivity(Context context, ScanResultEntity entity) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("bundle", CommentListFragment.getCommentBundle(entity.getCeccGoods().getId(), "0", false, entity.getCeccGoods().getCountryType()));
        context.startActivity(intent);
    }

    public static void gotoExposeDetail(Context context, ExposeEntity entity) {
        Intent intent = new Intent(context, ExposeDetailActivity.class);
        intent.putExtra("item", entity);
        // Starting an activity from a non-activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is set only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoHomeItemDetail(Context context, ExposeEntity entity) {
        LL.e(new Gson().toJson(entity));
        // Calling equals on the constant keeps a null type from throwing: "1" opens the exposure
        // detail, "2" opens the ZPYX detail, and anything else, null included, opens the jump URL
        // with an empty title.
        if ("1".equals(entity.getType())) {
            Intent intent = new Intent(context, ExposeDetailActivity.class);
            intent.putExtra("item", entity);
            context.startActivity(intent);
        } else if ("2".equals(entity.getType())) {
            Intent intent = new Intent(context, ZPYXDetailActivity.class);
            intent.putExtra("item", entity);
            context.startActivity(intent);
        } else {
            toWebViewActivity(context, "", entity.getJumpUrl());
        }
    }

    public static void gotoLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The new-task flag is added unconditionally, so this can be called from any context, not
        // only an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoZPYXDetail(Context context, ExposeEntity entity) {
        Intent intent = new Intent(context, ZPYXDetailActivity.class);
        intent.putExtra("item", entity);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toScanActivity(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    public static void toScanResultActivity(Context context, ScanResultEntity entity) {
        // A missing goods record or a negative quality goes to UnRecordedActivity with no extras;
        // for example, quality -1 goes there, while quality 0 opens the result screen with the
        // entity.
        if (entity.getCeccGoods() == null || entity.getCeccGoods().getQuality() < 0) {
            Intent intent = new Intent(context, UnRecordedActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ScanResultActivity.class);
            intent.putExtra("item", entity);
            context.startActivity(intent);
        }
    }

    public static void toWebViewActivity(Context context, String title, String url) {
        // TextUtils.isEmpty is true for both null and "", so a missing URL returns without logging
        // or opening anything.
        if (!TextUtils.isEmpty(url)) {
            LL.e("web url : " + url);
            CommonWebViewActivity.startWebViewActivity(context, title, url);
        }
    }

    public static void toWebViewActivity(Fragment fragment, String title, String url) {
        // Delegates with the fragment's host activity as the context.
        toWebViewActivity(fragment.getActivity(), title, url);
    }
}
