/*
 * Base for operations on an EidDevice: holds the device and a text log that subclasses append to.
 * Opening and closing catch device exceptions, and closing records its outcome in the log.
 */
package cn.pelveno.operation;

import cn.telvotec.common.ErrorText;
import cn.telvotec.device.EidDevice;

public abstract class DeviceOperation {
	protected EidDevice device = null;
	public StringBuffer log = new StringBuffer();

	/**
	 * 构造函数 - 空
	 */
	public DeviceOperation() {
		log.delete(0, log.length());
	}

	/**
	 * 构造函数 - 传入device对象
	 * @param device
	 */
	public DeviceOperation(EidDevice device) {
		this();
		this.device = device;
	}

	/**
	 * 安全的打开device
	 * @param device
	 */
	protected static void openDevice(EidDevice device) {
		try {
			device.openDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安全的关闭device
	 * 
	 * @param device
	 *            设备连接
	 */
	protected final void closeDevice(EidDevice device) {
		// If closeDevice throws, ret stays -1 and is logged as a failure with hex code
		// ffffffffffffffff.
		long ret = -1;
		try {
			ret = device.closeDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (0L != ret) {
			logErrorCode("closeDevice失败", ret);
		} else {
			logMessage("closeDevice成功");
		}
	}

	public final void logMessage(String message) {
		log.append("\n" + message + "\n");
	}

	public final void logErrorCode(String message, long errorCode) {
		// Example: message m with code 0x1a appends a line made of m, an arrow, the ErrorText
		// description, then 1a in full-width parentheses.
		log.append("\n" + message + "->" + ErrorText.describe(errorCode) + "（"+Long.toHexString(errorCode)+"）"
				+ "\n");
	}

	public final void logSuccess(String message) {
		log.append("\n" + message + " 成功\n");
	}

	public final void logFailureCode(String message, long errorCode) {
		log.append("\n" + message + " 失败->" + ErrorText.describe(errorCode) + "（"+Long.toHexString(errorCode)+"）"
				+ "\n");
	}
}
