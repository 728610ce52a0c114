/*
 * Turns integer message codes into changes on BluePasswordEidActivity. Codes 1 to 3 set warning
 * text, and codes 1 and 3 also hide the progress bar. Code 4 starts verification, code 5 shows a
 * toast and finishes, and any other code does nothing.
 */
package cn.pelveno.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 处理读取Eid，并显示结果
 *
 */
final class BluePasswordEidHandler extends Handler {
	
	private BluePasswordEidActivity activity = null;
	
	BluePasswordEidHandler(BluePasswordEidActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.warnText.setText("打开设备失败，请重新登录");
			break;
		case 2:
			activity.warnText.setText("您的sim已经锁");
			break;
		case 3:
			activity.progressBar.setVisibility(View.INVISIBLE);
			// Code 3 expects msg.obj to be a boxed Integer holding the tries left; any other type
			// throws ClassCastException.
			int counts = (Integer)msg.obj;
			if(counts==0){
				Toast.makeText(activity, "读卡失败，请重新登录", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			activity.warnText.setText("密码输入错误，您还有"+counts+"次机会");
			activity.warnText.setTextColor(Color.RED);
			activity.passwordView.clearPassword();
			// Emptying the buffer and setting canInput lets a fresh password be entered after a
			// wrong one.
			activity.inputBuffer = "";
			activity.canInput = true;
			break;
		case 4:
			activity.startVerifyActivity();
			break;
		case 5:
			Toast.makeText(activity, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		default:
			break;
		}

	}
}
