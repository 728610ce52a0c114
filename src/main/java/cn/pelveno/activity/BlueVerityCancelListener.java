/*
 * Click listener that dismisses its dialog and finishes the owning BlueVerityEidActivity,
 * whichever button was pressed.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

/**
 * 点击对话框按钮退出
 * 
 */
final class BlueVerityCancelListener implements DialogInterface.OnClickListener {

	private BlueVerityEidActivity activity = null;

	BlueVerityCancelListener(BlueVerityEidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
