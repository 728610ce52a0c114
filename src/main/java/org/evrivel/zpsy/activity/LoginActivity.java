/*
 * Login screen with three ways in: phone number plus SMS code, third-party authorization through
 * UMShareAPI, and eID. The SMS route goes getSMSCode, then the countdown, then commit posting
 * loginByPhone. The social route goes login3(SnsPlatform), then authListener turning the returned
 * data into a Login3Req, then login3(Login3Req). The eID route goes loginByEid fetching a
 * server-encoded sign, then realNamePki launching BlueFindEidActivity, then onEIDResult receiving
 * a Pair over EventBus and calling login3(Login3Req). Each successful login stores the user in
 * MyApp, posts it on EventBus and finishes the screen.
 */
package org.evrivel.zpsy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.activity.BlueFindEidActivity;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.EidEncodeEntity;
import org.evrivel.zpsy.entity.EidEncodeReq;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.entity.request.Login3Req;
import org.evrivel.zpsy.entity.request.LoginReq;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.PreferencesHelper;
import org.evrivel.zpsy.view.EditTextWithDel;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    View view;

    EditTextWithDel account;
    EditText code;
    Button login;
    TextView qqLogin;
    TextView chatLogin;
    TextView weiboLogin;
    TextView eidLogin;
    TextView getSMSCode;

    /**
     * Holds the SMS resend countdown; a new one is made on each startCountDown, and onDestroy
     * cancels the current one.
     */
    private CountDownTimer timer;

    /**
     * Receives the result of login3(SnsPlatform) and picks the regType from the platform: SINA
     * gives "4", QQ gives "3", and every other platform, here the WEIXIN button, gives "2".
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("取消了");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 授权数据含令牌，不写入日志
            LL.e(platform.name() + " action : " + action);
            // The raw authorization map is handed whole to Login3Req; only regType is set here.
            Login3Req req = new Login3Req(data);
            if (platform == SHARE_MEDIA.SINA) {
                req.setRegType("4");
            } else if (platform == SHARE_MEDIA.QQ) {
                req.setRegType("3");
            } else {
                req.setRegType("2");
            }
            login3(req);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("失败：" + t.getMessage());
        }

    };

    /**
     * Requests an SMS code for the typed mobile number with type "1"; an empty number stops at a
     * toast before any request is sent.
     */
    private void getSMSCode() {
        String mobile = account.getEditableText().toString();
        if (isEmpty(mobile)) {
            showToast("手机号不能为空");
        } else {
            showJH();
            // The request runs on the IO scheduler, HttpResultFunc unwraps the response, and the
            // callbacks run on the main thread so hideJH, toasts and the countdown can touch
            // views.
            getService().getAuthorizationCode(mobile, "1").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideJH();
                    // The countdown also starts on failure, so the button stays disabled for 60
                    // seconds whether or not the code was sent.
                    startCountDown();

                }

                @Override
                public void onNext(String s) {
                    hideJH();
                    showToast("验证码发送成功");
                    startCountDown();
                }
            });
        }
    }

    @Override
    protected View getCustomView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        return view;
    }

    @Override
    protected void initData() {
        // Prefills the number that commit saved under "last_account" after the last successful
        // phone login.
        String mobile = PreferencesHelper.getString("last_account");
        if (!isEmpty(mobile)) {
            account.setText(mobile);
        }

        initUmeng();


    }

    private void initUmeng() {
        // Asks UMShareAPI for an authorization result carried in an empty Bundle; these callbacks
        // only show toasts and never start a login.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, new Bundle(), new UMAuthListener() {
            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), "onRestoreInstanceState Authorize onCancel", Toast.LENGTH_SHORT).show();
            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(getApplicationContext(), "onRestoreInstanceState Authorize succeed", Toast.LENGTH_SHORT).show();
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "onRestoreInstanceState Authorize onError", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Starts third-party authorization for the given platform; the outcome arrives in
     * authListener, whose onComplete continues with login3(Login3Req).
     */
    private void login3(SnsPlatform platform) {

        UMShareAPI.get(MyApp.getApp()).getPlatformInfo(this, platform.mPlatform, authListener);
    }

    /**
     * Final step shared by the social and eID routes; unlike commit it does not save
     * "last_account".
     */
    private void login3(Login3Req req) {
        LL.e("req >>" + new Gson().toJson(req));
        showJH("正在登录");
        getService().loginAppByTencentAndSina(req).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<UserDetailEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideJH();
            }

            @Override
            public void onNext(UserDetailEntity entity) {
                hideJH();
                MyApp.getApp().setUser(entity);
                EventBusUtils.post(entity);
                finish();
            }
        });
    }

    /**
     * Builds a JSON plain text with app_id and a 14-digit yyyyMMddHHmmss biz_time, has the server
     * encode it, and passes the encoded value to realNamePki as the app sign. If putOpt throws,
     * the request is still sent with whatever fields were already added.
     */
    private void loginByEid() {


        JSONObject plainText = new JSONObject();
        try {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String strTime = simpleDateFormat.format(date);


            plainText.putOpt("app_id", "YOUR_EID_APP_ID");
            plainText.putOpt("biz_time", strTime);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        EidEncodeReq req = new EidEncodeReq();
        req.setPlainText(plainText.toString());
        getService().encodeEid(req).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<EidEncodeEntity>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideJH();
            }

            @Override
            public void onNext(EidEncodeEntity eidEncodeEntity) {
                hideJH();
                realNamePki(eidEncodeEntity.getEncode());
            }
        });
    }

    private void loginByQQ() {
        login3(SHARE_MEDIA.QQ.toSnsPlatform());
    }

    private void loginByWechat() {
        login3(SHARE_MEDIA.WEIXIN.toSnsPlatform());
    }

    private void loginByWeibo() {
        login3(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    /**
     * Launches BlueFindEidActivity for a "RealNameLoginPKI" request in "Mode_Blue_Nfc" mode; the
     * signData from encodeEid goes in as APP_SIGN.
     */
    private void realNamePki(String signData) {
        // eID集成操作步骤1：调用蓝牙识别控件
        String appId = "YOUR_EID_APP_ID";
        // A fresh UUID for every attempt, reused both as BIZ_SEQ_ID and inside DATA_TO_SIGN so the
        // two match.
        String bizSeqID = UUID.randomUUID().toString();

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = simpleDateFormat.format(date);
        // The string to sign joins the 14-digit time, the sequence id and a fixed suffix with
        // colons.
        String dataToSign = strTime + ":" + bizSeqID + ":888888";
        Intent intent = new Intent(LoginActivity.this, BlueFindEidActivity.class);
        intent.putExtra("MODE", "Mode_Blue_Nfc");
        intent.putExtra("APP_SIGN", signData);
        intent.putExtra("APP_ID", appId);
        intent.putExtra("BIZ_SEQ_ID", bizSeqID);
        intent.putExtra("SERVICE_ID", "RealNameLoginPKI");
        // Names a handler class by string for the eID component; the login itself continues only
        // when onEIDResult receives its Pair event.
        intent.putExtra("HANDLER", "org.evrivel.zpsy.activity.MyHandler");
        intent.putExtra("EXTRA", "");
        intent.putExtra("DATA_TO_SIGN", dataToSign);
        intent.putExtra("TOKEN", false);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registering here lets onEIDResult receive events from view setup until onDestroy
        // unregisters.
        EventBusUtils.register(this);
        // tb is the toolbar from BaseActivity; this screen hides it.
        tb.setVisibility(View.GONE);
        account = (EditTextWithDel) findViewById(R.id.account);
        account.setOnClickListener(this);
        code = (EditText) findViewById(R.id.code);
        code.setOnClickListener(this);

        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        qqLogin = (TextView) findViewById(R.id.qq_login);
        qqLogin.setOnClickListener(this);
        chatLogin = (TextView) findViewById(R.id.chat_login);
        chatLogin.setOnClickListener(this);
        weiboLogin = (TextView) findViewById(R.id.weibo_login);
        weiboLogin.setOnClickListener(this);
        eidLogin = (TextView) findViewById(R.id.eid_login);
        eidLogin.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        getSMSCode = (TextView) findViewById(R.id.get_sms_code);
        getSMSCode.setOnClickListener(this);

        findViewById(R.id.agreement).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so authorizations that return through
        // another activity can reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_sms_code:
                getSMSCode();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.login:
                commit();
                break;
            case R.id.weibo_login:
                loginByWeibo();
                break;
            case R.id.qq_login:
                loginByQQ();
                break;
            case R.id.chat_login:
                loginByWechat();
                break;
            case R.id.eid_login:
                loginByEid();
                break;
            case R.id.agreement:
                ActionUtils.toWebViewActivity(LoginActivity.this, getString(R.string.declare), "http://app.example/#/agreement");
                break;
        }
    }


    /**
     * Cancelling the timer keeps onTick and onFinish from writing to getSMSCode after the screen
     * is gone; the Umeng release and EventBus unregister mirror the setup in initUmeng and
     * initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        UMShareAPI.get(this).release();
        EventBusUtils.unregister(this);
    }

    /**
     * A true first value means eID succeeded; second then becomes the authId of a regType "6"
     * login. A false value only shows a toast.
     */
    @Subscribe
    public void onEIDResult(Pair<Boolean, String> result) {
        if (result.first) {
            Login3Req req = new Login3Req();
            req.setAuthId(result.second);
            req.setRegType("6");
            login3(req);
        } else {

            showToast("eID 验证失败");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI put its own state into outState alongside the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    /**
     * Counts down 60000 ms in 1000 ms ticks; the label shows the whole seconds left, e.g. 59000 /
     * 1000 gives "59s". The button is disabled until onFinish restores the label and re-enables
     * it.
     */
    private void startCountDown() {
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSMSCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                getSMSCode.setText("立即获取");
                getSMSCode.setEnabled(true);
            }
        };
        timer.start();
        getSMSCode.setEnabled(false);
    }

    private boolean validatePassword(String password) {
        // Only a length of exactly six passes: "12345" and "1234567" both fail, "123456" passes.
        return password.length() == 6;
    }

    /**
     * Checks the inputs in order: empty number, a space in the code, empty code, then length. The
     * first failure shows a toast and moves focus to the offending field; only when all checks
     * pass is the request sent.
     */
    public void commit() {
        hideSoftInput();
        if (isEmpty(account.getText().toString())) {
            showToast("手机号不能为空");
            account.requestFocus();
        } else if (code.getText().toString().contains(" ")) {
            showToast("验证码不能包含空格");
            code.requestFocus();
        } else if (isEmpty(code.getText().toString())) {
            showToast("验证码不能为空");
            code.requestFocus();
        } else if (!validatePassword(code.getText().toString())) {
            showToast("验证码最少6位");
            code.requestFocus();
        } else {
            showJH("正在登录...");
            LoginReq req = new LoginReq();
            req.setMobile(account.getText().toString());
            // The SMS code travels in the request's password field.
            req.setPassword(code.getText().toString());
            getService().loginByPhone(req).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new HttpResultFunc()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<UserDetailEntity>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideJH();
                }

                @Override
                public void onNext(UserDetailEntity userDetailEntity) {
                    hideJH();
                    // The number is saved only after the server accepts the login, so initData
                    // never prefills a rejected number.
                    PreferencesHelper.putString("last_account", account.getText().toString());
                    MyApp.getApp().setUser(userDetailEntity);
                    EventBusUtils.post(userDetailEntity);
                    finish();
                }
            });
        }
    }
}
