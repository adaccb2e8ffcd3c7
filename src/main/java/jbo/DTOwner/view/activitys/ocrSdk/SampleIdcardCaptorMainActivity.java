/*
 * Photographs an ID card with the camera. The camera is opened when the preview surface is created
 * and released when the surface goes away or the activity ends, so it is null outside that window
 * and the shutter then does nothing. A shutter press takes one preview frame, converts it to JPEG
 * and hands it back to the authentication page before finishing.
 */
package jbo.DTOwner.view.activitys.ocrSdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jbo.DTOwner.R;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.view.activitys.IDAuthenticationActivity;

/**
 * 身份证拍摄页：后置摄像头预览，点拍照取下一帧预览画面（NV21）转成JPEG，
 * 以"image"字节带回IDAuthenticationActivity（它在onNewIntent里读取）。
 * card_type：272人像面，273国徽面。
 */
public class SampleIdcardCaptorMainActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "IdcardCaptor";
    private static final int CARD_TYPE_FRONT = 272;

    private SurfaceView previewView;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_captor);
        previewView = findViewById(R.id.captorPreview);
        previewView.getHolder().addCallback(this);

        TextView hintTV = findViewById(R.id.captorHint);
        // A missing extra defaults to 272 and shows the portrait-side hint; any other value shows
        // the emblem-side hint.
        if (getIntent().getIntExtra("card_type", CARD_TYPE_FRONT) == CARD_TYPE_FRONT) {
            hintTV.setText("请将身份证人像面放入框内");
        } else {
            hintTV.setText("请将身份证国徽面放入框内");
        }

        findViewById(R.id.captorShutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCardPicture();
            }
        });
        findViewById(R.id.captorCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 取下一帧预览画面作为身份证照片
     */
    private void takeCardPicture() {
        if (camera == null) {
            return;
        }
        // The one-shot callback receives only the next frame, so each press yields at most one
        // picture, read at the preview size the camera reports.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                byte[] jpeg = nv21ToJpeg(data, size.width, size.height);
                // On a short frame the page stays open, so the user can press the shutter again.
                if (jpeg == null) {
                    return;
                }
                Intent intent = new Intent(SampleIdcardCaptorMainActivity.this, IDAuthenticationActivity.class);
                intent.putExtra("image", jpeg);
                // 回到已打开的认证页，由它的onNewIntent接收
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * NV21（Y平面后接交错的VU）转ARGB，再压成JPEG；帧长度不对时返回null
     */
    private static byte[] nv21ToJpeg(byte[] data, int width, int height) {
        // For a 4×2 preview, frameSize is 8 and a full frame needs 12 bytes: 8 of Y, then 4 of V/U
        // pairs forming one chroma row.
        int frameSize = width * height;
        if (data == null || data.length < frameSize * 3 / 2) {
            LogUtil.log(TAG, "预览帧数据不完整");
            return null;
        }
        int[] argb = new int[frameSize];
        for (int row = 0; row < height; row++) {
            // Each chroma row serves two image rows, hence row >> 1; rows 0 and 1 both read the
            // row starting at frameSize.
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = Math.max((data[row * width + col] & 0xff) - 16, 0);
                // Clearing the low bit makes each pair of columns share one V,U pair: columns 2
                // and 3 both read V at uvRow + 2 and U at uvRow + 3.
                int uvIndex = uvRow + (col & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                // The coefficients are integers scaled by 1024, and the shift divides back. Luma
                // byte 235 with both chroma bytes at 128 gives y = 219, v = u = 0, and r = g = b =
                // 261048 >> 10 = 254.
                int r = clamp((1192 * y + 1634 * v) >> 10);
                int g = clamp((1192 * y - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * y + 2066 * u) >> 10);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // This turns only what is displayed; the frame bytes keep the sensor's orientation,
            // and so does the JPEG.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.error(TAG, "打开相机失败", e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        // A second call, from surfaceDestroyed and then onDestroy, finds camera null and does
        // nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
