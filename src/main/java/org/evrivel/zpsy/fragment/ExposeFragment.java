/*
 * Shows a paged list of exposure entries and switches its data source by the "type" argument: the
 * full list, the user's commented exposures, commented zpyx entries, favourite exposures or
 * favourite zpyx entries. getDataAdapter reads the arguments and builds the adapter. afterInit
 * then sets up the toolbar and paging and loads the first page. Each later load-more event calls
 * getData again with the inherited pageNo. Comment results are turned into ExposeEntity items, so
 * the list adapter always receives the same item type. A tap opens either the exposure detail
 * screen or the zpyx detail screen, chosen by the item's own type.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.evrivel.zpsy.adapter.ExposeListAdapter;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExposeFragment extends BaseListFramgent<ExposeEntity> {

    /**
     * Argument keys read in getDataAdapter: TYPE picks the endpoint, DATA_TYPE is passed to the
     * all-items request, and SHOW_COMMENT and SHOW_TITLE below toggle the layout.
     */
    public static final String TYPE = "type";
    public static final String DATA_TYPE = "data_type";
    /**
     * Values for DATA_TYPE; DATA_TYPE_1 is also the item type that gotoExposeDetail compares
     * against.
     */
    public static final String DATA_TYPE_1 = "1";
    public static final String DATA_TYPE_2 = "2";
    public static final String DATA_TYPE_3 = "3";
    /**
     * Values for TYPE; getData has one case for each of these five, and any other value loads
     * nothing.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_ZPYX_FAVED = "zpyx";
    public static final String TYPE_EXPOSE_FAVED = "faved";
    public static final String TYPE_ZPYX_COMMENT = "zpyx_comment";
    public static final String TYPE_EXPOSE_COMMENT = "comment";
    private String data_type = DATA_TYPE_1;
    private String type = TYPE_ALL;
    private ExposeListAdapter exposeListAdapter;

    public static final String SHOW_COMMENT = "show_comment";
    public static final String SHOW_TITLE = "show_title";

    /**
     * showTitle and showComment are set only in getDataAdapter; showClazz only ever changes from
     * true to false, for the two zpyx types.
     */
    private boolean showTitle = false;
    private boolean showComment = false;
    private boolean showClazz = true;

    /**
     * Requests the current pageNo for the current type on an IO thread and handles the result on
     * the main thread. Every branch hides the loading indicator on both success and error, then
     * passes an ExposeEntity list to handlerData.
     */
    private void getData() {
        switch (type) {
            case TYPE_ALL:
                getService().getExposeList(pageNo,data_type)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new HttpResultFunc())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<ExposeEntity>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideJH();
                            }

                            @Override
                            public void onNext(List<ExposeEntity> expose) {
                                hideJH();
                                handlerData(expose);
                            }
                        });
                break;
            case TYPE_EXPOSE_COMMENT:
                getService().getCommentsExposeList(pageNo)
                        .subscribeOn(Schedulers.io())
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
                            public void onNext(List<CommentEntity> comments) {
                                hideJH();
                                // Only comments that carry a nested exposure become list items.
                                // For example, 10 comments where 2 have no exposure give a page of
                                // 8 items.
                                List<ExposeEntity> exposes = new ArrayList<>();
                                for (CommentEntity comment : comments) {
                                    ExposeEntity item = comment.getCeccExposurebar();
                                    if (item != null) {
                                        // The nested entity takes the comment's resource id, so
                                        // opening it later uses the commented resource's id.
                                        item.setId(comment.getResourcesId());
                                        // The comment's link back to the exposure is cleared
                                        // before the comment is attached to it, so item and
                                        // comment do not refer to each other.
                                        comment.setCeccExposurebar(null);
                                        item.setComment(comment);
                                        exposes.add(item);
                                    }
                                }
                                handlerData(exposes);
                            }
                        });
                break;
            case TYPE_ZPYX_COMMENT:
                getService().getMyPreferenceComment(pageNo)
                        .subscribeOn(Schedulers.io())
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
                            public void onNext(List<CommentEntity> comments) {
                                hideJH();
                                List<ExposeEntity> exposes = new ArrayList<>();
                                for (CommentEntity comment : comments) {
                                    // Same conversion as the exposure-comment branch, but it reads
                                    // and clears the preference field instead.
                                    ExposeEntity item = comment.getCeccPreference();
                                    if (item != null) {
                                        item.setId(comment.getResourcesId());
                                        comment.setCeccPreference(null);
                                        item.setComment(comment);
                                        exposes.add(item);
                                    }
                                }
                                handlerData(exposes);
                            }
                        });
                break;
            case TYPE_EXPOSE_FAVED:
                getService().getFavedExposeList(pageNo)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new HttpResultFunc())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<ExposeEntity>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideJH();
                            }

                            @Override
                            public void onNext(List<ExposeEntity> expose) {
                                hideJH();
                                handlerData(expose);
                            }
                        });
                break;
            case TYPE_ZPYX_FAVED:
                getService().getfavoritesPreferenceList(pageNo)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .map(new HttpResultFunc())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<ExposeEntity>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideJH();
                            }

                            @Override
                            public void onNext(List<ExposeEntity> expose) {
                                hideJH();
                                handlerData(expose);
                            }
                        });
                break;
        }

    }

    /**
     * Arguments must be set here, before the fragment is attached, because getDataAdapter reads
     * them later.
     */
    public static ExposeFragment getInstance(Bundle bundle) {
        ExposeFragment exposeFragment = new ExposeFragment();
        exposeFragment.setArguments(bundle);
        return exposeFragment;
    }

    @Override
    protected void afterInit() {
        // showTitle comes from the arguments only inside getDataAdapter, so the toolbar honours
        // SHOW_TITLE only if the adapter was created before this method runs.
        if (showTitle) {
            tb.setVisibility(View.VISIBLE);
        } else {
            tb.setVisibility(View.GONE);
        }
        tb.setTitle("发现");
        // Each load-more event fetches the next page through the same type-based switch.
        initRecyclerView(null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The clicked position is used as an index into exposeListAdapter.
                gotoExposeDetail(i);
            }
        });
        // Loads the first page right after the list is set up.
        getData();
    }

    private void gotoExposeDetail(int position) {
        ExposeEntity item = exposeListAdapter.getItem(position);
        // Items whose type is "1" open the exposure detail; any other type, including null, opens
        // the zpyx detail.
        if (DATA_TYPE_1.equals(item.getType())) {
            ActionUtils.gotoExposeDetail(getActivity(), item);
        } else {
            ActionUtils.gotoZPYXDetail(getActivity(), item);
        }
    }

    @Override
    protected ListBaseAdapter getDataAdapter() {
        // Without arguments, the field defaults stay in place (type "all", data_type "1"). With
        // arguments, a missing key becomes null for the strings and false for the booleans.
        if (getArguments() != null) {
            showComment = getArguments().getBoolean(SHOW_COMMENT);
            showTitle = getArguments().getBoolean(SHOW_TITLE);
            type = getArguments().getString(TYPE);
            data_type = getArguments().getString(DATA_TYPE);
        }
        // When isEmpty(type) holds, type becomes an empty string. That value matches no case in
        // getData, so no request is sent, and the string switch never receives null.
        if (isEmpty(type)) {
            type = "";
        }

        // Zpyx favourites and zpyx comments are shown without the class field; this must be
        // decided before the adapter is built.
        if (type.equals(TYPE_ZPYX_FAVED) || type.equals(TYPE_ZPYX_COMMENT)) {
            showClazz = false;
        }
        exposeListAdapter = new ExposeListAdapter(getContext(), showComment, showClazz);
        return exposeListAdapter;
    }

    public void hideTitle() {
        tb.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment while its loading indicator is up removes the indicator, so it does
        // not stay over the screen that replaces it.
        if (isShowJH() && hidden) {
            hideJH();
        }
    }
}
