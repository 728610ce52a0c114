/*
 * Keeps the splash screen up for at least two seconds after initView, then opens MainActivity and
 * finishes. The timer is a delayed WHAT_START message on a WeakHandler. onResume schedules it for
 * whatever is left of the delay, onPause cancels it, and onDestroy cancels it and also detaches
 * the callback.
 */
package org.evrivel.zpsy.activity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.utils.ActivityUtils;
import org.evrivel.zpsy.utils.WeakHandler;

public class SplashActivity extends BaseActivity {
  private static final long DELAY_MILLIS = 2000;
  private static final int WHAT_START = 0x1001;

  /**
   * Set once in initView, so time spent paused still counts toward the delay.
   */
  private long mLoadingTime;
  private final WeakHandler mHandler = new WeakHandler(this);

  @Override protected View getCustomView() {
    return View.inflate(this, R.layout.activity_splash, null);
  }

  @Override protected void initData() {

  }

  @Override protected void initView() {
    tb.setVisibility(View.GONE);
    mLoadingTime = System.currentTimeMillis();
    mHandler.setCallback(mOnMessageCallback);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    removeDelayedMessage();
    mHandler.removeCallback();
  }

  /**
   * Consumes the Back key so the splash cannot be dismissed; other keys get the default handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  }

  @Override protected void onPause() {
    super.onPause();
    removeDelayedMessage();
  }

  @Override protected void onResume() {
    super.onResume();
    processResume();
  }

  private void goHome() {
    ActivityUtils.toActivity(SplashActivity.this, MainActivity.class);
    finish();
  }

  /**
   * Resumed 500 ms after start, the message goes out in 1500 ms; after a pause lasting past two
   * seconds, it is sent at once.
   */
  private void processResume() {
    long elapsed = System.currentTimeMillis() - mLoadingTime;
    if (elapsed >= DELAY_MILLIS) {
      sendDelayedMessage(0);
    } else {
      sendDelayedMessage(DELAY_MILLIS - elapsed);
    }
  }

  private void removeDelayedMessage() {
    if (mHandler.hasMessages(WHAT_START)) {
      mHandler.removeMessages(WHAT_START);
    }
  }

  private void sendDelayedMessage(long delayMillis) {
    mHandler.sendEmptyMessageDelayed(WHAT_START, delayMillis);
  }

  private WeakHandler.OnMessageCallback mOnMessageCallback = new WeakHandler.OnMessageCallback() {
    @Override public void callback(Message msg) {
      switch (msg.what) {
        case WHAT_START:
          goHome();
          break;
      }
    }
  };
}
