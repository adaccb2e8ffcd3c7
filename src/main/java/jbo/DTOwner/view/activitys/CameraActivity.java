/*
 * Takes a photo through CameraSurfaceView, or a picture from the gallery picker, then compresses
 * and uploads it under the filename given in the extras. On success it posts a PhotoSelectedEvent
 * carrying the local path and the server data and closes; on failure it closes without posting.
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jbo.DTOwner.R;
import jbo.DTOwner.request.UploadFilePresenter;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.PhotoPickerHelper;
import jbo.DTOwner.model.upload.UploadFileBean;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.data.PhotoSelectedEvent;
import jbo.DTOwner.view.widget.CameraSurfaceView;

import org.greenrobot.eventbus.EventBus;

public class CameraActivity extends BaseNewActivity {
    private CameraSurfaceView cameraSurfaceView;
    private TextView cancelTv;
    private ImageView photographBtn;
    private ImageView selectFotoBtn;
    private ImageView switchCameraBtn;
    /**
     * Starts true; each switch click flips it and passes the new value to the surface view.
     */
    private boolean useFrontCamera = true;
    private UploadFilePresenter uploadPresenter;

    private String filePath;
    private String fileName;
    /**
     * Type passed to PhotoPickerHelper when the gallery is opened.
     */
    private int fileType = 1;
    private ArrayList<String> selectedImgUrls = new ArrayList<>();

    @Override
    public void initViews() {
        cameraSurfaceView = findViewById(R.id.cameraSurfaceView);
        photographBtn = findViewById(R.id.photograph_img);
        ImageView imageFrameBtn = findViewById(R.id.image_frame);
        selectFotoBtn = findViewById(R.id.select_foto);
        cancelTv = findViewById(R.id.cancel_tv);
        switchCameraBtn = findViewById(R.id.switch_camera);
        // Hidden here, and nothing in this class makes it visible again.
        selectFotoBtn.setVisibility(View.GONE);


        photographBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraSurfaceView.takePicture();
            }
        });
        cameraSurfaceView.setCameraFilePathListener(new CameraSurfaceView.CameraFilePathListener() {
            @Override
            public void onFilePathReady(String filePath) {
                // uploadListener dismisses the dialog on success or failure; filePath is stored so
                // onUploadSuccess can put the local path in the event.
                loadingDialog.show();
                uploadPresenter.compressAndUpload(fileName, filePath);
                CameraActivity.this.filePath = filePath;
            }
        });

        selectFotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerHelper.startPhotoPicker(CameraActivity.this, fileType, selectedImgUrls);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        switchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useFrontCamera = !useFrontCamera;
                cameraSurfaceView.setFrontCamera(useFrontCamera);
            }
        });
    }

    @Override
    public boolean readExtras() {
        if (getIntent().getExtras() != null) {
            // fileName stays null when no filename extra is given.
            if (getIntent().getExtras().getString("filename") != null) {
                fileName = getIntent().getExtras().getString("filename");
            }

            getIntent().getExtras().getInt("fileType", 100);
        }
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_camera);
    }

    @Override
    public void loadData() {
        uploadPresenter = new UploadFilePresenter(getApplicationContext());
        // The listener is attached here and cleared in onDestroy.
        uploadPresenter.setListener(uploadListener);
    }

    UploadFilePresenter.UploadFileListener uploadListener = new UploadFilePresenter.UploadFileListener() {
        @Override
        public void onUploadSuccess(UploadFileBean rspObj) {
            loadingDialog.dismiss();
            EventBus.getDefault().post(new PhotoSelectedEvent(filePath, rspObj.getData()));
            finish();
        }

        @Override
        public void onUploadFailed() {
            loadingDialog.dismiss();
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is treated as the picker's result; the shutter is disabled so a camera
        // shot cannot start a second upload, and only the first selected path is uploaded.
        if (resultCode == RESULT_OK && requestCode == 100) {
            photographBtn.setEnabled(false);
            selectedImgUrls = data.getStringArrayListExtra("select_result");
            LogUtil.logError(" 选择照片后的allImgUrls==" + selectedImgUrls.toString());

            if (selectedImgUrls != null && selectedImgUrls.size() > 0) {
                filePath = selectedImgUrls.get(0);
                uploadPresenter.compressAndUpload(fileName, filePath);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Tapping the tips overlay hides it; every click is then passed on to the base handler.
        if (view.getId() == R.id.rl_camera_tips_container) {
            findViewById(R.id.rl_camera_tips_container).setVisibility(View.GONE);
        }
        super.onClick(view);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so an upload that finishes after destroy does not call back into
        // this activity.
        if (uploadPresenter != null) {
            uploadPresenter.setListener(null);
            uploadPresenter = null;
        }
        super.onDestroy();
    }
}
