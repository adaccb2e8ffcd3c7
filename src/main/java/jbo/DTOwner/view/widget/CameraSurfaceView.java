/*
 * Shows a camera preview inside its own surface. The surface callbacks open the camera when the
 * surface is created and release it when it is destroyed. surfaceReady records whether the surface
 * exists, so switching between front and back reopens the camera only when there is a surface to
 * draw on. takePicture saves the JPEG through FileSaver, restarts the preview and reports the file
 * path to the listener.
 */
package jbo.DTOwner.view.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

import jbo.DTOwner.util.FileSaver;
import jbo.DTOwner.util.LogUtil;

/**
 * 相机预览：显示前置或后置摄像头的画面，拍照后把照片存成文件并回调文件路径
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";

    public interface CameraFilePathListener {
        void onFilePathReady(String filePath);
    }

    /**
     * Null when no surface exists or opening failed; takePicture and releaseCamera both check for
     * that.
     */
    private Camera camera;
    /** 默认用前置摄像头 */
    private boolean frontCamera = true;
    private boolean surfaceReady;
    private CameraFilePathListener filePathListener;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCameraFilePathListener(CameraFilePathListener listener) {
        this.filePathListener = listener;
    }

    /**
     * 切换前置/后置摄像头，预览已在显示时重新打开
     */
    public void setFrontCamera(boolean front) {
        // Asking for the current facing again would only reopen the same camera.
        if (front == frontCamera) {
            return;
        }
        frontCamera = front;
        // Before the surface exists only the choice is stored; surfaceCreated then opens the
        // chosen camera.
        if (surfaceReady) {
            releaseCamera();
            openCamera(getHolder());
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File file = FileSaver.saveBytesToFile(data, getContext());
                // 拍完照预览会停下，重新开始
                cam.startPreview();
                // A failed save (null file) or a missing listener drops the result, though the
                // preview has already restarted.
                if (file != null && filePathListener != null) {
                    filePathListener.onFilePathReady(file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Falls back to camera 0 when no camera has the wanted facing.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first match, so with two cameras facing the same way the lower id
        // is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(getDisplayOrientation(cameraId));
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.error(TAG, "打开相机失败", e);
            // Leaves camera null after a failure, so later takePicture calls do nothing.
            releaseCamera();
        }
    }

    /** 按屏幕方向和摄像头的安装角度算出预览要转的角度 */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        // Turns the display rotation constant into degrees; ROTATION_0 keeps 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the angle is negated: a sensor at 270 with the
            // screen at rotation 0 gives (360 − 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: a sensor at 90 with the screen turned 90 gives (90 − 90 + 360) % 360 = 0;
        // adding 360 keeps the result from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
