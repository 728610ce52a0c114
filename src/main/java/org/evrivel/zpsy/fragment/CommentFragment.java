/*
 * Shows a comment input box with a send button. On send it checks login, then checks that the
 * trimmed text is nonempty and at most 150 characters, then posts a CommentReq built from the text
 * and the fragment's arguments. On success it clears the input and posts a CommentEntity on the
 * event bus, which CommentListFragment handles by reloading its first page. An error only closes
 * the loading popup.
 */
package org.evrivel.zpsy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.entity.request.CommentReq;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentFragment extends BaseFragment {


    private Bundle bundle;

    private EditText content;
    private TextView send;

    public static CommentFragment newInstance(Bundle bundle) {
        CommentFragment commentFragment = new CommentFragment();
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    protected View getCustomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // Expected to hold "id", "type" and "countryType", the keys
        // CommentListFragment.getCommentBundle writes. commitComment reads the bundle directly, so
        // it must not be null.
        bundle = getArguments();
        tb.setVisibility(View.GONE);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitComment();
            }
        });

    }

    private void commitComment() {
        if (!isLogin()) {
            // When logged out, the login screen opens and the typed text stays in the box.
            ActionUtils.gotoLoginActivity(getActivity());
        } else {
            String text = content.getText().toString().trim();
            if (isEmpty(text)) {
                showToast("评论内容不能为空");
            } else if (text.length() > 150) {
                showToast("评论字数超出长度限制，最长" + 150 + "字");
            } else {
                hideSoftInput();
                showJH();
                CommentReq commentReq = new CommentReq();
                commentReq.setContent(text);
                commentReq.setResourcesId(bundle.getString("id"));
                commentReq.setType(bundle.getString("type"));
                // countryType falls back to an empty string when absent, while id and type stay
                // null if missing.
                commentReq.setCountryType(bundle.getString("countryType", ""));
                // The request runs on the io scheduler, HttpResultFunc maps the response, and the
                // callbacks arrive on the main thread so they can touch views.
                getService().postComment(commentReq).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        hideJH();
                    }

                    @Override
                    public void onNext(String o) {
                        hideJH();
                        // CommentListFragment subscribes to this event and reloads from page 1, so
                        // a new comment appears in the list.
                        EventBusUtils.post(new CommentEntity());
                        showToast("评论成功");
                        content.setText("");
                    }
                });
            }
        }
    }

}
