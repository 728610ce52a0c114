/*
 * Shows a paged list chosen by the "type" argument: the device's scan records, the user's
 * favourited goods, or goods the user has commented on. getDataAdapter reads the arguments and
 * builds the adapter, and afterInit then sets up the toolbar, the list listeners and the first
 * load. showTitle is set in getDataAdapter but read in afterInit, so the toolbar setting depends
 * on getDataAdapter running first. getData and both delete calls run their request on the io
 * scheduler and handle the result on the main thread through a BaseSubscriber. A ScanResultEntity
 * posted on the event bus resets the list to page 1 and reloads it.
 */
package org.evrivel.zpsy.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.GoodsDetailActivity;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.adapter.ScanHistoryAdapterNew;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.entity.ScanHistoryEntity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.Device;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScanHistoryFragment extends BaseListFramgent {

    /**
     * Bundle keys read in getDataAdapter. SHOW_COMMENT is passed to the adapter, SHOW_TITLE
     * controls toolbar visibility and TYPE picks the list source.
     */
    public static final String SHOW_COMMENT = "show_comment";
    public static final String SHOW_TITLE = "show_title";
    public static final String TYPE = "type";

    /**
     * Values for the TYPE argument. getData switches on them, so any other value loads nothing.
     * Only TYPE_ALL allows deleting a single row.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_GOODS_COMMENT = "comment";
    public static final String TYPE_GOODS_FAVED="faved";

    private ScanHistoryAdapterNew scanHistoryAdapter;
    private boolean showTitle = false;
    private boolean showComment = false;
    /**
     * Stays TYPE_ALL when there are no arguments.
     */
    private String type=TYPE_ALL;


    /**
     * Asks for confirmation before clearing all history. Cancel closes the dialog without a
     * request, and only the positive button reaches realDeleteAll.
     */
    private void doDeteleAll() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity())
                .setMessage("删除所有历史,数据将不能恢复")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        realDeleteAll();
                    }
                });
        mBuilder.create().show();
    }

    /**
     * Requests the inherited pageNo from the source that matches type. Every branch hands a
     * List<ScanHistoryEntity> to the inherited handlerData, so the comment list is converted to
     * that type first.
     */
    private void getData() {
        switch (type){
            case TYPE_GOODS_FAVED:
                getService().getFavedGoodsList(pageNo).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new HttpResultFunc())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<ScanHistoryEntity>>() {

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ScanHistoryFragment.this.hideJH();
                            }

                            @Override
                            public void onNext(List<ScanHistoryEntity> list) {
                                hideJH();
                                handlerData(list);
                            }
                        });
                break;
            case TYPE_GOODS_COMMENT:
                getService().getMyGoodsComment(pageNo).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new HttpResultFunc())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<CommentEntity>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideJH();
                            }

                            @Override
                            public void onNext(List<CommentEntity> list) {
                                hideJH();
                                // Turns each comment into its goods row, with the comment attached
                                // and the id replaced by the comment's resourcesId. Comments
                                // without goods are dropped, so 10 comments where 2 lack goods
                                // give 8 rows.
                                List<ScanHistoryEntity> listData = new ArrayList<ScanHistoryEntity>();
                                for (CommentEntity item : list) {
                                    ScanHistoryEntity goods = item.getCeccGoods();
                                    if (null != goods) {
                                        // gotoScanDetail sends this id, so a tap on a comment row
                                        // opens the resource the comment belongs to.
                                        goods.setId(item.getResourcesId());
                                        // Clears the comment's goods reference before attaching it
                                        // to that goods object, so the attached comment does not
                                        // point back to its row.
                                        item.setCeccGoods(null);
                                        goods.setComment(item);
                                        listData.add(goods);
                                    }
                                }
                                handlerData(listData);
                            }
                        });
                break;
            case TYPE_ALL:
                // The device UUID selects this device's scan records.
                getService().getScanRecordList(Device.getUUID(getContext()),pageNo).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new HttpResultFunc())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<ScanHistoryEntity>>() {
                            @Override
                            public void onNext(List<ScanHistoryEntity> list) {
                                handlerData(list);
                            }
                        });
                break;
        }
    }

    /**
     * Opens the goods detail screen with the tapped row's id and countryType, read from the
     * adapter at that position.
     */
    private void gotoScanDetail(int position) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("id", scanHistoryAdapter.getItem(position).getId());
        intent.putExtra("countryType", scanHistoryAdapter.getItem(position).getCountryType());
        startActivity(intent);
    }

    public static ScanHistoryFragment newInstance(Bundle bundle) {
        // A null bundle becomes an empty one, so fragments built here always have non-null
        // arguments.
        bundle = bundle == null ? new Bundle() : bundle;
        ScanHistoryFragment fragment = new ScanHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clears the records on the server. The local rows are removed only when onNext arrives, so a
     * failed request leaves the list as it was.
     */
    private void realDeleteAll() {
        getService().clearScanRecords().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        scanHistoryAdapter.clear();
                        scanHistoryAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Deletes the record at the position captured at long-press time. The row leaves the adapter
     * only after the server call succeeds.
     */
    private void realDeteleItem(final DialogInterface dialog, final int position) {
        getService().deleteScanRecordById(scanHistoryAdapter.getItem(position).getId()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        scanHistoryAdapter.remove(position);
                    }
                });
    }

    private void showDeleteDialog(final int position) {
        // Long-press does nothing on the favourite and comment lists.
        if (!TYPE_ALL.equals(type)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new String[]{"删除该扫描记录？"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                realDeteleItem(dialogInterface, position);
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void afterInit() {
        // Needed for onScanSuccess to receive events; onDestroy unregisters the fragment.
        EventBusUtils.register(this);
        if (showTitle) {
            tb.setVisibility(View.VISIBLE);
        } else {
            tb.setVisibility(View.GONE);
        }
        tb.setTitle("扫码历史");
        // The delete-all icon is shown for every type, not only for scan history.
        tb.mRightTv2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.del));
        tb.mRightTv2.setVisibility(View.VISIBLE);
        tb.mRightTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeteleAll();
            }
        });
        // Load-more calls getData, which requests the page in the inherited pageNo.
        initRecyclerView(null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                showDeleteDialog(position);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                gotoScanDetail(position);
            }
        });
        // Loads the first page once the listeners are in place.
        getData();
    }


    @Override
    protected ListBaseAdapter getDataAdapter() {
        if (null != getArguments()) {
            showComment = getArguments().getBoolean(SHOW_COMMENT);
            showTitle = getArguments().getBoolean(SHOW_TITLE);
            // This getString variant returns TYPE_ALL when the key is absent or holds null.
            type = getArguments().getString(TYPE, TYPE_ALL);
        }
        scanHistoryAdapter = new ScanHistoryAdapterNew(getContext(), showComment);
        return scanHistoryAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onScanSuccess(ScanResultEntity resultEntity) {
        // A new scan restarts from page 1 with the rows cleared, so the new record is not appended
        // after stale pages.
        pageNo = 1;
        scanHistoryAdapter.clear();
        getData();
    }
}
