// Stand-in for the GridPasswordView library (com.jungly.gridpasswordview), written for this
// project: a row of six cells that shows one mask dot per digit of the password set or typed.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    private static final int LENGTH = 6;

    private String password = "";

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        // This stub always has six cells and passes attrs only to LinearLayout, while the library
        // reads its password length and colors from layout attributes.
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public String getPassWord() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password.length() > LENGTH ? password.substring(0, LENGTH) : password;
        for (int i = 0; i < LENGTH; i++) {
            ((TextView) getChildAt(i)).setText(i < this.password.length() ? "●" : "");
        }
    }

    public void clearPassword() {
        setPassword("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            setPassword(password + (keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL && password.length() > 0) {
            setPassword(password.substring(0, password.length() - 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
