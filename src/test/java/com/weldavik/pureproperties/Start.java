package com.weldavik.pureproperties;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app the way a device would: the backend stand-in, then the manifest's launcher
 * activity, past the splash delay and the GCM registration to the home screen. Prints each
 * screen that opened with the text it shows. Run with {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Each pass opens the screen the previous one started, and the loop ends once a screen
            // starts nothing further.
            while (intent != null) {
                Activity screen = AppHost.launch(intent);
                System.out.println("== " + screen.getClass().getSimpleName());
                System.out.print(AppHost.screenText(screen));
                // Runs the looper clock past the splash delay so the splash gets to start its next
                // screen.
                AppHost.advance(Duration.ofSeconds(6));
                AppHost.runStartedServices();
                AppHost.settle();
                intent = AppHost.nextStartedActivity();
            }
        } finally {
            // In finally, so a failing launch still frees the server's port.
            server.stop();
        }
    }
}
