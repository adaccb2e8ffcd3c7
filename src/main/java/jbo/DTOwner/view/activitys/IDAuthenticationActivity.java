/*
 * Collects identity card data. Tapping each side's panel checks storage and camera permissions and
 * then opens a capture activity, and the photo comes back through onNewIntent as an image byte
 * array. The bytes are saved to a file and uploaded. On success the returned URL is stored for the
 * side recorded in isBackSide, the local image is shown, and the same file goes to an OCR
 * presenter: the front fills name, ID number and address, and the back fills the valid date. The
 * submit button needs both URLs and all four fields before it sends them as JSON through
 * SaveUserInfoPresenter, which finishes the screen on success.
 */
package jbo.DTOwner.view.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

import jbo.DTOwner.R;
import jbo.DTOwner.request.OcrValidatePresenter;
import jbo.DTOwner.request.OcrValidateRetryPresenter;
import jbo.DTOwner.request.SaveUserInfoPresenter;
import jbo.DTOwner.request.UploadFilePresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.FileSaver;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.model.placeanorder.SaveUserInfoBean;
import jbo.DTOwner.model.upload.OcrValidateBean;
import jbo.DTOwner.model.upload.UploadFileBean;
import jbo.DTOwner.presenter.PostParams.SaveUserInfoParams;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.activitys.ocrSdk.SampleIdcardCaptorMainActivity;
import jbo.DTOwner.view.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：个人信息认证
 */
public class IDAuthenticationActivity extends BaseNewActivity {

    private ImageView backButton;
    private TextView titleView;

    private LinearLayout frontLayout;
    private ImageView frontImage;
    private LinearLayout backLayout;
    private ImageView backImage;
    private ClearEditText nameInput;
    private ClearEditText idNumberInput;
    private ClearEditText addressInput;
    private ClearEditText validDateInput;
    private Button uploadButton;

    private Intent intent;
    private File imageFile;
    /**
     * Set by the panel clicks before capture and read by uploadCallback, which uses it to route
     * the URL, preview and OCR request to the right side. Whichever side was tapped last decides
     * where a returning upload goes.
     */
    boolean isBackSide = false;
    /**
     * Stays empty until the matching upload succeeds. The submit handler uses this emptiness to
     * tell whether each side is done.
     */
    private String frontImageUrl = "";
    private String backImageUrl = "";
    private OcrValidateRetryPresenter frontOcrPresenter;
    private OcrValidatePresenter backOcrPresenter;
    private SaveUserInfoPresenter userInfoPresenter;
    private UploadFilePresenter uploadPresenter;

    /**
     * The front side uses the retry presenter and the back side the plain one. Both expect
     * bean.getData() to be JSON holding a result object. Here all three keys are read before any
     * field is set, so a missing key throws JSONException, which is only printed, and leaves every
     * field unchanged.
     */
    OcrValidateRetryPresenter.OcrValidateListener frontOcrCallback = new OcrValidateRetryPresenter.OcrValidateListener() {
        @Override
        public void onValidateFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onValidateSuccess(OcrValidateBean bean) {
            loadingDialog.dismiss();
            try {
                JSONObject object = new JSONObject(bean.getData());
                JSONObject result = object.getJSONObject("result");
                String address = result.getString("address");
                String idNumber = result.getString("cardId");
                String name = result.getString("name");

                nameInput.setText(name);
                idNumberInput.setText(idNumber);
                addressInput.setText(address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The back side reads only validDate. On failure the dialog closes and the field keeps
     * whatever was typed.
     */
    OcrValidatePresenter.OcrValidateListener backOcrCallback = new OcrValidatePresenter.OcrValidateListener() {

        @Override
        public void onValidateFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onValidateSuccess(OcrValidateBean bean) {
            loadingDialog.dismiss();
            try {
                JSONObject object = new JSONObject(bean.getData());
                JSONObject result = object.getJSONObject("result");
                String validDate = result.getString("validDate");
                validDateInput.setText(validDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    SaveUserInfoPresenter.SaveUserInfoListener userInfoCallback = new SaveUserInfoPresenter.SaveUserInfoListener() {
        @Override
        public void onSaveUserInfoFailed() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSaveUserInfoSuccess(SaveUserInfoBean bean) {
            loadingDialog.dismiss();
            finish();
        }
    };
    /**
     * The loading dialog opened in onNewIntent stays up through the OCR request. On success the
     * OCR callback dismisses it; on upload failure it is dismissed here.
     */
    UploadFilePresenter.UploadFileListener uploadCallback = new UploadFilePresenter.UploadFileListener() {
        @Override
        public void onUploadSuccess(UploadFileBean response) {
            String url = response.getData();
            if (isBackSide) {
                backImageUrl = url;
                loadImage(imageFile.getPath(), backImage);
                backOcrPresenter.validateImage("ID_BACK.jpg", imageFile);
            } else {
                frontImageUrl = url;
                loadImage(imageFile.getPath(), frontImage);
                frontOcrPresenter.validateImage("ID_FRONT.jpg", imageFile);
            }
        }

        @Override
        public void onUploadFailed() {
            loadingDialog.dismiss();
        }
    };

    /**
     * Checks write storage, read storage and camera in that order. It requests only the first
     * missing permission and returns false, so with none granted the user has to tap a panel up to
     * three times before capture starts. Codes 102, 101 and 103 link each request to its message
     * in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
            return false;
        }
        permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    101);
            return false;
        }
        permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    103);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Toast toast;
        try {
            // Only the first result is read because each request asks for a single permission. An
            // empty result array, which the platform returns when the request is interrupted,
            // counts as denied.
            boolean isPermissionGranted = (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // A denial only shows a toast. A grant does nothing more, so the user taps the panel
            // again to start capture.
            switch (requestCode) {
                case 102:
                    if (!isPermissionGranted) {
                        toast = Toast.makeText(this, "请打开存储读写权限，确保APP正常运行", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 101:
                    if (!isPermissionGranted) {
                        toast = Toast.makeText(this, "请打开存储读写权限，确保APP正常运行", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 103:
                    if (!isPermissionGranted) {
                        toast = Toast.makeText(this, "没有摄像头权限我什么都做不了哦!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.error("请求相机权限", "Failed to request Permission", e);
        }

    }

    /**
     * The panels launch capture with startActivity, not for a result, so the photo comes back here
     * as an image extra on a new intent. Any intent with extras is treated as a capture result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        if (this.intent != null && this.intent.getExtras() != null) {
            // FileSaver writes the bytes to a file, and imageFile keeps that file so
            // uploadCallback can preview it and send it to OCR. The file's own name is used as the
            // upload name.
            byte[] imageBytes = this.intent.getByteArrayExtra("image");
            imageFile = FileSaver.saveBytesToFile(imageBytes, context);
            loadingDialog.show();
            uploadPresenter.uploadFile(imageFile.getName(), imageFile);
        }
    }


    /**
     * Strings that start with http are parsed as remote URIs; anything else is treated as a local
     * path and becomes a file URI. The upload callback passes a local path, so its previews take
     * the file branch.
     */
    private void loadImage(String url, ImageView view) {
        Uri uri;
        if (url.startsWith("http")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.fromFile(new File(url));
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        request.centerCrop();
        request.into(view);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_id_auth);
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText("个人信息认证");
        frontLayout = (LinearLayout) findViewById(R.id.IDcardFrontLin);
        frontImage = (ImageView) findViewById(R.id.IDcardFrontIMG);
        backLayout = (LinearLayout) findViewById(R.id.IDcardBackLin);
        backImage = (ImageView) findViewById(R.id.IDcardBackIMG);
        nameInput = (ClearEditText) findViewById(R.id.userNameEt);
        idNumberInput = (ClearEditText) findViewById(R.id.userIdEt);
        addressInput = (ClearEditText) findViewById(R.id.userAddressET);
        validDateInput = (ClearEditText) findViewById(R.id.userValidDateET);
        uploadButton = (Button) findViewById(R.id.uploadInfo);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both panels launch the same capture activity with the same capture_mode and
        // duration_time. They differ only in card_type and in the isBackSide value set before
        // launching.
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()) {
                    isBackSide = false;
                    Intent intent = new Intent(IDAuthenticationActivity.this, SampleIdcardCaptorMainActivity.class);
                    intent.putExtra("card_type", 272);
                    intent.putExtra("capture_mode", 16);
                    intent.putExtra("duration_time", 10);
                    startActivity(intent);
                }
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()) {
                    isBackSide = true;
                    Intent intent = new Intent(IDAuthenticationActivity.this, SampleIdcardCaptorMainActivity.class);
                    intent.putExtra("card_type", 273);
                    intent.putExtra("capture_mode", 16);
                    intent.putExtra("duration_time", 10);
                    startActivity(intent);
                }
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two image URLs are checked before the text fields. Each failed check shows
                // its own toast and stops. The text fields are checked in the order name, ID
                // number, address, valid date.
                if (TextUtil.isStringEmpty(frontImageUrl)) {
                    CommonUtil.showToast(context, "请上传身份证正面照");
                    return;
                }
                if (TextUtil.isStringEmpty(backImageUrl)) {
                    CommonUtil.showToast(context, "请上传身份证背面照");
                    return;
                }
                if (TextUtil.isEditTextEmpty(nameInput)) {
                    CommonUtil.showToast(context, "请填写姓名");
                } else if (TextUtil.isEditTextEmpty(idNumberInput)) {
                    CommonUtil.showToast(context, "请填写身份证号");
                } else if (TextUtil.isEditTextEmpty(addressInput)) {
                    CommonUtil.showToast(context, "请填写户籍地址");
                } else if (TextUtil.isEditTextEmpty(validDateInput)) {
                    CommonUtil.showToast(context, "请填写有效期");
                } else {
                    loadingDialog.show();
                    // The payload combines the uploaded URLs with the current text, so OCR only
                    // prefills fields that the user can still correct before submitting.
                    SaveUserInfoParams params = new SaveUserInfoParams();
                    params.setIdFrontImage(frontImageUrl);
                    params.setIdBackImage(backImageUrl);
                    params.setUserName(TextUtil.getEditTextContent(nameInput));
                    params.setIdNumber(TextUtil.getEditTextContent(idNumberInput));
                    params.setIdAddress(TextUtil.getEditTextContent(addressInput));
                    params.setIdPeriod(TextUtil.getEditTextContent(validDateInput));
                    userInfoPresenter.saveUserInfo(JsonUtil.toJson(params));
                }
            }
        });
    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void loadData() {
        // Each of the four presenters is connected to its callback field here, and the click
        // handlers and onNewIntent rely on them existing. The upload presenter gets the
        // application context, while the others get the activity context.
        frontOcrPresenter = new OcrValidateRetryPresenter(context);
        frontOcrPresenter.setListener(frontOcrCallback);
        backOcrPresenter = new OcrValidatePresenter(context);
        backOcrPresenter.setListener(backOcrCallback);
        userInfoPresenter = new SaveUserInfoPresenter(context);
        userInfoPresenter.setListener(userInfoCallback);
        uploadPresenter = new UploadFilePresenter(getApplicationContext());
        uploadPresenter.setListener(uploadCallback);
    }


}
