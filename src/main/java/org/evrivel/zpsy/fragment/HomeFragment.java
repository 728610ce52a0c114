/*
 * Builds the home screen list: one request loads a HomeEntity, and its first response fills three
 * header views (a rotating banner, a scan entry and a grid of preference items) above the
 * front-page rows held by homeAdatper. afterInit wires the toolbar and row clicks, then calls
 * getData. The first onNext stores the entity in data and calls fillData. The banner, grid and
 * front-page builders all read data, so none of them may run before a response has arrived. Taps
 * on banner pages, grid cells and list rows each open a detail screen through ActionUtils.
 */
package org.evrivel.zpsy.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.PreferenceActivity;
import org.evrivel.zpsy.activity.SettingsActivity;
import org.evrivel.zpsy.adapter.HomeListAdatper;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.entity.HomeEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.GlideImageLoaderForBanner;
import org.evrivel.zpsy.utils.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseListFramgent {

    /**
     * Null until the first response builds it, which is why onPause, onResume and onHiddenChanged
     * check it before touching autoplay.
     */
    private Banner banner;
    private HomeListAdatper homeAdatper;

    private View bannerView;
    private View scanLL;
    private View zpyxLL;

    /**
     * Last HomeEntity received. The grid adapter keeps the preference list it captured at build
     * time, while gotoZpyxDetail reads the list from this field at click time.
     */
    private HomeEntity data;
    /**
     * Set on the first response so that fillData runs once. Each fillData run calls addHeaderView
     * three times, so a second run would add another set of headers.
     */
    private boolean inited;

    @Override
    protected ListBaseAdapter getDataAdapter() {
        // Kept typed as HomeListAdatper for the clear, addAll and getItem calls below.
        homeAdatper = new HomeListAdatper(getActivity());
        return homeAdatper;
    }

    @Override
    protected void afterInit() {
        adapter.setOnItemClickListener(new ItemClickListener());
        tb.setTitle(getString(R.string.app_name));
        // The right toolbar slot shows the settings icon and opens SettingsActivity.
        tb.mRightTv2.setVisibility(View.VISIBLE);
        tb.mRightTv2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.setting));
        tb.mRightTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSetting();
            }
        });
        // The only request in this class; headers and rows are built only once it delivers a
        // result.
        getData();
    }

    private void gotoSetting() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void getData() {

        // Runs the call on the io scheduler. HttpResultFunc turns the response into a HomeEntity,
        // which is then delivered on the main thread, where views can be changed.
        getService().getHomeList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HomeEntity>() {
                    @Override
                    public void onNext(HomeEntity data) {
                        HomeFragment.this.data = data;

                        // Later responses only replace data; the views already built are not
                        // refilled.
                        if (!HomeFragment.this.inited) {
                            HomeFragment.this.inited = true;
                            fillData();
                        }

                    }
                });
    }

    private void fillData() {

        // Empties the list first, so that rows come only from this response.
        homeAdatper.clear();

        // Headers are added in the order banner, scan entry, preference grid. Each init call must
        // come before its addHeaderView, since it assigns the view that is added.
        initBanner();
        adapter.addHeaderView(bannerView);

        initScanLayout();
        adapter.addHeaderView(scanLL);

        initZpyxGoodsLayout();
        adapter.addHeaderView(zpyxLL);

        initFrontPage();
    }

    private void initFrontPage() {
        homeAdatper.addAll(data.getList_frontpage());
        homeAdatper.notifyDataSetChanged();
    }

    private void initScanLayout() {

        scanLL = LayoutInflater.from(getContext()).inflate(R.layout.scan_item_in_home, null, false);

        scanLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.toScanActivity(getContext());
            }
        });
    }

    private void initZpyxGoodsLayout() {

        zpyxLL = LayoutInflater.from(getContext()).inflate(R.layout.zpyx_item_in_home, null);

        GridView gridView = (GridView) zpyxLL.findViewById(R.id.gridview);

        zpyxLL.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMorePreference();
            }
        });

        // Captured once; the grid below keeps showing this list even if data is replaced later.
        final List<ExposeEntity> list_preference = data.getList_preference();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoZpyxDetail(position);
            }
        });

        // Minimal adapter: display only needs getCount and getView. getItem returns null and
        // getItemId returns 0 for every position, so clicks are routed by position alone.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list_preference.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //显示每个爆品对应的图片
                ExposeEntity exposeEntity = list_preference.get(position);
                // A new cell view is inflated on every call; convertView is not reused.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_zpyx, parent, false);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                String imageString = exposeEntity.getImage();
                // Only the first comma-separated entry is loaded: an image string "a.jpg,b.jpg"
                // shows "a.jpg", with home_goods_default as the placeholder.
                ImageLoader.loadCircle(getActivity(), imageString.split(",")[0], img, R.mipmap.home_goods_default, 5);
                return view;
            }
        });
    }

    private void gotoMorePreference() {
        startActivity(new Intent(getActivity(), PreferenceActivity.class));
    }

    private void gotoZpyxDetail(int position) {

        // Ignores a position at or past the end of the list, e.g. position 4 when there are 4
        // items.
        if (position < data.getList_preference().size()) {
            ExposeEntity exposeEntity = data.getList_preference().get(position);
            ActionUtils.gotoHomeItemDetail(getActivity(), exposeEntity);
        }
    }

    private void initBanner() {
        // Inflated against tb only to pick up layout params; attachToRoot is false, and fillData
        // adds the view as a list header.
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.home_item_banner, tb, false);
        banner = (Banner) bannerView.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoaderForBanner());
        //设置样式，里面有很多种样式可以自己都看看效果
        banner.setBannerStyle(1);
        //设置图片网址或地址的集合
        final List<ExposeEntity> list_banner = data.getList_banner();

        List<String> image_list = new ArrayList<>();

        List<String> title_list = new ArrayList<>();

        // Builds image and title lists in banner order, so a clicked banner position maps back to
        // list_banner.get(position).
        for (ExposeEntity exposeEntity : list_banner) {

            String imageString = exposeEntity.getImage();

            String[] split = imageString.split(",");

            // An image string made only of commas splits to an empty array; that entry then adds a
            // title but no image.
            if (image_list != null && split.length > 0) {
                image_list.add(split[0]);
            }

            title_list.add(exposeEntity.getTitle());
        }

        banner.setImages(image_list);
        banner.setBannerTitles(title_list);
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                gotoBannerDetail(list_banner.get(position));
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private void gotoBannerDetail(ExposeEntity exposeEntity) {
        // Copies resourcesId into id before opening the detail screen. This changes the entity
        // held in list_banner itself.
        exposeEntity.setId(exposeEntity.getResourcesId());
        ActionUtils.gotoHomeItemDetail(getActivity(), exposeEntity);
    }

    //继承implements OnItemClickListener接口

    private class ItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Row taps pass the position straight to homeAdatper.getItem and open the same detail
            // screen used by grid taps.
            ExposeEntity exposeEntity = homeAdatper.getItem(position);
            ActionUtils.gotoHomeItemDetail(getActivity(), exposeEntity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //结束轮播
        if (banner != null) {
            // Pausing stops the rotation. onHiddenChanged covers the case where the fragment is
            // hidden without being paused, as happens when fragments are switched with hide and
            // show.
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //开始轮播
        if (banner != null) {
            banner.startAutoPlay();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            //结束轮播
            if (banner != null) {
                banner.stopAutoPlay();
            }
        } else {
            //开始轮播
            if (banner != null) {
                banner.startAutoPlay();
            }
        }

    }
}
