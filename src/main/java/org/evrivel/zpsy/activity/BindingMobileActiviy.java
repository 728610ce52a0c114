/*
 * Both buttons go through onClick, which first rejects an empty number for either one. The SMS
 * button requests a code for the number and stays disabled until the request fails, or until 60 s
 * after it succeeds. Commit checks that the code has six characters, then sends the number and
 * code to bindMobile. On success it updates the cached user's mobile before closing the screen.
 */
package org.evrivel.zpsy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.entity.request.LoginReq;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Binds a mobile number to an account that has none (QQ, WeChat, Weibo or eID login): an SMS code
 * is sent to the number, then number and code go to bindMobile. On success the user is posted so
 * the profile redraws.
 */
public class BindingMobileActiviy extends BaseActivity implements View.OnClickListener {

    private EditText mobile;
    private EditText code;

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_binding_mobile, null);
    }

    @Override
    protected void initView() {
        tb.setTitle(getString(R.string.bind_mobile));
        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        findViewById(R.id.get_sms_code).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The number is trimmed once and captured by the callbacks, so the mobile stored on
        // success is the one that was sent, even if the field is edited meanwhile.
        final String number = mobile.getText().toString().trim();
        if (isEmpty(number)) {
            showToast("手机号不能为空");
        } else if (v.getId() == R.id.get_sms_code) {
            // The button is disabled before the request, so repeated taps cannot send several
            // codes while one is pending.
            v.setEnabled(false);
            // Network work runs on the io scheduler and the callbacks run on the main thread,
            // where the button and toasts may be touched.
            getService().getAuthorizationCode(number, "1").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc<String>()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only a failed request re-enables the button at once, so the user can retry
                    // straight away.
                    v.setEnabled(true);
                }

                @Override
                public void onNext(String s) {
                    showToast("验证码发送成功");
                    // a new code may be asked for after the 60 s that the login screen waits
                    v.postDelayed(() -> v.setEnabled(true), 60 * 1000);
                }
            });
        } else if (code.getText().toString().trim().length() != 6) {
            // Only the length is checked, not the characters, so any six characters pass.
            showToast("请输入6位验证码");
        } else {
            // The loading popup stays up until either callback hides it.
            showJH();
            LoginReq req = new LoginReq();
            req.setMobile(number);
            // The SMS code travels in LoginReq's password field.
            req.setPassword(code.getText().toString().trim());
            getService().bindMobile(req).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc<String>()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideJH();
                }

                @Override
                public void onNext(String s) {
                    hideJH();
                    // Requires a logged-in user in MyApp; the cached object is changed in place
                    // and not fetched again.
                    UserDetailEntity user = MyApp.getApp().getUserDetail();
                    user.setMobile(number);
                    EventBusUtils.post(user);
                    finish();
                }
            });
        }
    }
}
