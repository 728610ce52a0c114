/*
 * Adapts an EPCardReader to CardChannel, turning its device state and return codes into long
 * values where 0 means success. Non-zero driver codes are ORed into 0xE0150000, so a driver code
 * of 5 becomes 0xE0150005.
 */
package cn.pelveno.card;

import android.util.Log;

import com.telvotec.api.impl.EPByteResult;
import com.telvotec.api.impl.EPCardReader;

import cn.telvotec.common.ApduResult;
import cn.telvotec.transport.CardChannel;

/**
 * 蓝牙读卡器接口
 *
 */
public class CardReader extends CardChannel {
    private EPCardReader reader = null;
    private static final String TAG = CardReader.class.getName();

    public CardReader(Object o) {
        super(o);
        // The cast means any argument other than an EPCardReader throws ClassCastException.
        this.reader = (EPCardReader) o;
    }

    @Override
    public long getStatus() {
        long s = this.reader.GetDeviceState();
        // UART_PROFILE_READY maps to 0, UART_PROFILE_CONNECTED to 0xE0151003, and every other
        // state to 0xE0151006.
        if (s == EPCardReader.UART_PROFILE_READY) {
            return 0;
        } else if (s == EPCardReader.UART_PROFILE_CONNECTED) {
            return 0xE0151003L;
        } else {
            return 0xE0151006L;
        }
    }

    @Override
    public long transceive(byte[] apdu, ApduResult rapdu, ApduResult asw) {
        if (apdu != null) {
            Log.d(TAG, "cmd:" + ByteUtils.toHex(apdu, apdu.length));
        }
        EPByteResult epByteResult = new EPByteResult();
        EPByteResult swResult = new EPByteResult();
        long r = this.reader.SendApdu(apdu, epByteResult, swResult);
        if (r != EPCardReader.RECEIVE_SUCCESS) {
            return 0xE0150000L | r;
        }
        // Response and status bytes are copied into the caller's holders only when present;
        // otherwise the holders keep what they held before.
        if (epByteResult.data != null) {
            Log.d(TAG, "recv:" + ByteUtils.toHex(epByteResult.data, epByteResult.data.length));
            rapdu.data = epByteResult.data;
        }
        if (swResult.data != null) {
            Log.d(TAG, "state:" + ByteUtils.toHex(swResult.data, swResult.data.length));
            asw.data = swResult.data;
        }
        return 0;
    }

    @Override
    public long connect() {
        long s = this.reader.OpenDevice();
        if (0L != s) {
            return 0xE0150000L | s;
        }
        return 0;
    }

    @Override
    public byte[] getAtr() {
        // No ATR is read from this reader, so an empty array is returned.
        return new byte[0];
    }

    @Override
    public long disconnect() {
        long s = this.reader.CloseDevice();
        if (0L != s) {
            return 0xE0150000L | s;
        }
        return 0;
    }

}
