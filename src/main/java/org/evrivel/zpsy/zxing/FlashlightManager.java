package org.evrivel.zpsy.zxing;

/**
 * Lights the torch while the camera is open, on cameras that have one.
 */
final class FlashlightManager {
    /** Set from the camera's parameters when it is first opened. */
    static boolean hasTorch;

    static void enableFlashlight() {
        if (hasTorch) {
            CameraManager.get().setTorch(true);
        }
    }

    static void disableFlashlight() {
        if (hasTorch) {
            CameraManager.get().setTorch(false);
        }
    }
}
