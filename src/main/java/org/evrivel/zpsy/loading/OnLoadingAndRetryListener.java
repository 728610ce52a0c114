package org.evrivel.zpsy.loading;

import android.view.View;

/**
 * Lets the screen wire its retry action into the retry view of a LoadingAndRetryManager.
 */
public interface OnLoadingAndRetryListener {
    void setRetryEvent(View retryView);
}
