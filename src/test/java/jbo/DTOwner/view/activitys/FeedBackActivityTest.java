/*
 * Tests the feedback screen, opened after logging in against stub servers. The customer service
 * button shows a picker of numbers from the service list. Picking one copies it to the clipboard
 * with a toast and closes the picker. Confirming checks the WhatsApp number first and the question
 * text second, each with its own prompt, and only then submits, after which the screen finishes.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.toastText;
import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// 意见反馈：客服号码列表、检查、提交
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private ScreensSupport servers;
    private FeedBackActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = new ScreensSupport(false);
        servers.login("13900000021");
        activity = Robolectric.setupActivity(FeedBackActivity.class);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void serviceNumberIsCopiedThenFeedbackIsSent() {
        activity.findViewById(R.id.CustomerService).performClick();
        ListView list = waitForPicker();
        // The picker is kept so its dismissal can be checked after the copy, when a toast may be
        // the latest thing shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 of the three numbers from the service list is the one expected on the
        // clipboard.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4008001235", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Sukses menyalin", toastText());
        assertFalse(picker.isShowing());

        ((EditText) activity.findViewById(R.id.AkunWhatapp)).setText("81234567");
        ((EditText) activity.findViewById(R.id.edt_feedback)).setText("电梯异响");
        activity.findViewById(R.id.confirm_feedback).performClick();
        // Submission is asynchronous, so the test waits until the screen finishes after the
        // server's answer.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirPrompt() {
        activity.findViewById(R.id.confirm_feedback).performClick();
        assertEquals("Silakan tinggalkan nomor WhatsApp Anda sehingga layanan pelanggan dapat menghubungi Anda", toastText());
        ((EditText) activity.findViewById(R.id.AkunWhatapp)).setText("81234567");
        activity.findViewById(R.id.confirm_feedback).performClick();
        assertEquals("Silahkan ketik pertanyaan", toastText());
        // Neither refused attempt may reach the server: no loading dialog is shown and the screen
        // stays open.
        assertFalse(activity.isFinishing() || activity.loadingDialog.isShowing());

        // Without the service list the picker offers the screen's own four numbers.
        servers.api.stop();
        activity.findViewById(R.id.CustomerService).performClick();
        assertEquals(4, waitForPicker().getAdapter().getCount());
    }

    /** The account picker once it shows (the loading dialog shows first). */
    private static ListView waitForPicker() {
        // The lv_list check is what tells the picker apart from the loading dialog, which is also
        // the latest dialog while the list loads.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_list) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
    }
}
