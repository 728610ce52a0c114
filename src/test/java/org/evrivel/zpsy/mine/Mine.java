package org.evrivel.zpsy.mine;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.fragment.MineFragment;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;

/** Steps only the Mine tests take: log out, tap a row by its text. */
class Mine {

    static void logout(MineFragment mine) {
        Phone.click(mine.getView().findViewById(R.id.logout));
        Phone.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Clicks the nearest view that listens for clicks, from v up (a list row for its text). */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        Phone.click(v);
    }
}
