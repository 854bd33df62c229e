/*
 * Drives the home screen's navigation drawer, the login screen and the profile screen through
 * Robolectric against a local backend server. Each test resets the app state and starts a new
 * server first, and stops that server afterwards. The tests click views and then read the intents
 * the app starts through AppHost. They check the guest and member drawer contents, the login
 * field, network and credential checks, logout and the return to the home screen, and where each
 * member drawer entry leads.
 */
package com.weldavik.pureproperties;

import static com.weldavik.pureproperties.StartAndPushTest.finishSlide;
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

import backend.BackendServer;

import com.weldavik.session.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J24: the drawer's guest and member variants, login and logout. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndLoginTest {

    /**
     * A new server is started before each test and stopped after it, so a session or change made
     * in one test never reaches the next.
     */
    private BackendServer server;
    private Context app;

    @Before
    public void setUp() {
        AppHost.resetAppState();
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills both fields and presses the login button, the way a user would; any validation or
     * request then runs from that click.
     */
    private static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edittext_username)).setText(username);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    /**
     * Consumes the next started intent and returns the class name of its target, or null when
     * nothing was started.
     */
    private static String started() {
        Intent next = AppHost.nextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void guestLogsInFromTheDrawerAndThenSeesTheMemberDrawer() throws Exception {
        // The controller is kept, not just the activity, so the same home screen can be paused and
        // resumed once the user has logged in.
        ActivityController<PropertyLandingScreen> controller =
                Robolectric.buildActivity(PropertyLandingScreen.class, new Intent(app, PropertyLandingScreen.class)).setup();
        PropertyLandingScreen home = controller.get();
        home.findViewById(R.id.imageview_navigation_drawer).performClick();
        finishSlide(home.drawer);
        assertTrue(AppHost.screenText(home).contains("Home\nSearch\nContact us\nExtras\n"));
        assertTrue(AppHost.screenText(home).contains("Login\n"));

        home.findViewById(R.id.guest_user_drawer).findViewById(R.id.linearlayout_login).performClick();
        LoginActivity login = AppHost.launch(AppHost.nextStartedActivity());
        submit(login, "demo", "demo123");
        // The login answer arrives asynchronously, so the test waits until the login screen
        // finishes itself before it checks the session.
        AppHost.waitFor(login::isFinishing);

        assertTrue(SessionManager.getInstance(app).isLogin());
        assertEquals("1", new JSONObject(SessionManager.getInstance(app).getLoggedInUser()).getString("user_id"));
        // A login opened from the drawer only closes itself and starts no other screen, which
        // leaves the user on the home screen underneath.
        assertNull(AppHost.nextStartedActivity());

        // The home screen is paused and resumed before the drawer opens again, and the test then
        // expects the member variant headed by the user's name.
        controller.pause().resume();
        home.findViewById(R.id.imageview_navigation_drawer).performClick();
        finishSlide(home.drawer);
        assertTrue(AppHost.screenText(home).contains("Demo\nHome\nSearch\nMy properties\nCalendar\nFavourites\n"));
    }

    @Test
    public void loginChecksItsFieldsTheNetworkAndTheServersAnswer() {
        LoginActivity login = AppHost.launch(new Intent(app, LoginActivity.class));
        EditText username = (EditText) login.findViewById(R.id.edittext_username);
        EditText password = (EditText) login.findViewById(R.id.edittext_password);

        // A username made only of a space still counts as empty, and the field reports the error;
        // the password check is then reached with a valid username.
        submit(login, " ", "demo123");
        assertEquals("Please enter your username or email", username.getError().toString());
        submit(login, "demo", "");
        assertEquals("Please enter your password", password.getError().toString());

        // With a wrong password the test waits for the toast, since the server answers
        // asynchronously, and the screen stays open so the user can try again.
        submit(login, "demo", "wrong");
        AppHost.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionManager.getInstance(app).isLogin());
        assertFalse(login.isFinishing());

        // With no active network, the toast is read straight after the click with no wait, so the
        // check happens before any request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(login, "demo", "demo123");
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance(app).isLogin());
    }

    @Test
    public void logoutOpensLoginWhichThenGoesToTheHomeScreen() throws Exception {
        AppHost.logIn("demo", "demo123");
        UserDetailsActivity profile = AppHost.launch(new Intent(app, UserDetailsActivity.class));
        assertTrue(AppHost.screenText(profile).contains("Demo\ndemo\n"));

        profile.findViewById(R.id.button_logout).performClick();
        assertTrue(profile.isFinishing());
        assertFalse(SessionManager.getInstance(app).isLogin());
        assertNull(SessionManager.getInstance(app).getLoggedInUser());
        // Logout finishes the profile screen, clears the stored user and starts the login screen
        // with a callback naming the landing page.
        Intent next = AppHost.nextStartedActivity();
        assertEquals("landing_page", next.getStringExtra("callback_link"));
        // The mask requires both bits to be set and ignores any other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));

        LoginActivity login = AppHost.launch(next);
        // An email address is accepted in place of the username, and because of the callback a
        // successful login starts the home screen.
        submit(login, "demo@example.com", "demo123");
        AppHost.waitFor(login::isFinishing);
        assertEquals(PropertyLandingScreen.class.getName(), started());
    }

    @Test
    public void memberDrawerEntriesOpenTheirScreens() throws Exception {
        AppHost.logIn("demo", "demo123");
        PropertyLandingScreen home = AppHost.launch(new Intent(app, PropertyLandingScreen.class));
        View drawer = home.findViewById(R.id.loggedin_user_drawer);

        drawer.findViewById(R.id.textview_my_properties).performClick();
        assertEquals(MyPropertiesActivity.class.getName(), started());
        drawer.findViewById(R.id.linearlayout_login).performClick();
        assertEquals(UserDetailsActivity.class.getName(), started());
        // The social entry starts an intent that carries a web address as its data rather than
        // naming a screen.
        drawer.findViewById(R.id.facebook_view).performClick();
        assertEquals("https://facebook.example/estateagent", AppHost.nextStartedActivity().getDataString());

        MyPropertiesActivity mine = AppHost.launch(new Intent(app, MyPropertiesActivity.class));
        assertTrue(AppHost.screenText(mine).contains("Submit to agent"));
        // Favourites opened from My properties starts the buy list filtered to the user's
        // favourites, and the My properties screen closes itself.
        mine.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_favorites).performClick();
        Intent favourites = AppHost.nextStartedActivity();
        assertEquals(BuyPropertyActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("1", favourites.getStringExtra("flag"));
        assertEquals("1", favourites.getStringExtra("user_id"));
        assertTrue(favourites.getBooleanExtra("my_favourite", false));
        assertTrue(mine.isFinishing());
    }
}
