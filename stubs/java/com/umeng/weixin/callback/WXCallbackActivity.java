// Stand-in for the share/sign-in SDK's WeChat part (com.umeng.weixin.callback), written for this project:
// the screen WeChat returns to. This stand-in starts no WeChat, so there is no answer to take in and the
// screen closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
