/*
 * Takes DECODE messages whose obj is the frame bytes and whose arg1 and arg2 are its width and
 * height. It answers on the result handler with DECODE_SUCCEEDED carrying the decoded text, or
 * with DECODE_FAILED when the reader finds no code. The scan screen uses that answer to decide
 * whether to request another frame.
 */
package org.evrivel.zpsy.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.evrivel.zpsy.zxing.CameraManager;
import org.evrivel.zpsy.zxing.PlanarYUVLuminanceSource;

/**
 * Runs on the decode thread: turns each landscape preview frame upright, as the portrait screen
 * shows it, reads a code inside the framing box and tells the scan screen what it found.
 */
final class DecodeHandler extends Handler {
    private final Handler resultHandler;
    /**
     * Reused for every frame and reset after each one, so no state carries from one frame to the
     * next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(Looper looper, Handler resultHandler) {
        super(looper);
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other message is ignored.
        if (message.what == ScanActivity.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Reads only width*height bytes, the luminance plane at the start of the frame. Pixel (x,
        // y) moves to row x, column height-1-y, a quarter turn clockwise; with width 4 and height
        // 3, source pixel (0,0) lands at index 2, the top-right of the 3-wide result.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are passed swapped because the rotated image is height wide and width
        // tall.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            resultHandler.obtainMessage(ScanActivity.DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } catch (ReaderException e) {
            // Not finding a code is the normal case for most frames; the failure message makes the
            // screen ask for the next one.
            resultHandler.sendEmptyMessage(ScanActivity.DECODE_FAILED);
        } finally {
            reader.reset();
        }
    }
}
