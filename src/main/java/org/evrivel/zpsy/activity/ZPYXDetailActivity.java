/*
 * Shows one ExposeEntity from the launching Intent inside a ZPYXWebViewFragment and offers sharing
 * through the Umeng share board. initView builds the fragment and a board limited to four
 * platforms. doShare writes the item's detail, title, URL and image into the static Defaultcontent
 * fields and opens the board. The board's click callback later reads those same fields to build a
 * fresh ShareAction for the chosen platform. Results come back through CustomShareListener, which
 * shows toasts and, on success, calls addScoreByType, while comment events reload the fragment.
 */
package org.evrivel.zpsy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.soexample.model.Defaultcontent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.fragment.ZPYXWebViewFragment;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZPYXDetailActivity extends BaseActivity {


    /**
     * Board action created once in initView; doShare opens it and onConfigurationChanged closes
     * it.
     */
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    /**
     * Item read from the "item" extra; initView dereferences it at once, so the Intent must carry
     * a non-null ExposeEntity.
     */
    private ExposeEntity item;
    private ZPYXWebViewFragment fragment;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_expose_detail, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Hides the base toolbar and registers for comment events; onDestroy unregisters.
        tb.setVisibility(View.GONE);
        EventBusUtils.register(this);
        item = (ExposeEntity) getIntent().getSerializableExtra("item");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment gets a fixed title plus the item's jump URL, id and type, and is added to
        // the container view.
        fragment = ZPYXWebViewFragment.getInstance("正品优选", item.getJumpUrl(), item.getId(), item.getType());
        ft.add(R.id.container, fragment);
        ft.commit();
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(ZPYXDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener() {
            // A platform click does not share mShareAction itself. It builds a new action from the
            // current Defaultcontent values, so doShare must have filled them first.
            @Override
            public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                new ShareAction(ZPYXDetailActivity.this)
                        .withText(Defaultcontent.text)
                        .withTargetUrl(Defaultcontent.url)
                        .setPlatform(share_media)
                        .withTitle(Defaultcontent.title)
                        .setCallback(mShareListener)
                        .share();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so it can report the outcome to
        // mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any CommentEntity on the bus reloads the fragment's data; the event's content is not read.
     */
    @Subscribe
    public void onComment(CommentEntity comment) {
        fragment.initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board whenever the configuration changes, such as on rotation.
        mShareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Reads item and mShareAction, so it needs an activity that has finished initView. The
     * Defaultcontent assignments are static, so they also feed the board click callback and any
     * other reader of those fields.
     */
    public void doShare() {
        Defaultcontent.text = item.getDetail();
        Defaultcontent.title = item.getTitle();
        Defaultcontent.url = item.getJumpUrl();
        Defaultcontent.imageurl = item.getImage();
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        config.setShareboardBackgroundColor(getResources().getColor(R.color.white));
        mShareAction.withText(Defaultcontent.text)
                .withTargetUrl(Defaultcontent.url)
                .withTitle(Defaultcontent.title)
                .withTitle(Defaultcontent.title)
                .open(config);
    }

    private void openCommentDialog() {

    }

    /**
     * Calls the score service with type "4"; onNext ignores the response, so only BaseSubscriber's
     * own handling applies to errors.
     */
    private void addScoreAfterShared() {
        getService().addScoreByType("4")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Receives share outcomes; the activity is held through a WeakReference and used only as the
     * context for toasts.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<Activity> mActivity;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // The success toast and the score call happen only for platforms outside this
            // exclusion list. The four board platforms all pass it, so each successful share from
            // the board triggers one score request.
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
                addScoreAfterShared();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same exclusion list limits failure toasts; the throwable's message is logged
            // only when one is present.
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
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        /**
         * Cancellation shows a toast for every platform, with no exclusion list.
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
