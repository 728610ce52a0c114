/*
 * Manages the back camera for barcode scanning through one process-wide instance: init creates it,
 * and get returns it or null before init runs. Calls follow an order. openDriver opens and
 * configures the camera on a surface, and startPreview begins frames. While previewing,
 * requestPreviewFrame and requestAutoFocus pass a handler and message to one-shot callbacks.
 * stopPreview ends frames and detaches those handlers, and closeDriver releases the camera. A
 * square scan area is computed from the screen resolution, cached, and scaled into preview
 * coordinates so buildLuminanceSource can crop each frame to it.
 */
package org.evrivel.zpsy.zxing;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import org.evrivel.zpsy.logger.LL;

public final class CameraManager {
    private final static String TAG = CameraManager.class.getSimpleName();
    /**
     * init sets this once and it is never replaced, so the first Context passed is the one kept.
     */
    private static CameraManager cameraManager;
    private Camera camera;
    private final Context context;
    private final CameraConfigurationManager configManager;
    /**
     * Once computed, both rects are kept for the life of the instance, including across
     * closeDriver and openDriver.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;
    private final PreviewCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;
    private int rotation;
    /**
     * initialized limits initFromCameraParameters to the first open. previewing guards start,
     * stop, and the frame and focus requests.
     */
    private boolean initialized;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
        configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(configManager, true);
        autoFocusCallback = new AutoFocusCallback();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private static final int MAX_FRAME_WIDTH = 540;

    /**
     * Returns null for a null point. The method is static synchronized, so all callers share the
     * class lock.
     */
    private static synchronized Rect getDecodeRect(Point point) {
        Rect rect = null;
        if (point == null) {
            return null;
        } else {
            // half of the preview size, rounded up to a multiple of 40, made square
            int mDecodeWidth = (point.x * 2 / 4 + 39) / 40 * 40;
            int mDecodeHeight = (point.y * 2 / 4 + 39) / 40 * 40;
            if (mDecodeWidth > mDecodeHeight) {
                mDecodeWidth = mDecodeHeight;
            }
            if (mDecodeHeight > mDecodeWidth) {
                mDecodeHeight = mDecodeWidth;
            }
            // For a 1280x720 preview the side is min(640, 360) = 360 and the square is centred.
            // Left is (1280-360)/2 = 460 and top is (720-360)/2 = 180, so the rect is (460, 180,
            // 820, 540).
            int left = (point.x - mDecodeWidth) / 2;
            int top = (point.y - mDecodeHeight) / 2;
            rect = new Rect(left, top, left + mDecodeWidth, top + mDecodeHeight);
        }
        return rect;
    }

    /**
     * Uses the preview size currently in the camera's parameters. A null camera gives null.
     */
    private static synchronized Rect getDecodeRect(Camera camera) {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return getDecodeRect(new Point(size.width, size.height));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Returns a new Point on each call, so callers such as getCameraResolution may change it.
     */
    public static synchronized Point getPreviewRes(Camera camera) {
        Camera.Size size = null;
        if (camera == null) {
            return null;
        } else {
            size = camera.getParameters().getPreviewSize();
            return new Point(size.width, size.height);
        }
    }

    /**
     * Only the first call creates the instance. Later calls with another Context are ignored.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /**
     * Crops the frame to the cached preview-space framing rect. The data must be a width-by-height
     * frame in the configured preview format.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        // NV16, NV21 and a format reported by name as yuv420p get the same luminance crop. Any
        // other format throws IllegalArgumentException naming the format number and string.
        switch (previewFormat) {
            case ImageFormat.NV16:
            case ImageFormat.NV21:
                return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
                }
                throw new IllegalArgumentException(new StringBuilder()
                        .append("Unsupported picture format: ")
                        .append(previewFormat)
                        .append('/')
                        .append(previewFormatString).toString());
        }
    }

    /**
     * Turns the flashlight off before release, then clears the field so a later openDriver opens
     * the camera again. Does nothing when no camera is open.
     */
    public void closeDriver() {
        if (camera != null) {
            FlashlightManager.disableFlashlight();
            camera.release();
            camera = null;
        }
    }

    /**
     * Swaps width and height when rotation is 0 or 2 and a portrait size is asked for. For
     * example, a 1280x720 preview is returned as 720x1280.
     */
    public Point getCameraResolution(boolean needPortrait) {
        Point point = getPreviewRes(camera);
        if ((rotation == 0 || rotation == 2) && needPortrait) {
            int x = point.x;
            point.x = point.y;
            point.y = x;
        }
        return point;
    }

    /**
     * Under the same rotation rule, swaps left with top and right with bottom. For example, (460,
     * 180, 820, 540) becomes (180, 460, 540, 820). The rect is built new on each call, so the swap
     * changes nothing cached.
     */
    public Rect getDecodeRect(boolean decodeRectFixTo) {
        Rect rect = getDecodeRect(camera);
        if ((rotation == 0 || rotation == 2) && decodeRectFixTo) {
            int left = rect.left;
            rect.left = rect.top;
            rect.top = left;
            int right = rect.right;
            rect.right = rect.bottom;
            rect.bottom = right;
        }
        return rect;
    }

    /**
     * Returns the cached rect if there is one. Otherwise it returns null while no camera is open,
     * or builds a square two thirds of the shorter screen side.
     */
    public Rect getFramingRect() {
        Point point = configManager.getScreenResolution();
        if (framingRect == null) {
            LL.e("framingRect == null....");
            if (camera == null) {
                return null;
            }
            getDisplayMetrics(context);
            int mDecodeWidth = (point.x * 2 / 3);
            int mDecodeHeight = (point.y * 2 / 3);
            if (mDecodeWidth > mDecodeHeight) {
                mDecodeWidth = mDecodeHeight;
            }
            if (mDecodeHeight > mDecodeWidth) {
                mDecodeHeight = mDecodeWidth;
            }
            int left = (point.x - mDecodeWidth) / 2;
            // Dividing by 3 instead of 2 puts the square above centre. On a 1080x1920 screen the
            // side is 720, left is 180 and top is (1920-720)/3 = 400, giving (180, 400, 900,
            // 1120).
            int top = (point.y - mDecodeHeight) / 3;
            framingRect = new Rect(left, top, left + mDecodeWidth, top + mDecodeHeight);
            Log.d(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    /**
     * Copies the screen-space rect so the cached framingRect is left unchanged, then rescales the
     * copy into preview pixels. The axes cross: screen x maps onto camera y, and screen y onto
     * camera x. With a 1280x720 camera and a 1080x1920 screen, (180, 400, 900, 1120) becomes (120,
     * 266, 600, 746) after integer division.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            Point cameraRes = configManager.getCameraResolution();
            Point mPointScreen = configManager.getScreenResolution();
            rect.left = rect.left * cameraRes.y / mPointScreen.x;
            rect.right = rect.right * cameraRes.y / mPointScreen.x;
            rect.top = rect.top * cameraRes.x / mPointScreen.y;
            rect.bottom = rect.bottom * cameraRes.x / mPointScreen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Does nothing if a camera is already open. Camera.open() returns null when the device has no
     * back-facing camera, and this is reported as an IOException. Camera capabilities are read
     * only on the first open, while the desired parameters are applied on every open before the
     * flashlight is switched on.
     */
    public void openDriver(SurfaceHolder surfaceHolder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(surfaceHolder);
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            FlashlightManager.enableFlashlight();
        }
    }

    /**
     * Gives the handler and message to the focus callback, and each call starts one autofocus
     * pass. Ignored when the camera is closed or not previewing.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * setOneShotPreviewCallback delivers a single frame, so each decode attempt needs a new
     * request. Ignored unless previewing.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Needs an open camera. Switches between torch and flash-off by writing new camera parameters.
     */
    public void setTorch(boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        if (newSetting) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * The previewing flag makes repeated calls do nothing.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * After the preview stops, both callbacks get a null handler. This drops the handler and
     * message set by the last request.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }
}
