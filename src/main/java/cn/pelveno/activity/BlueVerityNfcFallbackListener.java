/*
 * Every button, whatever its index, dismisses first; the activity's mode is read at click time,
 * not when the listener is made.
 */
package cn.pelveno.activity;

import android.content.DialogInterface;

/**
 * 点击对话框按钮，非蓝牙模式时重新启动NFC方式
 * 
 */
final class BlueVerityNfcFallbackListener implements DialogInterface.OnClickListener {
	
    private BlueVerityEidActivity activity = null;
	
	BlueVerityNfcFallbackListener(BlueVerityEidActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A null mode compares unequal here, so it also launches NFC.
		if (!"Mode_Blue".equals(activity.mode)) {
			activity.launchNfcActivity();
		}
	}
	
}
