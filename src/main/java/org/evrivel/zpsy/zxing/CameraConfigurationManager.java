/*
 * initFromCameraParameters must run first: it records the preview format, sets
 * FlashlightManager.hasTorch from the supported flash modes, reads the screen size and picks the
 * preview size. setDesiredCameraParameters then applies that size and turns the display by 90
 * degrees; the getters return the stored values, null or zero before that first call.
 */
package org.evrivel.zpsy.zxing;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the camera's preview format and picks the preview size nearest the screen; the app is
 * portrait, so the landscape preview is shown turned by 90 degrees.
 */
final class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatString;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        List<String> flashModes = parameters.getSupportedFlashModes();
        // A camera that reports no flash modes gives null here, which counts as having no torch.
        FlashlightManager.hasTorch = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        screenResolution = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenResolution);
        // preview sizes are landscape: compare them with the screen's long side first
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        // The current preview size stays only if the supported list is empty, since any listed
        // size scores below Integer.MAX_VALUE.
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Both side differences are summed: on a 1080x1920 screen, 1920x1080 scores 0 and
            // 1280x720 scores 640+360=1000; on a tie the earlier size stays.
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // Only the shown preview turns; frame bytes given to preview callbacks keep
        // cameraResolution's landscape layout.
        camera.setDisplayOrientation(90);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }
}
