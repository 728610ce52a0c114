/*
 * Drives one progress dialog from Handler messages. SHOW_PROGRESS_DIALOG creates and shows it only
 * when none exists, DISMISS_PROGRESS_DIALOG closes and forgets it, and any other what value is
 * ignored. Callers on any thread can therefore send messages, and all dialog work happens on the
 * main looper.
 */
package org.evrivel.zpsy.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Shows (message 1) and dismisses (message 2) a progress dialog on the main thread. Cancelling
 * the dialog reaches the ProgressCancelListener.
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog pd;

    private Context context;
    private boolean cancelable;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        // The context's main looper, so handleMessage touches the dialog on the UI thread even
        // when messages are sent from a worker.
        super(context.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // A second show message while a dialog exists does nothing, so only one dialog is ever up.
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setCancelable(cancelable);
            // The cancel hook is set only for a cancelable dialog; then the listener given to the
            // constructor must be non-null, or a cancel would fail here.
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            // Dropping the reference lets the next show build a fresh dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
