/*
 * Fades the splash layout in over two seconds, then sends the user to MainActivity when a login is
 * stored or to LoginActivity otherwise. initViews marks the app as opened. loadData creates two
 * presenters with empty callbacks before starting the animation, whose end listener performs the
 * navigation and finishes the splash.
 */
package jbo.DTOwner.view.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.umeng.commonsdk.UMConfigure;

import jbo.DTOwner.R;
import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.request.DefaultPresenter;
import jbo.DTOwner.request.ListenerPresenter;
import jbo.DTOwner.view.BaseNewActivity;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseNewActivity
{
    DefaultPresenter configPresenter;
    DefaultPresenter.DefaultView configCallback = new DefaultPresenter.DefaultView() {

    };
    ListenerPresenter startupPresenter;
    ListenerPresenter.EmptyListener startupCallback = new ListenerPresenter.EmptyListener() {

    };
    private RelativeLayout splashBgLayout;
    private AnimatorSet animatorSet;


    /**
     * 跳转至主界面或登录界面
     */
    private void goToMainOrLogin()
    {
        // Umeng analytics is initialised only on the logged-in path, just before MainActivity
        // starts.
        Intent loginIntent = null;
        if (UserSession.isLoggedIn(context)) {
            //友盟初始化
            UMConfigure.init(this, 1, "");

            loginIntent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(loginIntent);
        // finish() removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    /**
     * Splash界面动画
     */
    private void startSplashAnimation()
    {
        // A single alpha animator runs for 2 s with acceleration. Navigation happens only in
        // onAnimationEnd. onDestroy removes the listener and cancels the animation, so a splash
        // left early navigates nowhere.
        animatorSet = new AnimatorSet();

        // Keyframes 0.1, 0.6 and 1.0 spread over 2000 ms with an accelerating interpolator, so the
        // layout brightens slowly at first and fastest at the end.
        ObjectAnimator splashAlphaAnimator = ObjectAnimator.ofFloat(splashBgLayout, "alpha", 0.1F, 0.6F, 1.0F);

        splashAlphaAnimator.setDuration(2000);

        splashAlphaAnimator.setInterpolator(new AccelerateInterpolator());

        animatorSet.playTogether(splashAlphaAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0)
            {
                // The layout is made visible when the fade begins, at alpha 0.1.
                splashBgLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animator arg0)
            {
                goToMainOrLogin();
            }

            @Override
            public void onAnimationCancel(Animator arg0)
            {
            }
        });

        animatorSet.start();
    }

    @Override
    public void initViews()
    {
        // Set on every launch, before the animation starts.
        UserSession.setAppOpened(context, true);
        splashBgLayout = (RelativeLayout) findViewById(R.id.splash_bg_iv);

    }

    @Override
    public boolean readExtras()
    {
        return true;
    }

    @Override
    public void setLayout()
    {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void loadData()
    {
        configPresenter = new DefaultPresenter(context);
        configPresenter.setView(configCallback);
        startupPresenter = new ListenerPresenter(context);
        startupPresenter.attachListener(startupCallback);
        //播放动画
        startSplashAnimation();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (animatorSet != null) {
            // Listeners go first because cancel() reports onAnimationEnd after onAnimationCancel,
            // which would otherwise run goToMainOrLogin from a destroyed activity.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }
}
