/*
 * Single-method callback invoked when a progress display is cancelled.
 */
package org.evrivel.zpsy.progress;

/**
 * 进度取消监听
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
