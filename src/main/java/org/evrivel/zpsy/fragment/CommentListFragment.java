/*
 * Shows the paged comments for one resource, with a header that displays the total count.
 * afterInit registers for bus events, enables load-more only, reads id, type and the hot flag from
 * the arguments, adds the header and loads the current page. Each response is appended through
 * handlerData and updates the header count. A CommentEntity event, as CommentFragment posts after
 * a successful comment, resets to page 1 and reloads.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.adapter.CommentListAdapter;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.entity.CommentListEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.Utils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评价列表
 */

public class CommentListFragment extends BaseListFramgent {

    /**
     * CommentFragment reads the same literal strings "id", "type" and "countryType", so changing a
     * value here breaks that reader.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String IS_HOT = "is_hot";
    public static final String COUNTRYTYPE = "countryType";

    String id;
    String type;
    boolean isHot;

    private TextView commentListTitle;
    private CommentListAdapter commentListAdapter;

    private void addHeader() {
        // body is passed only to produce layout params; the view is not attached there but added
        // as the adapter's header.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.title_line, body, false);
        commentListTitle = (TextView) root.findViewById(R.id.tv);
        // 53 and 20 are dp values converted to pixels for the current screen density.
        commentListTitle.getLayoutParams().height = Utils.dip2px(getContext(), 53);
        commentListTitle.setPadding(Utils.dip2px(getContext(), 20), 0, 0, 0);
        commentListTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The placeholder stays until a response reports a count above zero.
        commentListTitle.setText("评论( )");
        adapter.addHeaderView(root);
    }

    private void fillData(List<CommentEntity> list) {
        commentListAdapter.addAll(list);
        commentListAdapter.notifyDataSetChanged();
    }

    public static Bundle getCommentBundle(String id, String type, boolean isHot, String countryType) {

        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        bundle.putString(TYPE, type);
        bundle.putBoolean(IS_HOT, isHot);
        bundle.putString(COUNTRYTYPE, countryType);
        return bundle;
    }

    private void getData() {
        // Requests the current pageNo; handlerData advances it only when the page has comments.
        getService().getCommentList(id, type, isHot, pageNo)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommentListEntity>() {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        hideJH();
                    }

                    @Override
                    public void onNext(CommentListEntity listEntity) {
                        // Closes the popup opened by getFirstPage; with no popup this does
                        // nothing.
                        hideJH();
                        handlerData(listEntity.getList_comment());
                        updateCommentTitleCount(listEntity.getSum());
                    }
                });
    }

    public static CommentListFragment newInstance(Bundle bundle) {

        // With a null bundle an empty one is used, so afterInit still loads, with id and type null
        // and isHot false.
        bundle = bundle == null ? new Bundle() : bundle;
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateCommentTitleCount(int sum) {
        // A sum of 0 or less leaves the previous title; a sum of 12 gives "评论(12)".
        if (sum > 0) {
            commentListTitle.setText("评论(" + sum + ")");
        }
    }

    @Override
    protected void afterInit() {
        EventBusUtils.register(this);
        tb.setVisibility(View.GONE);
        initRecyclerView(null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        setNoDataTips("没有评论");
        if (getArguments() != null) {
            id = getArguments().getString(ID);
            type = getArguments().getString(TYPE);
            isHot = getArguments().getBoolean(IS_HOT, false);
            addHeader();
            getData();
        }
    }

    @Override
    protected ListBaseAdapter getDataAdapter() {
        commentListAdapter = new CommentListAdapter(getContext());
        return commentListAdapter;
    }

    /**
     * Reset order matters: pageNo goes back to 1 and the adapter is emptied before loading, so
     * page 1 is not appended after old rows.
     */
    public void getFirstPage() {
        showJH();
        pageNo = 1;
        commentListAdapter.clear();
        commentListAdapter.notifyDataSetChanged();
        getData();
    }

    @Subscribe
    public void onCommentAdded(CommentEntity commentEntity) {
        getFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterInit so the destroyed fragment stops receiving
        // events.
        EventBusUtils.unregister(this);
    }

}
