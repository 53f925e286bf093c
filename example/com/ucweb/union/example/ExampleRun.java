package com.ucweb.union.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.standin.StandInServer;
import com.ucweb.union.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example under Robolectric against the stand-in servers, acting as the device: it turns
 * the network on, opens the screens the SDK starts, and closes the interstitial after a while.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        // Set before the activity starts, so every request the SDK makes goes to this server.
        System.setProperty(HttpClient2.HOST_PROPERTY, server.url());
        TestSupport.hostContext();
        Robolectric.buildActivity(ExampleActivity.class).setup();
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<InterstitialActivity> interstitial = null;
        // Forty rounds of 100 ms give the SDK about four seconds of main-looper time.
        for (int i = 0; i < 40; i++) {
            TestSupport.idleFor(100);
            // Robolectric only records the activities the SDK starts, so the run builds the
            // interstitial screen itself from the recorded intent.
            Intent started = shadowOf(application).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(InterstitialActivity.class.getName())) {
                interstitial = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
            } else if (i == 30 && interstitial != null) {
                System.out.println("(the user closes the interstitial)");
                interstitial.pause().stop().destroy();
            }
        }
        server.stop();
        System.out.println("Example done: " + server.requests.size() + " requests to the stand-in servers");
    }
}
