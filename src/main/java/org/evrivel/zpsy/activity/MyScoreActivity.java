/*
 * Shows the user's points: a collapsing header with score, nickname and avatar taken from the
 * cached user detail, and below it a paged LRecyclerView of point records. getData fetches page
 * pageNo on the io scheduler, maps the HTTP result and delivers it on the main thread. A non-empty
 * page advances pageNo and is appended through fillData; an empty or null page marks the list as
 * having no more. Reaching the end of the list triggers the next getData, and an AppBarLayout
 * offset listener tracks the header as expanded, collapsed or in between, switching the toolbar
 * title and the block ll. initView must run before initData, because initData writes into the
 * views and the adapter that initView creates.
 */
package org.evrivel.zpsy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.adapter.SuperViewHolder;
import org.evrivel.zpsy.entity.ScoreEntity;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.ApiFactory;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.ImageLoader;
import org.evrivel.zpsy.view.CircleImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyScoreActivity extends SBActivity {

    private TextView socre;
    private TextView nickName;
    private CircleImageView avatar;
    private LRecyclerView lRecyclerView;
    private SocreAdapter dataAdpater;
    private LRecyclerViewAdapter adapter;
    /**
     * Next page to request; it starts at 1 and grows by one only after a non-empty page arrives,
     * so an empty page leaves it unchanged.
     */
    private int pageNo = 1;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    /**
     * Last header state seen; it is null until the first offset callback, so that first callback
     * always runs its branch.
     */
    private CollapsingToolbarLayoutState state;
    private RelativeLayout ll;

    /**
     * Appends when the adapter already holds items and replaces its list otherwise. Null counts as
     * an empty list, which is how initView gives the adapter an empty list before the first load.
     */
    private void fillData(List<ScoreEntity> entities) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        if (dataAdpater.getItemCount() > 0) {
            dataAdpater.addAll(entities);
        } else {
            dataAdpater.setDataList(entities);
        }
        dataAdpater.notifyDataSetChanged();
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开状态
        COLLAPSED,//折叠状态
        INTERNEDIATE//中间状态
    }

    private void getData() {
        ApiFactory.getService().getScore(pageNo)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<ScoreEntity>>() {

                    @Override
                    public void onNext(List<ScoreEntity> t) {
                        // An empty page ends paging; setNoMore(false) after a filled page lets the
                        // load-more trigger fire again.
                        if (t == null || t.size() < 1) {
                            lRecyclerView.setNoMore(true);
                        } else {
                            pageNo++;
                            fillData(t);
                            lRecyclerView.setNoMore(false);
                        }
                    }

                });
    }

    private void gotoSocreHelp() {
        ActionUtils.toWebViewActivity(this, "积分说明", "http://app.vendor.example/#/integralRules");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscore);
        initView();
        initData();
    }



    /**
     * Fills the header from MyApp's user detail, using the default avatar as placeholder, then
     * requests the first page.
     */
    protected void initData() {
        UserDetailEntity userDetailEntity = MyApp.getApp().getUserDetail();
        socre.setText("" + userDetailEntity.getScore());
        nickName.setText(userDetailEntity.getNickname());
        ImageLoader.load(this, userDetailEntity.getAvatar(), avatar, R.mipmap.avatar_default);
        getData();
    }

    protected void initView() {
        socre = (TextView) findViewById(R.id.socre);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        nickName = (TextView) findViewById(R.id.nick_name);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.socre_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSocreHelp();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll = (RelativeLayout) findViewById(R.id.ll);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded, and an offset whose magnitude reaches
                // getTotalScrollRange means fully collapsed. With a range of 300 px, -300
                // collapses and -120 is intermediate. Each branch acts only when the state
                // changes, not on every scroll step.
                if (verticalOffset == 0) {
                    if (MyScoreActivity.this.state != CollapsingToolbarLayoutState.EXPANDED) {
                        MyScoreActivity.this.state = CollapsingToolbarLayoutState.EXPANDED;
                        collapsingToolbarLayout.setTitle("");
                        ll.setVisibility(View.VISIBLE);
                        toolbar.setTitle("");
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (MyScoreActivity.this.state != CollapsingToolbarLayoutState.COLLAPSED) {
                        toolbar.setTitle("积分");
                        MyScoreActivity.this.state = CollapsingToolbarLayoutState.COLLAPSED;
                        ll.setVisibility(View.GONE);
                        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                    }
                } else {
                    if (MyScoreActivity.this.state != CollapsingToolbarLayoutState.INTERNEDIATE) {

                        // Moving from collapsed to intermediate keeps ll hidden; ll becomes
                        // visible again only on full expansion.
                        if (MyScoreActivity.this.state == CollapsingToolbarLayoutState.COLLAPSED) {
                            ll.setVisibility(View.GONE);
                        }
                        toolbar.setTitle("");
                        MyScoreActivity.this.state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });

        lRecyclerView = (LRecyclerView) findViewById(R.id.l_recycler_view);
        // Only load-more paging is used; pull-to-refresh stays off.
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataAdpater = new SocreAdapter(this);
        // The wrapper is what LRecyclerView is given; data changes go through dataAdpater and its
        // notifyDataSetChanged.
        adapter = new LRecyclerViewAdapter(dataAdpater);
        lRecyclerView.setAdapter(adapter);
        fillData(null);
    }

    /**
     * Binds each ScoreEntity's reason, and its getSocre value prefixed with a plus sign, into
     * socre_item rows.
     */
    class SocreAdapter extends ListBaseAdapter<ScoreEntity> {

        public SocreAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.socre_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            TextView reason = holder.getView(R.id.reason);
            TextView socre = holder.getView(R.id.socre);
            ScoreEntity scoreEntity = getItem(position);
            reason.setText(scoreEntity.getReason());
            socre.setText("+" + scoreEntity.getSocre());
        }
    }

}
