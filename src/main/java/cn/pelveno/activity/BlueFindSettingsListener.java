/*
 * Dialog click handler that dismisses the dialog, calls the activity's openBluetoothSettings, then
 * finishes that activity.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueFindSettingsListener implements DialogInterface.OnClickListener {

    private BlueFindEidActivity activity;

    BlueFindSettingsListener(BlueFindEidActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.openBluetoothSettings();
        // Runs for any button clicked, since which is never checked.
        activity.finish();
    }
}
