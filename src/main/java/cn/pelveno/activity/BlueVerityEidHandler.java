/*
 * Maps integer message codes to user feedback for BlueVerityEidActivity. Codes 1, 2, 4 and 10 show
 * an alert dialog, code 9 shows a toast and finishes the activity, and any other code is ignored.
 */
package cn.pelveno.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 处理读取Eid，并显示结果
 * 
 */
final class BlueVerityEidHandler extends Handler {

	private BlueVerityEidActivity activity = null;

	BlueVerityEidHandler(BlueVerityEidActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.showAlertDialog("您的SIM卡中没有eID信息!");
			break;
		case 2:
			activity.showAlertDialog("读取不到您SIM卡中的eID信息!");
			break;
		case 4:
			// Code 4 needs msg.obj to be an Integer holding the tries left, or the cast throws.
			int counts = (Integer) msg.obj;
			activity.showAlertDialog("密码输入错误,您还有" + counts + "次机会");
			break;
		case 10:
			activity.showAlertDialog("您的卡已锁定");
			break;
		case 9:
			Toast.makeText(activity, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		default:
			break;
		}
	}
}
