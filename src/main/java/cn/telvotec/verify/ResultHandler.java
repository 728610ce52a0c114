package cn.telvotec.verify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Tells the user why a verify request failed: 0 no network, 1 server error, 3 the response's
 * signature does not match.
 */
class ResultHandler extends Handler {

	private final EidService service;

	ResultHandler(EidService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		String text;
		switch (msg.what) {
		case 0:
			text = "请检查网络，网络无连接";
			break;
		case 1:
			text = "请求服务器数据失败";
			break;
		case 3:
			text = "返回数据验签失败";
			break;
		default:
			return;
		}
		if (service.activity != null) {
			Toast.makeText(service.activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
