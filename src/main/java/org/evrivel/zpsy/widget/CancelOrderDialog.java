/*
 * Shows a dialog with a text field and two text buttons, confirm and cancel. Both buttons go to
 * one listener, which receives the clicked view plus the trimmed field text and has to tell the
 * buttons apart by view id. The dialog never dismisses itself, so that is left to the listener.
 * The listener comes from the constructor or from setAlertDialogFragmentListener.
 */
package org.evrivel.zpsy.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.evrivel.zpsy.R;

public class CancelOrderDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private EditText cancel_edit;
    public TextView tv_confirm, tv_cancel;
    private AlertDialogFragmentListener listener;

    /**
     * Used when the fragment is re-created with no arguments; the listener is not restored then
     * and must be set again through the setter.
     */
    public CancelOrderDialog() {
    }

    @SuppressLint("ValidFragment")
    public CancelOrderDialog(AlertDialogFragmentListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alert_cancel_order, null);
        initView();
        return view;
    }

    private void initView() {
        // Done here because getDialog() already exists when onCreateView runs; the transparent
        // window background lets the layout's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Tapping outside closes the dialog without calling the listener.
        getDialog().setCanceledOnTouchOutside(true);
        tv_confirm = (TextView) view.findViewById(R.id.tv_commit);
        tv_confirm.setOnClickListener(this);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        cancel_edit = (EditText) view.findViewById(R.id.cancel_edit);
    }

    @Override
    public void onClick(View v) {

        // Called for both buttons; trimming means whitespace-only input arrives as an empty
        // string.
        listener.onClick(v, cancel_edit.getText().toString().trim());

    }

    public void setAlertDialogFragmentListener(AlertDialogFragmentListener listener) {
        this.listener = listener;
    }

    public interface AlertDialogFragmentListener {
        void onClick(View view, String reason);
    }
}
