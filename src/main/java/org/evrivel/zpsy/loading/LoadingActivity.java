/*
 * Demo screen that wraps its layout in a LoadingAndRetryManager and shows the loading view. After
 * a two-second background wait, it randomly switches to the content, retry or empty view. The
 * listener given to generate binds the retry view's button, and each click calls loadData again,
 * so the cycle can repeat.
 */
package org.evrivel.zpsy.loading;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import org.evrivel.zpsy.R;

public class LoadingActivity extends AppCompatActivity {

    LoadingAndRetryManager mLoadingAndRetryManager;

    private void loadData() {
        mLoadingAndRetryManager.showLoading();
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // About 20% content (above 0.8), 40% retry (0.4 to 0.8) and 40% empty (0.4 or
                // below).
                double status = Math.random();
                if (status > 0.8) {
                    mLoadingAndRetryManager.showContent();
                } else if (status > 0.4) {
                    mLoadingAndRetryManager.showRetry();
                } else {
                    mLoadingAndRetryManager.showEmpty();
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        // The listener hands the retry view to setRetryEvent so its button can be bound.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                LoadingActivity.this.setRetryEvent(retryView);
            }
        });

        // This runs after generate because loadData calls methods on mLoadingAndRetryManager.
        loadData();
    }

    public void setRetryEvent(View retryView) {
        View retryBt = retryView.findViewById(R.id.empty_retry_bt);
        retryBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LoadingActivity.this, "retry event invoked", Toast.LENGTH_SHORT).show();
                // Each click starts another worker thread, and earlier threads keep running.
                loadData();
            }
        });
    }
}
