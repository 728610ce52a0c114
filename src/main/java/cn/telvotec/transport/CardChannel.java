/*
 * Abstract card transport built around a handle object; subclasses connect, disconnect, report
 * status and exchange commands, writing response data and status word into ApduResult holders.
 */
package cn.telvotec.transport;

import cn.telvotec.common.ApduResult;

abstract public class CardChannel {

	public CardChannel(Object handle) {
		this.handle = handle;
	}
	
	public abstract long connect();
	public abstract long disconnect();
	public abstract byte[] getAtr();
	
	public abstract long transceive(final byte[] command, ApduResult data, ApduResult sw);
	public abstract long getStatus();
	
	private Object handle=null;
}
