/*
 * Opens the web screen on a given page and title with a logged-in session, then acts as the page
 * and as the system toward it. Through the Robolectric shadow of the BridgeWebView it calls the
 * JavaScript bridge, the chrome client's file chooser, the download listener and the web client's
 * page start. It checks what the activity answers: JavaScript it evaluates, activities it starts,
 * results it hands back, and whether the title bar is hidden or the screen finished. Each test
 * gets a fresh stub server, stopped after it.
 */
package jbo.DTOwner.view.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hjhrq1991.library.BridgeWebView;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.manager.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The web screen shows the page and title it is given and serves the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ScreensSupport servers;

    @Before
    public void setUp() throws Exception {
        servers = new ScreensSupport(true);
        // A logged-in user gives the session a session id, which the bridge test expects to get
        // back.
        servers.login("13700001111");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void showsThePageAndServesTheBridgeFileChooserAndOutsideLinks() {
        // The screen reads the page to load from "webUrl" and the title to show from "title".
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("webUrl", ApiUrls.privacyUrl).putExtra("title", "隐私政策");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        BridgeWebView page = web.findViewById(R.id.webview);
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.title_center)).getText().toString());
        assertEquals(ApiUrls.privacyUrl, shadowPage.getLastLoadedUrl());

        // the page asks for the session id through the bridge and gets it back
        ((BridgeWebView.JsInterface) shadowPage.getJavascriptInterface(BridgeWebView.JS_INTERFACE)).send("getSid", "", "cb1");
        // The answer is posted to the main looper and runs only when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowPage.getLastEvaluatedJavascript();
        // The answer reaches the page as a _handleResponse call carrying the callback id and the
        // current session id.
        assertTrue(answer, answer.contains("_handleResponse(\"cb1\",\"" + UserSession.getSessionId(context) + "\")"));

        // file chooser: a picked image, a photo taken (no data: the camera file), cancelled
        final Uri[][] chosen = new Uri[1][];
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Three rounds: a result holding a picked image, an OK result with no intent, and a
        // cancelled one.
        Intent[] results = {new Intent().setData(picked), null, null};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 3; i++) {
            // Reset to a non-null marker each round, so a null afterwards can only come from the
            // callback.
            chosen[0] = new Uri[]{Uri.EMPTY};
            shadowPage.getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
            ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            // The screen starts its chooser with request code 1.
            assertEquals(1, chooser.requestCode);
            shadowOf(web).receiveResult(chooser.intent, codes[i], results[i]);
            if (i == 0) assertEquals(picked, chosen[0][0]);
            // An OK result with no data is read as a photo taken, delivered as a file Uri to a
            // JPEG named IMG_ plus digits.
            if (i == 1) assertTrue(chosen[0][0].toString(), chosen[0][0].toString().matches("file:.*/IMG_\\d+\\.jpg"));
            // On cancel the callback gets null, so the page is not left waiting for an answer.
            if (i == 2) assertNull(chosen[0]);
        }

        // a download link opens outside the app
        shadowPage.getDownloadListener().onDownloadStart(ApiUrls.shopUrl + "/a.apk", "", "", "", 0);
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(ApiUrls.shopUrl + "/a.apk", outside.getDataString());

        // the page hides the title bar, then a close.html page closes the screen
        ((WebViewActivity) shadowPage.getJavascriptInterface("wv")).setPageTitleHide("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.findViewById(R.id.title_linearlayout).getVisibility());
        // Starting a page named close.html finishes the screen.
        shadowPage.getWebViewClient().onPageStarted(page, ApiUrls.shopUrl + "/close.html", null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPhotoTakenWithAnEmptyResultIntentReachesThePage() {
        // No "webUrl" or "title" extras: the file chooser works without them.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent(context, WebViewActivity.class)).setup().get();
        BridgeWebView page = web.findViewById(R.id.webview);
        final Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
        // An OK result with an empty intent has no data, so like the null result above it is read
        // as the camera file.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNotNull(chosen[0]);
        assertTrue(chosen[0][0].toString(), chosen[0][0].toString().matches("file:.*/IMG_\\d+\\.jpg"));
    }
}
