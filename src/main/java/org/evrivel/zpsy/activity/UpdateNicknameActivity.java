/*
 * Lets the user edit their nickname. initView binds the field and a Save action on the toolbar,
 * and initData fills the field from the app's cached user detail. commitData sends the new name
 * and, on success, sets it on that cached user. It then posts the user on the event bus and closes
 * the screen.
 */
package org.evrivel.zpsy.activity;

import android.view.View;
import android.widget.EditText;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.entity.request.UpdateProfileReq;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateNicknameActivity extends BaseActivity {
    String oldNick;
    private EditText nickname;
    private UserDetailEntity user;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_update_nickname, null);
    }

    @Override
    protected void initData() {
        // Needs nickname already bound, so this relies on initView having run, and it assumes the
        // app holds a user detail.
        user = MyApp.getApp().getUserDetail();
        oldNick = user.getNickname();
        nickname.setText(oldNick);

    }

    private void commitData() {
        UpdateProfileReq params = new UpdateProfileReq();
        // The field's current text is sent exactly as typed.
        params.setNickname(nickname.getEditableText().toString());
        getService()
                .updateProfile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpResultFunc<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJH();
                    }


                    @Override
                    public void onNext(String id) {
                        hideJH();
                        // Reads the field again after the server accepts, sets it on the cached
                        // user, then posts that user on the event bus before closing.
                        user.setNickname(nickname.getEditableText().toString());
                        EventBusUtils.post(user);
                        finish();
                    }
                });


    }

    @Override
    protected void initView() {
        tb.setTitle("昵称");
        tb.mRightTv2.setVisibility(View.VISIBLE);
        tb.mRightTv2.setText("保存");
        tb.mRightTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        nickname = (EditText) findViewById(R.id.nickname);

    }
}
