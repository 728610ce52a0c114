/*
 * Camera, preview surface and decode thread follow the lifecycle. The camera opens in onResume
 * when the surface already exists, otherwise in surfaceCreated, and onPause stops the preview,
 * ends the decode thread and closes the driver. Frames travel one at a time: the main-thread
 * handler asks the camera for a single frame for the DecodeHandler, and each DECODE_FAILED asks
 * for the next. A DECODE_SUCCEEDED stops the requests while the code is queried; a failed query
 * restarts them.
 */
package org.evrivel.zpsy.scan;

import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.BaseActivity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.entity.request.ScanReq;
import org.evrivel.zpsy.http.HttpResultFunc;
import org.evrivel.zpsy.network.BaseSubscriber;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.Device;
import org.evrivel.zpsy.utils.LocationHelper;
import org.evrivel.zpsy.zxing.CameraManager;
import org.evrivel.zpsy.zxing.FinishListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫码: the camera preview with the framing box. Preview frames are decoded on a worker thread
 * until a code is read; the code is then looked up on the server and its result opened.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Message codes shared with DecodeHandler; both sides must agree on them.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;

    /**
     * True between surfaceCreated and surfaceDestroyed, and decides whether onResume can open the
     * camera at once.
     */
    private boolean hasSurface;
    private SurfaceView previewView;
    private View viewfinder;
    private HandlerThread decodeThread;
    private DecodeHandler decodeHandler;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_FOCUS:
                    // Asks for focus again, naming this handler and AUTO_FOCUS as where the reply
                    // goes, so the focus cycle goes on while those messages arrive.
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                    break;
                case DECODE_FAILED:
                    requestFrame();
                    break;
                case DECODE_SUCCEEDED:
                    // No new frame is requested here, so decoding pauses until the lookup fails.
                    queryCode((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_scan, null);
    }

    @Override
    protected void initView() {
        tb.setTitle(getString(R.string.scan));
        // Must come before any CameraManager.get() call made later in the lifecycle.
        CameraManager.init(getApplication());
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinder = findViewById(R.id.viewfinder);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = previewView.getHolder();
        // After a pause that kept the surface, surfaceCreated will not fire again, so the camera
        // has to be opened here.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending focus and decode results so none of them reaches the camera after it is
        // closed below.
        handler.removeCallbacksAndMessages(null);
        // Null when the camera never opened, so there is no preview or thread to stop.
        if (decodeThread != null) {
            CameraManager.get().stopPreview();
            decodeThread.quit();
            decodeThread = null;
        }
        CameraManager.get().closeDriver();
        // Without a surface, the callback added in onResume is taken off; with one, it stays so
        // surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            new AlertDialog.Builder(this).setMessage("无法打开相机")
                    .setPositiveButton("确定", new FinishListener(this))
                    .setOnCancelListener(new FinishListener(this)).show();
            return;
        }
        // Sizes and places the viewfinder over the framing box; these params assume the
        // viewfinder's parent is a FrameLayout.
        Rect box = CameraManager.get().getFramingRect();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(box.width(), box.height());
        params.leftMargin = box.left;
        params.topMargin = box.top;
        viewfinder.setLayoutParams(params);
        // The decode thread and handler exist before the first frame is requested, so requestFrame
        // has a target.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), handler);
        CameraManager.get().startPreview();
        requestFrame();
        CameraManager.get().requestAutoFocus(handler, AUTO_FOCUS);
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /**
     * Sends the code with this device's uuid, and where it was scanned when a fix is known; a
     * failed query lets scanning go on.
     */
    private void queryCode(String code) {
        // The loading indicator is hidden again in both onError and onNext.
        showJH("查询中...");
        ScanReq req = new ScanReq();
        req.setCode(code);
        Location location = LocationHelper.getLastLocation();
        // Without a fix, latitude and longitude are sent as 0.0, the primitive defaults in
        // ScanReq.
        if (location != null) {
            req.setLatitude(location.getLatitude());
            req.setLongitude(location.getLongitude());
        }
        // The request runs on the io scheduler and is mapped through HttpResultFunc there, then
        // delivered on the main thread where the views are touched.
        getService().getGoodsInfoByCode(Device.getUUID(this), req)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new HttpResultFunc<ScanResultEntity>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ScanResultEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideJH();
                        // Resumes scanning, so the user can try the same or another code.
                        requestFrame();
                    }

                    @Override
                    public void onNext(ScanResultEntity entity) {
                        hideJH();
                        ActionUtils.toScanResultActivity(ScanActivity.this, entity);
                        // Closes the scanner so going back from the result does not return to the
                        // camera.
                        finish();
                    }
                });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so the camera is not opened a second time for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for a new surface instead of opening the camera.
        hasSurface = false;
    }
}
