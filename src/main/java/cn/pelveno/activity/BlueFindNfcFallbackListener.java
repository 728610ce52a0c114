/*
 * Reads the activity's mode at click time, so a mode set after the dialog was built still decides
 * whether NFC restarts.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

/**
 * 点击对话框按钮，非蓝牙模式时重新启动NFC方式
 * 
 */
final class BlueFindNfcFallbackListener implements DialogInterface.OnClickListener {
	
    private BlueFindEidActivity activity = null;
	
	BlueFindNfcFallbackListener(BlueFindEidActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A null mode counts as non-Bluetooth and launches NFC.
		if (!"Mode_Blue".equals(activity.mode)) {
			activity.launchNfcActivity();
		}
	}
	
}
