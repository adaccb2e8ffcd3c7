/*
 * Base activity that sets up every screen the same way: portrait orientation, a translucent status
 * bar with dark icons, font size at scale 1.0, and on Android O and later a context in the locale
 * from LanguageUtil. onCreate drives the subclass through the ActivityInitializer hooks. setLayout
 * runs first and readExtras next. Only if readExtras returns true are initViews and loadData
 * called and the activity pushed onto ActivityStack, and onDestroy removes it again. Pause and
 * resume go to MobclickAgent once UMConfigure reports it is initialised.
 */
package jbo.DTOwner.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

import jbo.DTOwner.manager.ActivityStack;
import jbo.DTOwner.util.LanguageUtil;
import jbo.DTOwner.util.LoadingDialog;
import jbo.DTOwner.util.StatusBarUtil;

public abstract class BaseNewActivity extends FragmentActivity implements ActivityInitializer, View.OnClickListener {
    /**
     * Null until onCreate assigns the activity itself, so it is not usable in subclass field
     * initialisers.
     */
    public Context context;
    public LoadingDialog loadingDialog;

    /**
     * Must run after context is assigned, because the dialog is built from it; the null check
     * keeps an existing dialog.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
    }

    // Keeps text size independent of the system font scale setting
    private void resetFontScale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1.0f;
        resources.updateConfiguration(configuration, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so layouts inflated later already use the
        // wrapped locale.
        super.attachBaseContext(wrapLocaleContext(newBase));
    }

    private Context wrapLocaleContext(Context baseContext) {
        // Below API 26 the base context is returned unchanged and no locale override applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createLocalizedContext(baseContext);
        }
        return baseContext;
    }

    private Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        Locale locale = LanguageUtil.getLocale(context);
        // A null locale from LanguageUtil leaves the system locale in effect.
        if (locale == null) {
            return context;
        }
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setLayout adds content, because Android rejects window features
        // requested after content is set.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;
        initLoadingDialog();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setStatusBarTheme(true);
        // Font scale is reset before the layout is inflated, so views read the unscaled value.
        resetFontScale();
        setLayout();


        // If readExtras returns false, initViews, loadData and the ActivityStack push are all
        // skipped, but the layout stays shown.
        if (readExtras()) {
            initViews();
            loadData();
            ActivityStack.getInstance().push(this);
        }

    }

    /**
     * true applies dark icons and false clears them, both using the type
     * StatusBarUtil.enableDarkIcon returns.
     */
    protected void setStatusBarTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            StatusBarUtil.enableDarkIconByType(this, StatusBarUtil.enableDarkIcon(this));
        } else {
            StatusBarUtil.clearDarkIconByType(this, StatusBarUtil.enableDarkIcon(this));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are sent only after UMConfigure is initialised, so screens shown before that
        // report no pause or resume.
        if (UMConfigure.isInit) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UMConfigure.isInit) {
            MobclickAgent.onResume(this);
        }
    }

    /**
     * Default no-op; subclasses that register this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {

    }

}
