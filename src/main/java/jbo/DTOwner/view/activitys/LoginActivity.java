/*
 * Logs in with a phone number and an SMS code. Both the login and send-code buttons first require
 * the agreement checkbox and a non-empty phone field; login also needs a code. A valid click
 * requests a fixed set of runtime permissions. onRequestPermissionsResult uses the request code
 * alone to choose between the login call and the SMS call. A successful SMS request starts a
 * 60-second countdown in place of the send-code text. A successful login starts analytics, opens
 * the main screen and closes this one.
 */
package jbo.DTOwner.view.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import jbo.DTOwner.R;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.ExitHandler;
import jbo.DTOwner.request.LoginPresenter;
import jbo.DTOwner.request.SmsCodePresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.CountDownTimer;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.TextUtil;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.model.user.SmsCodeBean;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.widget.ClearEditText;

public class LoginActivity extends BaseNewActivity implements LoginPresenter.LoginView, SmsCodePresenter.SmsCodeListener {
    /**
     * These request codes carry which button started the permission request through to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_LOGIN = 201;
    private static final int REQUEST_PERMISSION_PHONE_CODE = 202;

    private ClearEditText phoneEdit;
    private EditText codeEdit;
    private TextView countDownText;
    private TextView sendCodeText,registAgreementText,privacyText;
    private CheckBox agreeCheckBox;
    private Button loginButton;
    private LoginPresenter loginPresenter;
    private SmsCodePresenter smsPresenter;
    private View topLine,bottomLine;
    private ExitHandler exitHelper = new ExitHandler();//退出帮助类
    private CountDownTimer smsCountDown;

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        phoneEdit = (ClearEditText) findViewById(R.id.login_userphone);
        codeEdit = (EditText) findViewById(R.id.login_phone_code);
        sendCodeText = (TextView) findViewById(R.id.phone_code_tv);
        loginButton = (Button) findViewById(R.id.login_btn);
        topLine = findViewById(R.id.view1);
        // These layout params are kept and changed by the focus listeners below, so each
        // underline's height can be toggled in place.
        LinearLayout.LayoutParams topLayout = (LinearLayout.LayoutParams)topLine.getLayoutParams();

        bottomLine = findViewById(R.id.view2);
        LinearLayout.LayoutParams bottomLayout = (LinearLayout.LayoutParams)bottomLine.getLayoutParams();


        countDownText= (TextView) findViewById(R.id.CountDownTV);

        registAgreementText = (TextView)findViewById(R.id.registAgreement);
        privacyText = (TextView)findViewById(R.id.privacy);

        agreeCheckBox = (CheckBox)findViewById(R.id.agree);



        // The activity itself handles both clicks; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);

        //登录编辑框获得焦点时变色
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                {

                    topLine.setBackgroundColor(Color.argb(255,83,88,127));
                    topLayout.height = 4;
                }
                else
                {

                    topLine.setBackgroundColor(Color.argb(125,152,169,188));

                    topLayout.height = 2;
                }

                // The changed height takes effect only when the params are set back on the view.
                topLine.setLayoutParams(topLayout);

            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                {
                    bottomLine.setBackgroundColor(Color.argb(255,83,88,127));
                    bottomLayout.height = 4;
                }
                else
                {
                    bottomLine.setBackgroundColor(Color.argb(125,152,169,188));
                    bottomLayout.height = 2;

                }

                bottomLine.setLayoutParams(bottomLayout);
            }
        });

        registAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
                intent.putExtra("webUrl", ApiUrls.registerUrl);
                intent.putExtra("title", "注册协议");
                startActivity(intent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
                intent.putExtra("webUrl", ApiUrls.privacyUrl);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
    }

    /**
     * Trimmed so leading or trailing spaces are not sent to the server.
     */
    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }



    @Override
    public void loadData() {
        loginPresenter = new LoginPresenter(context);
        loginPresenter.setView(this);
        smsPresenter = new SmsCodePresenter(context);
        smsPresenter.setListener(this);

    }

    @Override
    public void onSuccess(LoginBean bean) {
        loadingDialog.dismiss();
        // Analytics is set up only after a successful login, just before the login event is
        // counted.
        UMConfigure.init(LoginActivity.this, 1,"");
        MobclickAgent.onEvent(context,"login_count");
        startActivity(new Intent(this, MainActivity.class));

        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();

    }

    @Override
    public void onFailure() {
        loadingDialog.dismiss();
    }

    @Override
    public void onSmsCodeSuccess(SmsCodeBean bean) {
        loadingDialog.dismiss();
        // The countdown starts only after the server accepts the SMS request. A failed request
        // leaves the send-code text visible.
        resetSendCodeButton();
    }

    /**
     * 启动验证码倒计时
     */
    private void resetSendCodeButton() {
        // Counts 60 seconds in 1-second steps. A new timer is created on each successful send, and
        // onDestroy cancels the latest one.
        smsCountDown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownText != null) {
                    sendCodeText.setVisibility(View.GONE);
                    countDownText.setVisibility(View.VISIBLE);
                    // Shows whole seconds left. For example, 42500 ms remaining displays "42S".
                    countDownText.setText(millisUntilFinished / 1000 + "S");
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the countdown text is hidden and the send-code text
                // comes back, allowing another request.
                resetSendCodeButtonState();
            }
        }.start();
    }

    /**
     * The null check keeps this from touching views that were never initialised.
     */
    private void resetSendCodeButtonState() {
        if (countDownText != null) {
            countDownText.setVisibility(View.GONE);
            sendCodeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSmsCodeFailed() {
        loadingDialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        exitHelper.handleBackPress(this);
    }





    @Override
    public void onClick(View v) {

        // Read once for both buttons, because each one refuses to act until the agreement box is
        // ticked.
        boolean isAgree = agreeCheckBox.isChecked();

        if (v != null) {
            switch (v.getId()) {
            //登录按钮事件
            case R.id.login_btn:
            {
                //判断是否勾选
                if (!isAgree)
                {
                    CommonUtil.showToast(context,"请先阅读并同意注册协议和隐私协议");
                }
                else
                {
                    // Each check shows a toast and stops at the first empty field, so the user
                    // sees only one prompt per click.
                    if (TextUtil.isEditTextEmpty(phoneEdit)) {
                        CommonUtil.showToast(context, "请填写手机号码");
                    } else if (TextUtil.isEditTextEmpty(codeEdit)) {
                        CommonUtil.showToast(context, "请填写验证码");
                    } else {
                        // Login is not called here. It runs from onRequestPermissionsResult once
                        // the permission request returns.
                        requestAppPermissions(REQUEST_PERMISSION_LOGIN);

                    }
                }

                break;
            }

            case R.id.phone_code_tv://发送验证码
            {
                //判断是否勾选
                if (!isAgree)
                {
                    CommonUtil.showToast(context,"请先阅读并同意注册协议和隐私协议");

                }
                else {
                    if (TextUtil.isEditTextEmpty(phoneEdit)) {
                        CommonUtil.showToast(context, "请填写手机号码");
                    } else {
                        // Only the phone number is needed to request a code, so the code field is
                        // not checked on this path.
                        requestAppPermissions(REQUEST_PERMISSION_PHONE_CODE);

                    }
                }

                break;
            }
            default:
                break;
        }

        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the views of a destroyed activity.
        if (smsCountDown != null) {
            smsCountDown.cancel();
        }
    }






    /**
     * Requests the same six permissions for both actions. The requestCode passed in decides which
     * network call runs when the result comes back.
     */
    private void requestAppPermissions(int requestCode)
    {

        // requestCode 用于在回调方法中判断是哪一次请求
        String[] mPermissionList = new String[]{ Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE };
        ActivityCompat.requestPermissions(this, mPermissionList, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are not read here. The matching request code alone picks the call, and
        // unknown codes do nothing.
        switch (requestCode)
        {
            case REQUEST_PERMISSION_LOGIN: {
                try {
                    loadingDialog.show();//显示等待框
                    // The loading dialog is shown before the call. Both presenter callbacks,
                    // success and failure, dismiss it.
                    loginPresenter.requestLogin(getPhone(),getPhoneCode());
                } catch (Exception e) {
                    LogUtil.logError("Failed to request permission" + e);
                }

                break;
            }
            case REQUEST_PERMISSION_PHONE_CODE: {
                try {
                    loadingDialog.show();//显示等待框
                    smsPresenter.requestSmsCode(getPhone());
                } catch (Exception e) {
                    LogUtil.logError("Failed to request permission" + e);
                }

                break;
            }
        }


    }

    /**
     * Trimmed the same way as the phone number before being sent with the login request.
     */
    private String getPhoneCode() {
        return codeEdit.getText().toString().trim();
    }
}
