/*
 * Article detail screen. initView reads the ExposeEntity from the "item" extra, hosts an
 * ExposeWebViewFragment for its jump URL and prepares a share board limited to four platforms.
 * doShare copies the article's summary, title, URL and image into the static Defaultcontent fields
 * before opening the board, and the board's click callback reads those fields to build the share,
 * so doShare must run before a platform is chosen. A successful share on a platform outside the
 * exclusion list requests a score. From initView until onDestroy the activity is on the event bus
 * and reloads the fragment whenever a CommentEntity is posted.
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
import org.evrivel.zpsy.fragment.ExposeWebViewFragment;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文章详情
 */
public class ExposeDetailActivity extends BaseActivity {

    private ExposeWebViewFragment fragment;
    private ExposeEntity item;
    /**
     * 分享
     */
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_expose_detail,null);
    }

    public ExposeEntity getItem() {
        return item;
    }

    public void setItem(ExposeEntity item) {
        this.item = item;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        tb.setTitle("文章详情");
        tb.setVisibility(View.GONE);
        // The item extra is required. If it is missing, item is null; if it is another type, the
        // cast throws. Either way the next lines fail.
        item = (ExposeEntity) getIntent().getSerializableExtra("item");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment gets the jump URL plus the id and type. It is kept in a field so onComment
        // can call initData on it later.
        fragment  = ExposeWebViewFragment.getInstance("文章详情",item.getJumpUrl(),item.getId(),item.getType());
        transaction.add(R.id.container,fragment);
        transaction.commit();

        mShareListener = new CustomShareListener(this);
        // Built once here and reused by every doShare call. Only the platforms listed here appear
        // on the board.
        mShareAction = new ShareAction(this).setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Each click builds a fresh ShareAction for the chosen platform from the
                        // Defaultcontent values that doShare filled in. Results go to
                        // mShareListener.
                        new ShareAction(ExposeDetailActivity.this).withText(Defaultcontent.text)
                                .withTargetUrl(Defaultcontent.url)
                                .withTitle(Defaultcontent.title)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();

                    }
                });
        // Registered after fragment is assigned, so an incoming CommentEntity finds a fragment to
        // reload.
        EventBusUtils.register(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides the default handling, every activity result is also passed to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void doShare(){

        // These Defaultcontent fields are static, so the values stay visible to any later share
        // that reads them until they are overwritten.
        Defaultcontent.text = item.getSummary();
        Defaultcontent.title = item.getTitle();
        Defaultcontent.url = item.getJumpUrl();
        Defaultcontent.imageurl = item.getImage();
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        config.setShareboardBackgroundColor(getResources().getColor(R.color.white));
        mShareAction.open(config);

    }
    private void addScoreAfterShared(){
        // The request runs on the io scheduler, and HttpResultFunc unwraps the result before it is
        // observed on the main thread. onNext ignores the reply, and errors are left to
        // BaseSubscriber's handling.
        getService().addScoreByType("4").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc<String>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    private class  CustomShareListener implements  UMShareListener {

        /**
         * Used only as the toast context. Because the listener is a non-static inner class, it
         * still reaches the enclosing activity's addScoreAfterShared directly.
         */
        private WeakReference<Activity> mActivity;
        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The success toast and score request happen only for platforms outside this exclusion
            // list. A WEIXIN share, for example, gets both; an EMAIL share gets neither.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.LINKEDIN && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                addScoreAfterShared();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult. Failures on excluded platforms get no
            // toast and no log.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.LINKEDIN && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike success and error, a cancellation is toasted for every platform.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
    private void openCommentDialog() {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board whenever the configuration changes. This relies on mShareAction
        // having been built in initView.
        mShareAction.close();
    }
    @Subscribe
    public void onComment(CommentEntity entity){
        // Runs when a CommentEntity is posted, such as the one CommentListActivity sends when it
        // is destroyed.
        fragment.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
