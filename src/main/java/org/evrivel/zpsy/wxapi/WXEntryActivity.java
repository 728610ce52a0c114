package org.evrivel.zpsy.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
