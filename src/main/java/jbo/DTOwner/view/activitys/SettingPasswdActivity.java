/*
 * Lets the user set a password by typing it twice, with an eye icon beside each field to show or
 * hide it. onClick sends the eye taps to the two toggle methods and the submit tap through a chain
 * of checks. The first entry must be non-empty and 8 to 20 characters after trimming, and the
 * second must be non-empty and equal to the first. Only then does it show the loading dialog and
 * send the params as JSON through the presenter created in loadData. Success opens MainActivity
 * and closes this screen; failure only dismisses the dialog.
 */
package jbo.DTOwner.view.activitys;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import jbo.DTOwner.R;
import jbo.DTOwner.model.user.SetPasswordBean;
import jbo.DTOwner.presenter.PostParams.SetPasswordParams;
import jbo.DTOwner.request.SetPasswordPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.widget.ClearEditText;

public class SettingPasswdActivity extends BaseNewActivity {

    @Override
    public void initViews() {
        passwordOneEdit = (ClearEditText)findViewById(R.id.login_password_one);

        passwordTwoEdit = (ClearEditText)findViewById(R.id.login_password_two);

        eyeOneButton = (ImageView)findViewById(R.id.eyes_one);

        eyeTwoButton = (ImageView)findViewById(R.id.eyes_two);

        submitButton = (Button)findViewById(R.id.submit_btn);

        eyeOneButton.setOnClickListener(this);

        eyeTwoButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);

    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {

        setContentView(R.layout.activity_setting_passwd);

    }

    private ClearEditText passwordOneEdit;

    private ClearEditText passwordTwoEdit;

    private ImageView eyeOneButton;

    private ImageView eyeTwoButton;

    private Button submitButton;

    SetPasswordPresenter setPasswordPresenter;

    /**
     * True means the next toggle reveals the text; starting true makes the first tap on the eye
     * show the typed password.
     */
    protected boolean passwordOneVisible = true;

    protected boolean passwordTwoVisible = true;

    /**
     * Trimmed, so leading or trailing spaces neither count toward the length rule nor break the
     * match between the two entries.
     */
    private String getPasswordOneText() {
        return passwordOneEdit.getText().toString().trim();
    }

    private String getPasswordTwoText() {
        return passwordTwoEdit.getText().toString().trim();
    }

    /**
     * The two toggle methods differ only in the flag they flip, so each field keeps its own shown
     * or hidden state.
     */
    protected void toggleFirstPasswordVisibility(EditText edPassword, ImageView ivEye) {
        if (passwordOneVisible) {
            edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEye.setImageResource(R.mipmap.eyes_open_icon);
        } else {
            edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(R.mipmap.eyes_icon);
        }
        passwordOneVisible = !passwordOneVisible;

        edPassword.postInvalidate();

        // Puts the cursor back at the end of the text after the switch; text that is not Spannable
        // is left alone.
        CharSequence text = edPassword.getText();

        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    protected void toggleSecondPasswordVisibility(EditText edPassword, ImageView ivEye) {
        if (passwordTwoVisible) {
            edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivEye.setImageResource(R.mipmap.eyes_open_icon);
        } else {
            edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivEye.setImageResource(R.mipmap.eyes_icon);
        }
        passwordTwoVisible = !passwordTwoVisible;

        edPassword.postInvalidate();

        CharSequence text = edPassword.getText();

        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void loadData() {
        setPasswordPresenter = new SetPasswordPresenter(context);

        setPasswordPresenter.setListener(setPasswordCallback);
    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            switch (v.getId()) {
                case R.id.eyes_one:
                    toggleFirstPasswordVisibility(passwordOneEdit,eyeOneButton);
                    break;
                case R.id.eyes_two:
                    toggleSecondPasswordVisibility(passwordTwoEdit, eyeTwoButton);
                    break;
                case R.id.submit_btn:
                    // Each failed check shows one toast and stops; later checks run only when
                    // earlier ones pass.
                    if (TextUtils.isEmpty(getPasswordOneText())) {
                        CommonUtil.showToast(context, "Please enter your password");
                    } else {
                        // Length counts characters of the trimmed text: 7 is refused, 8 and 20
                        // pass, and 21 is refused.
                        if (getPasswordOneText().length() < 8 || getPasswordOneText().length() > 20) {
                            CommonUtil.showToast(context, "The password is between 8 and 20 digits");
                        } else {
                            if (TextUtils.isEmpty(getPasswordTwoText())) {
                                CommonUtil.showToast(context, "Please enter your confirmation password");
                            } else {
                                // Compared after trimming both, so "password1 " matches
                                // "password1".
                                if (getPasswordOneText().equals(getPasswordTwoText())) {

                                    loadingDialog.show();

                                    SetPasswordParams passwordParams = new SetPasswordParams();
                                    // The confirmed entry fills both the password and newPassword
                                    // fields before JSON serialisation.
                                    passwordParams.setPassword(getPasswordOneText());
                                    passwordParams.setNewPassword(getPasswordOneText());
                                    setPasswordPresenter.setPassword(JsonUtil.toJson(passwordParams));
                                } else {
                                    CommonUtil.showToast(context, "The two passwords do not match");
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    SetPasswordPresenter.SetPasswordListener setPasswordCallback = new SetPasswordPresenter.SetPasswordListener() {
        @Override
        public void onSetPasswordSuccess(SetPasswordBean object) {

            // Dismissed before navigating so the dialog is not left attached to a finishing
            // activity.
            loadingDialog.dismiss();

            Intent loginIntent = new Intent(SettingPasswdActivity.this, MainActivity.class);

            startActivity(loginIntent);
            finish();
        }

        @Override
        public void onSetPasswordFailed() {
            loadingDialog.dismiss();
        }
    };

}
