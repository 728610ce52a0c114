// Stand-in for the share/sign-in SDK (com.umeng.socialize), written for this project: open() shows a
// share board (a dialog listing the display list and custom buttons) and hands the picked entry to the
// ShareBoardlistener; share() checks the platform key and the content and reports to the
// UMShareListener. Nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private AlertDialog boardDialog;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA p : platforms) {
            board.add(p.toSnsPlatform());
        }
        return this;
    }

    /** a custom board entry; showWord is a string resource name, shown as is when there is none */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        // keyWord, icon and grayIcon are ignored here, while the SDK shows the icons on the board
        // and keeps keyWord in the entry it passes to the listener; this entry holds only its word
        // and a null platform.
        board.add(new SnsPlatform(showWord, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(ShareBoardConfig config) {
        close();
        String[] words = new String[board.size()];
        for (int i = 0; i < words.length; i++) {
            String word = board.get(i).mShowWord;
            int res = board.get(i).mPlatform == null
                    ? activity.getResources().getIdentifier(word, "string", activity.getPackageName()) : 0;
            words[i] = res != 0 ? activity.getString(res) : word;
        }
        boardDialog = new AlertDialog.Builder(activity)
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform picked = board.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(picked, picked.mPlatform);
                        } else if (picked.mPlatform != null) {
                            setPlatform(picked.mPlatform).share();
                        }
                    }
                })
                .create();
        boardDialog.show();
        boardDialog.getListView().setBackgroundColor(config.getShareboardBackgroundColor());
    }

    public void close() {
        if (boardDialog != null && boardDialog.isShowing()) {
            boardDialog.dismiss();
        }
        boardDialog = null;
    }

    /** reports on the main thread, as a platform app returning would */
    public void share() {
        final SHARE_MEDIA target = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (target == null) {
                    callback.onError(null, new IllegalStateException("no platform to share to"));
                } else if (!PlatformConfig.isConfigured(target)) {
                    callback.onError(target, new IllegalStateException(target + " has no app key"));
                } else if (TextUtils.isEmpty(text) && TextUtils.isEmpty(targetUrl)) {
                    callback.onError(target, new IllegalArgumentException("nothing to share"));
                } else {
                    Log.d("ShareAction", target + " <- " + title + " " + text + " " + targetUrl);
                    // The SDK hands the content to the platform app and reports back once that app
                    // returns; this stub reports success as soon as there is a platform with a key
                    // and some text or URL, and a title alone counts as nothing to share.
                    callback.onResult(target);
                }
            }
        });
    }
}
