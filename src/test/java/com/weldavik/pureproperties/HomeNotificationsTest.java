/*
 * Tests the logged-in user's notification list on the home screen, where date header rows and
 * notification rows share one ListView. Rows are reached by position. Going by the order the first
 * test asserts, index 0 is the 2016-05-03 header, indexes 1 and 2 are its offers, index 3 is the
 * 2016-05-02 header, index 4 is the viewing request, index 5 is the chat question, index 6 is the
 * 2016-05-01 header and index 7 is the new listing. Each row action clicks a row's forward arrow,
 * then presses an action, then waits for a new adapter to appear. The tests then check the
 * server's stored message and the intents the rows start. The last two tests build adapters by
 * hand.
 */
package com.weldavik.pureproperties;

import static com.weldavik.pureproperties.StartAndPushTest.finishSlide;
import static com.weldavik.pureproperties.StartAndPushTest.serverMessage;
import static com.weldavik.pureproperties.StartAndPushTest.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.weldavik.adapter.ListViewAdapter;
import com.weldavik.adapter.NotificationListviewAdapter;
import com.weldavik.model.Notification;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** J3: the logged-in user's notification list on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HomeNotificationsTest {

    /**
     * Each test starts its own server. The list is looked up again every time the home screen is
     * relaunched, because a new activity has a new ListView.
     */
    private BackendServer server;
    private PropertyLandingScreen home;
    private ListView list;

    @Before
    public void setUp() {
        AppHost.resetAppState();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The home screen loads the notifications asynchronously and sets the adapter only when they
     * arrive, so callers can read rows right after this returns.
     */
    private void openHome() {
        home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyLandingScreen.class));
        list = (ListView) home.findViewById(R.id.listview_notification);
        AppHost.waitFor(() -> list.getAdapter() != null);
    }

    /** Opens the row's actions as its forward arrow does, presses one and waits for the reload. */
    private void press(int row, int action) {
        // A reload is seen as the adapter being replaced, so the adapter in place before the
        // action is kept for comparison. Waiting on the row count instead would pass at once,
        // because the count often does not change.
        ListAdapter before = list.getAdapter();
        list.getChildAt(row).findViewById(R.id.imageview_forward).performClick();
        list.getChildAt(row).findViewById(action).performClick();
        AppHost.waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void messagesShowUnderTheirDatesAndAnAcceptReachesTheServer() throws Exception {
        AppHost.logIn("demo", "demo123");
        openHome();
        home.findViewById(R.id.imageview_notification).performClick();
        finishSlide(home.drawer);

        assertTrue(AppHost.screenText(home).contains("2016-05-03\nOffer of 232500\nOffer of 230000\n"
                + "2016-05-02\nViewing requested\nIs the house still available?\n"
                + "2016-05-01\nA new listing near your property\n"));

        // Accepting the first offer sets the server's status for message 2 to "1".
        press(1, R.id.accept);
        assertEquals("1", serverMessage("2").getString("status"));
    }

    @Test
    public void rowActionsChangeTheServerAndReloadTheList() throws Exception {
        AppHost.logIn("demo", "demo123");
        openHome();

        // Each press reloads the list, so the next position is counted again on the new rows.
        // Declining the second offer sets message 1's status to "2".
        press(2, R.id.decline);
        assertEquals("2", serverMessage("1").getString("status"));

        // The read toggle on the viewing request sets message 5's read_status to "1". The delete
        // on the chat row then removes message 3 from the server, and after the reload its text is
        // gone while the row above it stays.
        press(4, R.id.read_unread);
        assertEquals("1", serverMessage("5").getString("read_status"));

        press(5, R.id.delete);
        assertNull(serverMessage("3"));
        String rows = shownText(list);
        assertTrue(rows.contains("Viewing requested"));
        assertFalse(rows.contains("Is the house still available?"));
    }

    @Test
    public void tappedRowsOpenTheirScreens() throws Exception {
        AppHost.logIn("demo", "demo123");
        openHome();

        // Tapping the listing row opens property 5's details and passes property 2 as ref_pid. The
        // viewing request opens property 2's calendar as an owner. The offer row opens property
        // 2's offers.
        list.getChildAt(7).performClick();
        Intent details = started();
        assertEquals(ActivityBuyPropertyDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("5", new JSONObject(details.getStringExtra("propertydata")).getJSONObject("meta").getString("property_id"));
        assertEquals("2", details.getStringExtra("ref_pid"));

        list.getChildAt(4).performClick();
        Intent calendar = started();
        assertEquals(PropertyCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("2", new JSONObject(calendar.getStringExtra("propertydata")).getJSONObject("meta").getString("property_id"));
        assertTrue(calendar.getBooleanExtra("is_my_property", false));

        list.getChildAt(1).performClick();
        Intent offers = started();
        assertEquals(OfferActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("2", offers.getStringExtra("property_id"));
    }

    @Test
    public void aReplyFromTheChatRowReachesTheSenderAndShowsInTheChat() throws Exception {
        AppHost.logIn("demo", "demo123");
        openHome();
        // The reply action on the chat row starts the chat screen, which is launched from the
        // started intent. The sent text then appears in the chat list, and the input field is
        // cleared.
        list.getChildAt(5).findViewById(R.id.imageview_forward).performClick();
        list.getChildAt(5).findViewById(R.id.reply).performClick();
        MessageChatActivity chat = AppHost.launch(started());
        EditText field = chat.findViewById(R.id.chat_edit_text);
        field.setText("Yes, it is still available");
        chat.findViewById(R.id.button_chat_send).performClick();
        AppHost.waitFor(() -> shownText(chat.findViewById(R.id.listview_chat)).contains("Yes, it is still available"));

        assertEquals("", field.getText().toString());
        // The reply is stored on the server as message 8, sent from user 1 to user 2.
        JSONObject sent = serverMessage("8");
        assertEquals("2", sent.getString("message_type"));
        assertEquals("1", sent.getString("user_id"));
        assertEquals("2", sent.getString("to_user_id"));
    }

    @Test
    public void anEmptyListSaysSoAndOfflineNothingLoadsOrOpens() throws Exception {
        // A user with no notifications still gets an adapter, and that adapter shows a single
        // placeholder row.
        AppHost.logIn("tom", "tom123");
        openHome();
        assertEquals("No notifications\n", shownText(list));

        AppHost.logIn("demo", "demo123");
        openHome();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // After going offline, a tapped row starts nothing. The test settles pending work first,
        // so an asynchronous start would be caught.
        list.getChildAt(7).performClick();
        AppHost.settle();
        assertNull(AppHost.nextStartedActivity());

        // The home screen is relaunched directly and not through openHome, because offline no
        // adapter is ever set and openHome would wait for one.
        home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyLandingScreen.class));
        assertNull(((ListView) home.findViewById(R.id.listview_notification)).getAdapter());
    }

    @Test
    public void aNotificationOfAnotherTypeHasARowAndTheRowsAfterItKeepTheirSwipe() {
        // The guest home screen only provides a context and a parent for the adapter built here,
        // so nothing is waited for.
        openGuestHome();
        ArrayList<Object> rows = new ArrayList<Object>(Arrays.asList("2016-05-04",
                new Notification("9", "review", "Rate your viewing", "2", "2", "2016-05-04", "0"),
                new Notification("3", "chat", "Is the house still available?", "2", "2", "2016-05-04", "0")));
        NotificationListviewAdapter adapter = new NotificationListviewAdapter(home, rows, home);
        // The "review" type matches none of the row types the other tests use, yet it still gets a
        // row that shows its message. The chat row after it still returns the chat swipe layout.
        View other = adapter.getView(1, null, list);
        assertEquals("Rate your viewing", ((TextView) other.findViewById(R.id.textview_notification_msg)).getText().toString());
        assertEquals(R.id.chat_swipe, adapter.getSwipeLayoutResourceId(2));
    }

    @Test
    public void aRecycledRowShowsItsOwnItem() {
        openGuestHome();
        ListViewAdapter adapter = new ListViewAdapter(home, new ArrayList<Object>(Arrays.asList("2016-05-03", "2016-05-02")), home);
        // The view made for position 0 is passed back as convertView for position 1, and it must
        // show the second date, not the first.
        View row = adapter.getView(0, null, list);
        assertEquals("2016-05-02", ((TextView) adapter.getView(1, row, list).findViewById(R.id.textview_date)).getText().toString());
    }

    private void openGuestHome() {
        home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyLandingScreen.class));
        list = (ListView) home.findViewById(R.id.listview_notification);
    }

    /**
     * A row tap can start its screen only after asynchronous work, so the test waits by peeking,
     * which leaves the intent in place, and then consumes it.
     */
    private Intent started() {
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return AppHost.nextStartedActivity();
    }
}
