/*
 * Lets the user change their password: one field takes the current password and one takes the new
 * password, an eye icon beside each switches that field between masked and plain text, and the
 * submit button checks the input before sending it. setLayout, initViews and loadData override
 * BaseNewActivity hooks. Submit uses the presenter that loadData creates, so that hook has to run
 * before any click. On a valid submit, loadingDialog is shown and the old and new passwords are
 * serialized to JSON for SetPasswordPresenter. The callback dismisses the dialog on either outcome
 * but closes the screen only on success.
 */
package jbo.DTOwner.view.activitys;

import android.text.Editable;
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
import jbo.DTOwner.request.SetPasswordPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.model.user.SetPasswordBean;
import jbo.DTOwner.presenter.PostParams.SetPasswordParams;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.widget.ClearEditText;

public class UpdatePasswordActivity extends BaseNewActivity {
    ImageView titleLeftView;
    private ClearEditText passwordOneEdit;
    private ClearEditText passwordTwoEdit;
    private ImageView eyesOneView;
    private ImageView eyesTwoView;
    private Button submitButton;
    /**
     * Each flag means "the next tap reveals". While it is true, a toggle switches its field to
     * plain text, and every toggle flips it. Because it starts true, the first tap on an eye shows
     * the text.
     */
    protected boolean passwordOneVisible = true;
    protected boolean passwordTwoVisible = true;
    /**
     * Both outcomes dismiss the dialog shown in onClick, so a failed request does not leave the
     * screen blocked. Only success shows the toast and finishes.
     */
    SetPasswordPresenter.SetPasswordListener presenterCallback = new SetPasswordPresenter.SetPasswordListener() {
        @Override
        public void onSetPasswordSuccess(SetPasswordBean data) {
            loadingDialog.dismiss();
            CommonUtil.showToast(context, "modify successfully");
            finish();
        }

        @Override
        public void onSetPasswordFailed() {
            loadingDialog.dismiss();
        }
    };
    SetPasswordPresenter presenter;

    @Override
    public void initViews() {
        titleLeftView = (ImageView) findViewById(R.id.title_left);
        titleLeftView.setVisibility(View.VISIBLE);
        passwordOneEdit = (ClearEditText) findViewById(R.id.login_password_one);
        passwordTwoEdit = (ClearEditText) findViewById(R.id.login_password_two);
        eyesOneView = (ImageView) findViewById(R.id.eyes_one);
        eyesTwoView = (ImageView) findViewById(R.id.eyes_two);
        submitButton = (Button) findViewById(R.id.submit_btn);

        eyesOneView.setOnClickListener(this);
        eyesTwoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleLeftView.setOnClickListener(this);
    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_update_psd);
    }

    @Override
    public void loadData() {
        presenter = new SetPasswordPresenter(context);
        presenter.setListener(presenterCallback);
    }

    private String getPasswordOneText() {
        return passwordOneEdit.getText().toString().trim();
    }

    private String getPasswordTwoText() {
        return passwordTwoEdit.getText().toString().trim();
    }

    /**
     * Swaps the field between HideReturnsTransformationMethod (plain) and
     * PasswordTransformationMethod (masked) and picks the matching eye icon, then flips
     * passwordOneVisible so the next call does the opposite.
     */
    protected void togglePasswordOneVisibility(EditText editText, ImageView imageView) {
        int iconId;
        if (passwordOneVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iconId = R.mipmap.eyes_open_icon;
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iconId = R.mipmap.eyes_icon;
        }
        imageView.setImageResource(iconId);
        passwordOneVisible = !passwordOneVisible;
        editText.postInvalidate();
        // Changing the transformation method can move the cursor, so it is put back at the end.
        // With 10 characters typed, the selection is set to index 10. Selection.setSelection needs
        // a Spannable, hence the instanceof check.
        Editable editable = editText.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * Same swap as the first toggle, but driven by passwordTwoVisible, so the two fields'
     * visibility states stay independent of each other.
     */
    protected void togglePasswordTwoVisibility(EditText editText, ImageView imageView) {
        int iconId;
        if (passwordTwoVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iconId = R.mipmap.eyes_open_icon;
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iconId = R.mipmap.eyes_icon;
        }
        imageView.setImageResource(iconId);
        passwordTwoVisible = !passwordTwoVisible;
        editText.postInvalidate();
        Editable editable = editText.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.eyes_one:
                togglePasswordOneVisibility(passwordOneEdit, eyesOneView);
                break;

            case R.id.eyes_two:
                togglePasswordTwoVisibility(passwordTwoEdit, eyesTwoView);
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.submit_btn:
                // Checks run in this order and stop at the first failure, each with its own toast.
                // The texts are trimmed, so a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(getPasswordOneText())) {
                    CommonUtil.showToast(context, "Enter the original password");
                    return;
                }
                if (TextUtils.isEmpty(getPasswordTwoText())) {
                    CommonUtil.showToast(context, "Enter New Password");
                    return;
                }
                // Both bounds are inclusive on the trimmed length: 8 and 20 characters pass, while
                // 7 or 21 are rejected.
                if (getPasswordTwoText().length() < 8 || getPasswordTwoText().length() > 20) {
                    CommonUtil.showToast(context, "The password is between 8 and 20 digits");
                    return;
                }
                // Compares the trimmed values, so "abc12345 " and "abc12345" count as the same
                // password.
                if (getPasswordOneText().equals(getPasswordTwoText())){
                    CommonUtil.showToast(context, "The new password is the same as the old one");
                    return;
                }
                // The dialog stays up until presenterCallback reports success or failure. The
                // values sent are the trimmed texts, old password first.
                loadingDialog.show();
                SetPasswordParams params=new SetPasswordParams();
                params.setPassword(getPasswordOneText());
                params.setNewPassword(getPasswordTwoText());
                presenter.setPassword(JsonUtil.toJson(params));

                break;
        }
    }
}
