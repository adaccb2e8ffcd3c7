/*
 * Walks real-name authentication end to end: a non-owner taps the order entry on Main and accepts
 * the prompt, then photographs both sides of the ID card through the capture screen and sees the
 * fields filled from the images. An empty name is refused, the form is saved, and back on Main the
 * user is an owner whose order tap opens the emergency form. Every controller built through open
 * is recorded so stopServers can tear all screens down before the stub servers stop.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.text;
import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.view.activitys.ocrSdk.SampleIdcardCaptorMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

// 首页的实名提示 -> 身份证正反面拍摄、上传、OCR填写 -> 空项检查 -> 保存后成为业主，首页放行下单
@RunWith(RobolectricTestRunner.class)
public class IDAuthenticationTest {

    private ScreensSupport servers;
    /**
     * In build order; index 0 is Main, which the test later takes back through its lifecycle.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        servers = new ScreensSupport(true);
        servers.login("13800000020");
    }

    @After
    public void stopServers() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        servers.stop();
    }

    /**
     * Builds the screen through create, start and resume and records its controller for teardown.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** One side of the card: the capture screen takes a preview frame and hands the JPEG back. */
    private void capture(ActivityController<IDAuthenticationActivity> auth, int layoutId, int cardType, long seed) {
        // layoutId selects the card side, and the capture intent must carry the matching card_type
        // (272 for the front and 273 for the back, as the test calls it).
        auth.get().findViewById(layoutId).performClick();
        Intent captureIntent = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(cardType, captureIntent.getIntExtra("card_type", 0));
        SampleIdcardCaptorMainActivity captor = open(SampleIdcardCaptorMainActivity.class, captureIntent).get();
        // Reports the preview surface as created so the capture screen opens its camera; the
        // shutter click then arms the capture.
        ScreensSupport.surfaceCreated((SurfaceView) captor.findViewById(R.id.captorPreview));
        captor.findViewById(R.id.captorShutter).performClick();
        // 640 * 480 * 3 / 2 = 460800 bytes, the size of a 640x480 YUV 4:2:0 preview frame at 12
        // bits per pixel.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A fixed seed per side gives the same frame on every run.
        new Random(seed).nextBytes(frame);
        Camera camera = ReflectionHelpers.getField(captor, "camera");
        // Feeding the frame to the camera's preview callback is what makes the capture screen
        // encode it and finish.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(captor.isFinishing());
        Intent back = shadowOf(captor).getNextStartedActivity();
        assertEquals(IDAuthenticationActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getByteArrayExtra("image").length > 0);
        // Hands the returned image to the running authentication screen, which uploads it and
        // fills fields from the result.
        auth.newIntent(back);
    }

    @Test
    public void realNameAuthenticationMakesTheUserAnOwner() {
        final MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // Main's loading dialog closing means the user-info answer has arrived, so the tap below
        // takes the non-owner path.
        waitUntil(() -> !main.loadingDialog.isShowing());
        main.findViewById(R.id.yingjiLin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Intent authIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(IDAuthenticationActivity.class.getName(), authIntent.getComponent().getClassName());

        // Granted before the authentication screen is built, so its permission checks pass without
        // a runtime request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<IDAuthenticationActivity> auth = open(IDAuthenticationActivity.class, authIntent);
        final IDAuthenticationActivity screen = auth.get();
        capture(auth, R.id.IDcardFrontLin, 272, 1);
        waitUntil(() -> !screen.loadingDialog.isShowing());
        String name = text(screen, R.id.userNameEt);
        // Only the shape of each filled value is checked: a name of at least two characters, an ID
        // of 17 digits followed by a digit or X, and an address ending in the expected character.
        assertTrue(name, name.length() >= 2);
        assertTrue(text(screen, R.id.userIdEt).matches("\\d{17}[\\dX]"));
        assertTrue(text(screen, R.id.userAddressET).endsWith("号"));
        capture(auth, R.id.IDcardBackLin, 273, 2);
        waitUntil(() -> !screen.loadingDialog.isShowing());
        // The validity period takes the form yyyy.mm.dd-yyyy.mm.dd.
        assertTrue(text(screen, R.id.userValidDateET).matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));

        // 空项：姓名被清空时提示并不保存
        ((TextView) screen.findViewById(R.id.userNameEt)).setText("");
        screen.findViewById(R.id.uploadInfo).performClick();
        assertEquals("请填写姓名", toastText());
        ((TextView) screen.findViewById(R.id.userNameEt)).setText(name);
        screen.findViewById(R.id.uploadInfo).performClick();
        waitUntil(screen::isFinishing);   // saved

        // 回到首页：重新读取用户信息后是业主，下单直接打开紧急下单页
        opened.get(0).pause().stop().restart().start().resume();
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(main, "isOwner"));
        main.findViewById(R.id.yingjiLin).performClick();
        // peekNextStartedActivity waits without taking the intent off the queue, so the assertion
        // can take it next.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(YingJiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
