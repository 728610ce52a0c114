/*
 * On any dialog button click, closes the dialog first and then finishes the BlueFindEidActivity
 * supplied to the constructor.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

/**
 * 点击对话框按钮退出
 * 
 */
final class BlueFindExitListener implements DialogInterface.OnClickListener {

	private BlueFindEidActivity activity = null;

	BlueFindExitListener(BlueFindEidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
