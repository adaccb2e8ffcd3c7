/*
 * Screen tests for the bank card list and the bank picker, run against stub servers after logging
 * in as MOBILE. Picked is registered on the default EventBus for each test and records every card
 * or bank a screen posts, as JSON in posting order. Lists are filled asynchronously, so each test
 * waits until the adapter is set before reading it.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jbo.DTOwner.R;
import jbo.DTOwner.ScreensSupport;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.view.data.NamedValue;
import jbo.DTOwner.view.data.TripleValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

// 银行卡列表与选择银行
@RunWith(RobolectricTestRunner.class)
public class BankCardScreensTest {

    private static final String MOBILE = "13900000022";
    private ScreensSupport servers;
    private final Picked picked = new Picked();

    public static class Picked {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onCard(TripleValue card) {
            events.add(JsonUtil.toJson(card));
        }

        @Subscribe
        public void onBank(NamedValue bank) {
            events.add(JsonUtil.toJson(bank));
        }
    }

    @Before
    public void setUp() throws Exception {
        servers = new ScreensSupport(false);
        servers.login(MOBILE);
        EventBus.getDefault().register(picked);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(picked);
        servers.stop();
    }

    @Test
    public void theUsersCardsAreListedAndOneIsHandedToWithdrawal() {
        // Two cards for the logged-in user. The second one, at list position 1, is the one handed
        // on.
        servers.api.state().addUserCard(MOBILE, "6222020000000001", "张三");
        servers.api.state().addUserCard(MOBILE, "6222020000000002", "张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardListActivity.class)
                .putExtra("isWithDrawal", true);
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.bankCard_listview);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView number = list.getAdapter().getView(1, null, list).findViewById(R.id.item_bank_acc_no);
        assertEquals("6222020000000002", number.getText().toString());

        // With isWithDrawal set, clicking a card finishes the screen and posts it as a TripleValue
        // whose first field is the number and second the holder name. Only this prefix is checked,
        // so the third field may be anything.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertTrue(picked.events.get(0), picked.events.get(0).startsWith("{\"first\":\"6222020000000002\",\"second\":\"张三\",\"third\":"));
    }

    @Test
    public void cardsGoneSinceTheLastLoadAreNoLongerShown() {
        servers.api.state().addUserCard(MOBILE, "6222020000000001", "张三");
        ActivityController<BankCardListActivity> screen = Robolectric.buildActivity(BankCardListActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.bankCard_listview);
        waitUntil(() -> list.getAdapter() != null);
        // the card is removed on the server, then the screen reloads on resume
        Object user = ReflectionHelpers.<Map<String, ?>>getField(servers.api.state(), "usersByMobile").get(MOBILE);
        ReflectionHelpers.<List<?>>getField(user, "cards").clear();
        // Pausing and resuming makes the screen load the list again. Waiting for its loading
        // dialog to close ensures the new, empty answer has been applied.
        screen.pause().resume();
        waitUntil(() -> !screen.get().loadingDialog.isShowing());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aBankIsChosenFromTheServersList() {
        ChooseCardBankActivity activity = Robolectric.setupActivity(ChooseCardBankActivity.class);
        ListView list = activity.findViewById(R.id.BankListLV);
        waitUntil(() -> list.getAdapter() != null);
        // The stub's bank list has five entries. Clicking position 2 finishes the screen after
        // posting exactly one NamedValue, the bank's name and code.
        assertEquals(5, list.getAdapter().getCount());

        list.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals("[{\"name\":\"中国银行\",\"value\":\"BOC\"}]", picked.events.toString());
    }
}
