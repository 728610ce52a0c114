/*
 * Shows one goods record: a header with an image banner, seller name, favourite button and
 * favourite count, above a list of the goods' fields. afterInit reads "id" and "countryType",
 * builds the header and fetches the record. fillData then fills the header and the field list and
 * adds the header to the list. The favourite button sends the current state to the server. On
 * success it flips item's state and updates the icon and a local count. The banner's auto-play is
 * stopped on pause and restarted on resume.
 */
package org.evrivel.zpsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.GoodsFieldAdapter;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.entity.GoodsFieldBean;
import org.evrivel.zpsy.entity.ScanHistoryEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.GlideImageLoaderForBanner;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsFieldsFragment extends BaseListFramgent<GoodsFieldBean> {

    private ImageView fav;
    private TextView favCount;
    private View header;
    private TextView seller;
    private ScanHistoryEntity item;
    private GoodsFieldAdapter goodsFieldAdapter;
    private String id;
    private String countryType;
    /**
     * Favourite count shown in the header, taken from the record once and then changed locally by
     * each successful toggle, without asking the server again.
     */
    private int num;

    private Banner banner;
    private List<String> titles;
    private ArrayList<String> imgs;
    private void doFav() {
        if (!isLogin()) {
            ActionUtils.gotoLoginActivity(getActivity());
        } else {
            showJH("提交数据...");
            // Type "0" and the current state are sent: "1" if the goods are already favourited,
            // else "0". item is always set here, because the favourite button lives in the header
            // that only fillData adds.
            getService().favoritesById(item.getId(), "0",item.isFaved()?"1":"0" , countryType)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(new HttpResultFunc())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<String>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideJH();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onNext(String success) {
                            hideJH();
                            // State flips only on success; isFavorites is then set to match, "1"
                            // when now favourited.
                            item.setFaved(!item.isFaved());
                            showToast("操作成功");
                            item.setIsFavorites(item.isFaved() ? "1" : "0");
                            updateFavStatus();
                            updateFavNum();
                        }
                    });
        }
    }

    private void fillBannerData() {
        String imgStr = item.getGoodsImg();

        // The comma-separated string gives one banner image per URL, each paired with an empty
        // title. For example, "a.jpg,b.jpg" gives 2 images and 2 empty titles, so both lists stay
        // the same length.
        String[] imgs = imgStr.split(",");
        this.imgs = new ArrayList<>();
        titles = new ArrayList<>();
        for (String url : imgs) {
            this.imgs.add(url);
            titles.add("");
        }

        banner.setImages(this.imgs);
        banner.setBannerTitles(titles);
        banner.start();

    }

    private void fillData(ScanHistoryEntity item) {
        this.item = item;
        num = this.item.getFavoritesNum();
        // The header joins the list only once the record has arrived, so the favourite button
        // cannot be tapped before item exists.
        adapter.addHeaderView(header);
        goodsFieldAdapter.setDataList(getFieldsFromItem(item));
        goodsFieldAdapter.notifyDataSetChanged();
        this.seller.setText(this.item.getName());
        favCount.setText(this.item.getFavoritesNum() + " 人收藏了该商品");
        fillBannerData();
        updateFavStatus();
    }

    private void getData() {
        getService().findGoodsById(id, countryType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ScanHistoryEntity>() {
                    @Override
                    public void onNext(ScanHistoryEntity scanHistoryEntity) {
                        fillData(scanHistoryEntity);
                    }
                });
    }


    private List<GoodsFieldBean> getFieldsFromItem(ScanHistoryEntity item) {

        return item.getList_ceccGoodsField();

    }

    public static GoodsFieldsFragment newInstance(Bundle bundle) {
        GoodsFieldsFragment fieldsFragment = new GoodsFieldsFragment();
        fieldsFragment.setArguments(bundle);
        return fieldsFragment;
    }

    @Override
    protected void afterInit() {
        tb.setVisibility(View.GONE);
        // Both values come from the arguments and are sent unchanged to findGoodsById and
        // favoritesById.
        id = getArguments().getString("id");
        countryType = getArguments().getString("countryType");
        initHeader();
        getData();
    }

    private void gotoBannerDetail(int position) {
        Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", false);
        // Passes the full image list with the tapped banner index, so the pager opens at the same
        // image.
        intent.putStringArrayListExtra("photos", imgs);
        startActivity(intent);
    }

    @Override
    protected ListBaseAdapter<GoodsFieldBean> getDataAdapter() {
        goodsFieldAdapter = new GoodsFieldAdapter(getContext());
        return goodsFieldAdapter;
    }

    private void initHeader() {
        // Inflated without a parent because the list adapter adds it as a header later.
        header = LayoutInflater.from(getContext()).inflate(R.layout.goods_detail_header, null);
        seller = (TextView) header.findViewById(R.id.seller);
        banner = (Banner) header.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoaderForBanner());
        banner.setBannerStyle(1);
        banner.isAutoPlay(true);
        // Auto-play moves to the next image every 1500 ms.
        banner.setDelayTime(1500);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                gotoBannerDetail(position);
            }
        });
        fav = (ImageView) header.findViewById(R.id.fav);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFav();
            }
        });
        favCount = (TextView) header.findViewById(R.id.fav_count);
    }

    private void updateFavNum() {
        // Adjusts the count by one in the new state's direction and never shows a negative number.
        // For example, 5 becomes 6 on favouriting, while 0 on unfavouriting drops to -1 and is
        // clamped back to 0.
        if (item.isFaved()) {
            num++;
        } else {
            num--;
        }

        if (num < 0 ) {
            num = 0;
        }
        favCount.setText(num + " 人收藏了该商品");
    }

    private void updateFavStatus() {
        if (item.isFaved()) {
            fav.setImageResource(R.mipmap.fav_selected);
        } else {
            fav.setImageResource(R.mipmap.fav_normal);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // banner is created in initHeader, so it may still be null if the fragment pauses or
        // resumes before afterInit has run.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }
}
