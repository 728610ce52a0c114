/*
 * Dialog button handler that dismisses the dialog and restarts the Bluetooth scan on the
 * BlueFindEidActivity it was created for.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueFindConfirmListener implements DialogInterface.OnClickListener
{

    private BlueFindEidActivity activity;

    BlueFindConfirmListener(BlueFindEidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.startScan();
    }
}
