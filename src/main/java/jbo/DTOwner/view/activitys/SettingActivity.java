/*
 * Routes all three clicks to this activity's own onClick. The version row asks IsUpdatePresenter
 * whether an update exists, and the logout text sends a logout request behind the loading dialog.
 * loadData must have created both presenters before either row is tapped. A successful logout
 * clears the saved login, broadcasts FlagState(false) on the EventBus and restarts MainActivity. A
 * successful update check either offers a dialog that opens the download address or shows a
 * latest-version toast.
 */
package jbo.DTOwner.view.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.model.home.IsUpdateBean;
import jbo.DTOwner.model.user.LogoutBean;
import jbo.DTOwner.request.IsUpdatePresenter;
import jbo.DTOwner.request.LogoutPresenter;
import jbo.DTOwner.util.CommonUtil;
import jbo.DTOwner.util.UpdateDialog;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.data.FlagState;

/**
 * Settings screen with a back button, the update check and logout.
 */
public class SettingActivity extends BaseNewActivity {

    @Override
    public void initViews() {

        backButton = (ImageView)findViewById(R.id.title_left);

        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView)findViewById(R.id.title_center);

        titleView.setText("设置");

        logoutText = (TextView)findViewById(R.id.logout);

        // Passing this hands every one of these views to the onClick override below.
        backButton.setOnClickListener(this);

        updateVersionLin = (LinearLayout)findViewById(R.id.updateVersionLin);

        updateVersionLin.setOnClickListener(this);

        logoutText.setOnClickListener(this);

    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {

        setContentView(R.layout.activity_setting);

    }

    ImageView backButton;

    TextView titleView;

    LinearLayout updateVersionLin;

    TextView logoutText;

    LogoutPresenter logoutPresenter;

    private IsUpdatePresenter versionPresenter;

    @Override
    public void loadData() {
        logoutPresenter = new LogoutPresenter(context);

        logoutPresenter.setView(logoutCallback);

        versionPresenter = new IsUpdatePresenter(context);

        versionPresenter.setView(updateCallback);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.logout:
                    //登出动作
                    loadingDialog.show();

                    // The loading dialog stays up until one of the logout callbacks dismisses it.
                    logoutPresenter.requestLogout();

                    break;
                case R.id.updateVersionLin:
                    versionPresenter.requestIsUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    LogoutPresenter.LogoutView logoutCallback = new LogoutPresenter.LogoutView() {
        @Override
        public void onSuccess(LogoutBean object) {
            loadingDialog.dismiss();

            logoutPresenter.unsubscribeAll();

            UserSession.clearLoginInfo(context);

            // Login info is cleared and FlagState(false) posted before MainActivity is started
            // with showType 0, and this screen then finishes.
            EventBus.getDefault().post(new FlagState(false));

            Intent loginIntent = new Intent(SettingActivity.this, MainActivity.class);
            loginIntent.putExtra("showType", 0);
            startActivity(loginIntent);
            finish();
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
        }
    };

    IsUpdatePresenter.IsUpdateView updateCallback = new IsUpdatePresenter.IsUpdateView() {
        // A failed update check gives no feedback and leaves the screen as it is.
        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess(final IsUpdateBean object) {
            // A null value or anything other than "1" counts as up to date and shows the toast.
            if ("1".equals(object.getData().getIsUpdate())) {
                final UpdateDialog updateDialog = new UpdateDialog();
                updateDialog.showUpdateDialog("0",context,object.getData().getUpdateContent(),object.getData().getUpdateTitle(),
                        getString(R.string.cancel),getString(R.string.update));
                updateDialog.setButtonListener(new UpdateDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        // Opens the download address with ACTION_VIEW, so the system picks an app
                        // for the link, then closes the dialog.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(object.getData().getDownloadAddress());
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else {
                CommonUtil.showToast(context, getString(R.string.This_is_the_latest_version));
            }
        }
    };
}
