// Stand-in for the phone's back camera under Robolectric: a Camera shadow (use it with
// @Config(shadows = CameraStandIn.class)) that answers each one-shot preview request, while it
// previews, with an NV21 frame of what is held in front of it: a QR code rendered with zxing's
// QRCodeWriter where the preview, shown turned by the display orientation, shows the given area;
// with nothing held, a plain grey scene.
package stubdevices;

import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static final long FRAME_MS = 33;
    private static String heldText;
    private static RectF heldArea;

    @RealObject
    private Camera realCamera;
    private Camera.PreviewCallback oneShot;

    /**
     * Holds a QR code of text before the camera so that the shown preview has it in area (0..1 of
     * the shown width and height); a null text takes it away.
     */
    public static void hold(String text, RectF area) {
        heldText = text;
        heldArea = area;
    }

    @Override
    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        oneShot = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(this::deliverFrame, FRAME_MS);
        }
    }

    private void deliverFrame() {
        Camera.PreviewCallback callback = oneShot;
        oneShot = null;
        if (callback != null && isPreviewing() && !isReleased()) {
            callback.onPreviewFrame(frame(), realCamera);
        }
    }

    private byte[] frame() {
        Camera.Size size = realCamera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 0xA0);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 0x80);
        if (heldText == null) {
            return nv21;
        }
        // the shown corners of the area, turned back into frame coordinates
        float[] a = toFrame(heldArea.left, heldArea.top, w, h);
        float[] b = toFrame(heldArea.right, heldArea.bottom, w, h);
        int side = (int) Math.min(Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
        int left = (int) Math.min(a[0], b[0]);
        int top = (int) Math.min(a[1], b[1]);
        try {
            BitMatrix code = new QRCodeWriter().encode(heldText, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    nv21[(top + y) * w + left + x] = code.get(x, y) ? (byte) 0x10 : (byte) 0xF0;
                }
            }
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        return nv21;
    }

    /** The frame point of a shown point (u, v in 0..1). */
    private float[] toFrame(float u, float v, int w, int h) {
        switch (getDisplayOrientation()) {
            case 90:
                return new float[]{v * w, (1 - u) * h};
            case 180:
                return new float[]{(1 - u) * w, (1 - v) * h};
            case 270:
                return new float[]{(1 - v) * w, u * h};
            default:
                return new float[]{u * w, v * h};
        }
    }
}
