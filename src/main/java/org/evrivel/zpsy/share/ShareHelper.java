/*
 * Configures the Umeng social-sharing SDK and opens a share board listing WeChat, WeChat Moments,
 * Sina Weibo and Qzone, plus two custom copy buttons. initSdk sets SDK flags and the platform keys
 * for the Application. shareUrl builds and opens the board. A click on a custom button only shows
 * a toast. A click on a platform shares Defaultcontent.text with a fixed suffix, and
 * CustomShareListener reports the outcome. The two static fields are overwritten on every shareUrl
 * call and are shared by all boards opened through this class.
 */
package org.evrivel.zpsy.share;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.soexample.model.Defaultcontent;

import java.lang.ref.WeakReference;

public class ShareHelper {
    /**
     * Holds the most recently built board; each shareUrl call replaces it.
     */
    private static ShareAction mShareAction;
    /**
     * The board's click callback reads this static field at click time, not when the board is
     * built. If shareUrl runs again before a click on an older board, that older board reports to
     * the newer listener and its activity.
     */
    private static UMShareListener mShareListener;

    public static void initSdk(Application app, boolean debug) {
        Config.DEBUG = debug;
        Config.isJumptoAppStore = true;

        // 在application中初始化
        UMShareAPI.get(app);

        // 微信设置
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // 新浪微博设置
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        // QQ空间设置
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static void shareGood(String goodId) {
    }

    public static void shareUrl(final Activity activity, String url) {
        // A new listener is created per call so that result toasts use this call's activity.
        mShareListener = new CustomShareListener(activity);

        // The first string of each addButton call is the show word that onclick compares against.
        // If these strings change, the comparisons in onclick must change with them, or the
        // buttons fall through to the share branch.
        mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QZONE).
                addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy", "umeng_socialize_copy", "umeng_socialize_copy").addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl",
                "umeng_socialize_copyurl", "umeng_socialize_copyurl").setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Custom buttons are told apart by their show word, not by the SHARE_MEDIA value.
                if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                    Toast.makeText(activity, "复制文本按钮", Toast.LENGTH_LONG).show();
                } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                    Toast.makeText(activity, "复制链接按钮", Toast.LENGTH_LONG).show();
                } else {
                    // A fresh ShareAction is built for each platform click, instead of reusing
                    // mShareAction, so that only the chosen platform and the callback are set on
                    // it.
                    new ShareAction(activity).withText(Defaultcontent.text + "来自友盟自定义分享面板").setPlatform(share_media).setCallback(mShareListener).share();
                }
            }
        });

        // Opening only shows the board; nothing is shared until the user clicks an entry.
        mShareAction.open();
    }


    /**
     * 带有回调的分享实例
     */
    private static class CustomShareListener implements UMShareListener {

        /**
         * Held weakly so that a pending share callback does not keep the activity alive. get() can
         * return null once the activity is collected, and every toast below passes that result
         * straight to Toast.makeText.
         */
        private WeakReference<Activity> mActivity;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares the enum name as a string; the favourite target gets its own toast text
            // instead of the generic success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // The platforms listed here get no success toast at all; any other platform gets
                // one naming the platform.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.LINKEDIN
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same silent platforms as onResult. For the others, a failure toast is shown
            // and the throwable's message is logged.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.LINKEDIN
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                // The SDK may deliver a null throwable, so the log call is guarded.
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike success and error, a cancel shows a toast for every platform, with no
            // exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
