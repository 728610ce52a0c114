/*
 * Dialog button handler that dismisses the dialog and finishes the BlueFindEidActivity it was
 * created for, which ends the Bluetooth search screen.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

final class BlueFindCloseListener implements DialogInterface.OnClickListener
{

    private BlueFindEidActivity activity;

    BlueFindCloseListener(BlueFindEidActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.finish();
    }
}
