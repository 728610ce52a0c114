/*
 * Shows the user's messages as a paged list. afterInit hides the toolbar, registers a load-more
 * callback that calls getData again, shows a loading indicator and requests the first page. Each
 * getData call fetches the page at pageNo and passes the result to handlerData. The loading
 * indicator is hidden on both success and error.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.List;

import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.adapter.MessageListAdapter;
import org.evrivel.zpsy.entity.MessageEntity;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageListFragment extends BaseListFramgent {

    private MessageListAdapter messageListAdapter;

    /**
     * Factory that sets the caller's bundle as the fragment's arguments.
     */
    public static MessageListFragment getInstance(Bundle bundle) {
        MessageListFragment messageListFragment = new MessageListFragment();
        messageListFragment.setArguments(bundle);
        return messageListFragment;
    }

    @Override
    protected ListBaseAdapter getDataAdapter() {
        messageListAdapter = new MessageListAdapter(getActivity());
        return messageListAdapter;
    }

    @Override
    protected void afterInit() {
        tb.setVisibility(View.GONE);

        // No refresh listener is passed. Load-more calls getData, which requests the page at the
        // current pageNo.
        initRecyclerView(null, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                gotoMessageDetail(position);
            }
        });

        setNoDataTips("没有消息");

        // The indicator shown here is hidden in onNext or onError of the request that follows.
        showJH();
        getData();
    }

    private void gotoMessageDetail(int position) {
    }

    private void getData(){

        getService().getMessageList(pageNo).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<MessageEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJH();
                    }

                    @Override
                    public void onNext(List<MessageEntity> list) {
                        hideJH();
                        handlerData(list);
                    }

                });
        // Runs as soon as the request starts, before any response arrives: the result is delivered
        // later on the main thread, after this method has returned.
        messageListAdapter.notifyDataSetChanged();
    }

}
