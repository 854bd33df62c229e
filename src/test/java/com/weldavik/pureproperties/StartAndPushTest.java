/*
 * Checks, under Robolectric on a screen 800dp high, that the launcher path registers the device
 * for pushes and reaches the home screen, and that pushes become notifications which open the
 * right screen and refresh an open home screen. Before each test the app state is reset and a
 * fresh backend server is started, so tokens, messages and notifications from one test do not
 * reach the next; the server is stopped after it. The push helper gives MyGcmListenerService the
 * extras of a GCM message and waits on the shadow notification manager for the notification whose
 * id is the message id. The package-private static helpers run a drawer slide to its end, gather a
 * view tree's shown text and call the backend without any screen.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.weldavik.GCM.MyGcmListenerService;
import com.weldavik.session.SessionManager;
import com.weldavik.webservice_objects.WebServiceCommunication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J1 (start, GCM registration) and J2 (incoming pushes). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StartAndPushTest {

    private BackendServer server;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        AppHost.resetAppState();
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // The shadow records each notification the app posts by id; push reads them back and the
        // icon test counts them.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }


    @Test
    public void launcherRegistersForPushThenOpensHome() throws Exception {
        Activity splash = AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher activity is the splash screen, under its class name as spelled.
        assertTrue(splash instanceof SpalshActivity);

        // The services started while the clock moved are run by hand, and the test then waits for
        // the splash to finish, by which point the token must have reached the backend.
        AppHost.advance(Duration.ofSeconds(5));
        AppHost.runStartedServices();
        AppHost.waitFor(() -> splash.isFinishing());

        assertEquals(PropertyLandingScreen.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
        assertTrue(SessionManager.getInstance(app).isGcmTokenSent());
        assertNotNull(SessionManager.getInstance(app).getGcmToken());
        // The token is stored under user "0", the id BackendServer.deviceToken uses when no
        // user_id is sent.
        assertEquals(SessionManager.getInstance(app).getGcmToken(), server.deviceTokenOf("0"));
    }

    @Test
    public void pushIsPostedAndReloadsTheOpenHomeScreen() throws Exception {
        AppHost.logIn("demo", "demo123");
        PropertyLandingScreen home = AppHost.launch(new Intent(app, PropertyLandingScreen.class));
        // Tapping the notification image opens the drawer. Waiting for a known offer line makes
        // sure the list has loaded before the backend changes, so any later text can only come
        // from a reload.
        home.findViewById(R.id.imageview_notification).performClick();
        finishSlide(home.drawer);
        AppHost.waitFor(() -> AppHost.screenText(home).contains("Offer of 230000"));
        // With an empty pref_date the backend stores a chat message to the owner of property 2,
        // with the name plus " is interested": "Jane is interested".
        assertEquals("Success", post("user/interested", "property_id", "2", "user_id", "2", "name", "Jane",
                "email", "jane@example.com", "contact_no", "07700900002", "pref_date", ""));

        Notification posted = push("2", "8", "New message", "Jane is interested");

        assertEquals("New message", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Jane is interested", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the notification's PendingIntent is the one a tap would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PropertyLandingScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("MessageDetails", tap.getStringExtra("notification"));
        // The fully qualified name keeps the app's notification model apart from
        // android.app.Notification.
        com.weldavik.model.Notification data = new Gson().fromJson(tap.getStringExtra("notification_data"), com.weldavik.model.Notification.class);
        assertEquals("8", data.getMessage_id());
        assertEquals("2", data.getProperty_id());
        // The open home screen must reload from the backend after the push to show the message
        // stored above.
        AppHost.waitFor(() -> AppHost.screenText(home).contains("Jane is interested"));
    }

    @Test
    public void pushOfEachTypeHasItsIconAndATappedChatOpensTheChat() throws Exception {
        // The icons are in type order 1 to 4. Type 5 is outside the list and gets the launcher
        // icon, checked at the end.
        List<Integer> icons = Arrays.asList(R.drawable.ic_offer, R.drawable.ic_mes, R.drawable.ic_cal, R.drawable.icon_marketing);
        for (int type = 1; type <= 4; type++) {
            // The message id 10 + type gives each push its own notification id. For type 2 that id
            // is 12, which the chat screen must receive.
            Notification posted = push(String.valueOf(type), String.valueOf(10 + type), "Title " + type, "Message " + type);
            assertEquals((int) icons.get(type - 1), posted.getSmallIcon().getResId());

            PropertyLandingScreen home = AppHost.launch(shadowOf(posted.contentIntent).getSavedIntent());
            finishSlide(home.drawer);
            // Each tap intent opens home with the drawer on the end side. Only a chat push (type
            // 2) goes on to start MessageChatActivity.
            assertTrue(home.drawer.isDrawerOpen(Gravity.END));
            Intent next = AppHost.nextStartedActivity();
            if (type == 2) {
                assertEquals(MessageChatActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("12", ((com.weldavik.model.Notification) next.getSerializableExtra("message")).getMessage_id());
            } else {
                assertNull(next);
            }
        }
        assertEquals(4, notifications.size());

        // Message id 11 reuses the id of the type 1 notification, so it replaces it and the count
        // stays at four. push returns only once id 11 shows the new text.
        push("1", "11", "Title 1", "A better offer");
        assertEquals(4, notifications.size());

        assertEquals(R.mipmap.ic_launcher, push("5", "15", "Title 5", "Message 5").getSmallIcon().getResId());
    }

    /** Delivers a push the way the GCM listener gets it, and returns the notification posted for mid. */
    private Notification push(String type, String mid, String title, String message) throws Exception {
        Intent intent = new Intent(app, MyGcmListenerService.class);
        intent.putExtra("from", "000000000000");
        intent.putExtra("type", type);
        intent.putExtra("mid", mid);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("pid", "2");
        intent.putExtra("ref_pid", "0");
        // create() followed by startCommand delivers the intent the way the system starts the
        // service.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // The notification id is the message id as an int, so mid must be numeric or parseInt
        // throws.
        final int id = Integer.parseInt(mid);
        // Waiting on the text as well as the id makes a repost under an existing id wait for the
        // new notification rather than return the old one.
        AppHost.waitFor(() -> notifications.getNotification(id) != null
                && message.equals(notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        return notifications.getNotification(id);
    }

    /** Robolectric draws no frames, so the drawer's slide is run to its end here. */
    static void finishSlide(DrawerLayout drawer) {
        AppHost.advance(Duration.ofSeconds(1));
        // With the clock moved on, computeScroll lets the drawer's drag helper continue the settle
        // it started. settle then lets the work that follows run.
        drawer.computeScroll();
        AppHost.settle();
    }


    /** The texts shown inside root, one a line, whether or not its drawer is open. */
    static String shownText(View root) {
        // A view that is not VISIBLE contributes nothing, and neither do its children.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        String text = root instanceof TextView ? ((TextView) root).getText().toString().trim() : "";
        // Each non-empty text ends in a newline and is collected depth-first in child order; blank
        // texts add no line.
        text = text.isEmpty() ? "" : text + "\n";
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                text += shownText(((ViewGroup) root).getChildAt(i));
            }
        }
        return text;
    }

    /** Asks the backend stand-in directly; a {"status":..} answer is reduced to its status. */
    static String post(String endpoint, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // pairs is read as name, value, name, value; an odd count throws on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        String answer = WebServiceCommunication.postParameterToServer("https://backend.example/app/index.php/api/" + endpoint, params, false);
        // For example {"status":"Success"} gives "Success"; any other answer, such as a JSON
        // array, comes back unchanged.
        return answer.startsWith("{\"status\"") ? new JSONObject(answer).getString("status") : answer;
    }

    /** A message of property 2 as the backend holds it for user 1, or null once deleted. */
    static JSONObject serverMessage(String messageId) throws Exception {
        // An empty message_type means every type. With property 2 given, the list holds that
        // property's messages to or from user 1.
        JSONArray list = new JSONObject(post("message/list", "user_id", "1", "property_id", "2", "message_type", "")).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("message_id").equals(messageId)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
