/*
 * Base RxJava subscriber that shows a progress dialog when the subscription starts and dismisses
 * it on completion or error. It sends show and dismiss messages to a ProgressDialogHandler and
 * passes itself to that handler as the cancel listener. Subclasses supply onNext.
 */
package org.evrivel.zpsy.subscribers;

import android.content.Context;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.evrivel.zpsy.progress.ProgressCancelListener;
import org.evrivel.zpsy.progress.ProgressDialogHandler;

import rx.Subscriber;

/**
 * 订阅期间显示可取消的 ProgressDialog
 */

public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    /**
     * Set to null after the first dismissal, so the dialog is dismissed at most once and a later
     * show sends nothing.
     */
    private ProgressDialogHandler mProgressDialogHandler;

    private Context context;

    public ProgressSubscriber(Context context) {
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
    }

    private void dismissProgressDialog(){
        if (mProgressDialogHandler != null) {
            // 2: 关闭对话框
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Clearing the handler makes repeated onCompleted or onError calls send no further
            // dismiss messages.
            mProgressDialogHandler = null;
        }
    }

    private void showProgressDialog(){
        if (mProgressDialogHandler != null) {
            // 1: 显示对话框
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    @Override
    public void onCancelProgress() {
        // Checks the state first, so a repeated cancel does not unsubscribe twice.
        if(!this.isUnsubscribed()){
            this.unsubscribe();
        }
    }

    /**
     * 订阅开始时调用
     * 显示ProgressDialog
     */
    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        // Timeouts and refused connections share one network message; any other error shows its
        // own message. In each case the dialog is dismissed after the toast.
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        } else if (e instanceof ConnectException) {
            Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        dismissProgressDialog();
    }

}
