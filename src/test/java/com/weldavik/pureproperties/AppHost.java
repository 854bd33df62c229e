package com.weldavik.pureproperties;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric: starts the activities and services the
 * app asks for, runs the main looper while background work finishes, and reads a screen's text.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The app keeps its session, helpers, user and home screen in statics, which outlive a test
     * while each test gets its own application: every test starts from none.
     */
    public static void resetAppState() {
        // SessionManager's static fields by name. A renamed field makes the reflective set fail,
        // so this list must follow them.
        for (String field : new String[]{"mSessionManager", "pref", "pref1", "editor", "editor1"}) {
            ReflectionHelpers.setStaticField(SessionManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(Utilities.class, "mUtilities", null);
        // The ApplicationState instance itself survives; only its user is cleared.
        ApplicationState.getInstance().setCurrentUserProfile(null);
        PropertyLandingScreen.mContextLandingScreen = null;
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the activity through create, start, resume and visible. settle() then
            // lets a task started in onCreate post back.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStartedActivity() {
        // Each call takes one intent off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs every service the app started, as the system would. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Services started while another runs join the queue and are run in the same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Every service gets flags 0 and start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Lets the main looper run for the given time of the app's clock. */
    public static void advance(Duration duration) {
        // Advances the looper's clock, so delayed posts due within the duration run.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until background tasks (server calls) have had time to post back. */
    public static void settle() {
        // About a second of real time (20 × 50 ms). A slower server call has not posted back yet;
        // use waitFor for those.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Fails after 15 s of wall clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait early with the flag restored, without checking the
                // condition again.
                return;
            }
        }
        // Runs whatever was posted together with the change that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a screen shows, one a line, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // isShown also needs every ancestor visible, so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            // Whitespace-only texts are left out. Buttons are TextViews, so their labels are
            // included.
            if (shown != null && shown.toString().trim().length() > 0) {
                text.append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Signs in as LoginActivity does on success, with the user the server answers. */
    public static void logIn(String username, String password) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("username", username));
        pairs.add(new BasicNameValuePair("password", password));
        // A real call to the backend's login endpoint.
        String answer = WebServiceCommunication.postParameterToServer(
                "https://backend.example/app/index.php/api/user/login", pairs, false);
        // The answer must carry a "user" object, or this throws.
        User user = new Gson().fromJson(new JSONObject(answer).getJSONObject("user").toString(), User.class);
        Application app = RuntimeEnvironment.getApplication();
        // The user is placed in ApplicationState before the session is marked logged in and
        // created, so screens reading either one see a signed-in user.
        ApplicationState.getInstance().setCurrentUserProfile(user);
        SessionManager.getInstance(app).setLogin(true);
        SessionManager.getInstance(app).createLoginSession();
    }
}
