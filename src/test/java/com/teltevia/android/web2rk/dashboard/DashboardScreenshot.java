/*
 * Renders the dashboard to a PNG after walking the real join path. It runs in one Robolectric test
 * with native graphics and a fixed 360 by 640 dp xhdpi screen. It reuses JoinFlowTest's awaitForm
 * and awaitStarted helpers and the started-services shadow from DashboardControllerActivityTest,
 * so each screen is built from the intent the previous one started.
 */
package com.teltevia.android.web2rk.dashboard;

import static com.teltevia.android.web2rk.join.JoinFlowTest.awaitForm;
import static com.teltevia.android.web2rk.join.JoinFlowTest.awaitStarted;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.StartApp;
import com.teltevia.android.web2rk.consent.ConsentConfirmationActivity;
import com.teltevia.android.web2rk.consent.ConsentControllerActivity;
import com.teltevia.android.web2rk.dashboard.track.TrackScreen;
import com.teltevia.android.web2rk.join.JoinNowActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.StandInServer;

/**
 * Not a test (run it by name: mvn test -Dtest=DashboardScreenshot): starts the launcher, joins the
 * study through the consent screens against the stand-in server, opens the dashboard the
 * confirmation opens, leaves the first-launch Connect setup with its back button, closes the Track
 * tab's help note and saves the dashboard with the Track tab to target/dashboard-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DashboardControllerActivityTest.ShadowStartedServicesRunning.class)
public class DashboardScreenshot {

    @Test
    public void dashboardAfterJoining() throws Exception {
        StandInServer.start();
        try {
            Robolectric.buildActivity(JoinNowActivity.class).setup();
            ConsentControllerActivity consent = Robolectric.buildActivity(ConsentControllerActivity.class).setup().get();
            // The first form result answers with an empty JSON object, while the second carries
            // the consent review value and the name and email answers.
            shadowOf(consent).receiveResult(awaitForm(consent).intent, Activity.RESULT_OK, new Intent().putExtra("json_data", "{}"));
            JSONObject answers = new JSONObject()
                    .put("consent_review", new JSONObject().put("value", "Ann Lee"))
                    .put("first_name", new JSONObject().put("value", "Ann"))
                    .put("last_name", new JSONObject().put("value", "Lee"))
                    .put("email", new JSONObject().put("value", "ann@example.org"));
            shadowOf(consent).receiveResult(awaitForm(consent).intent, Activity.RESULT_OK, new Intent().putExtra("json_data", answers.toString()));
            // The confirmation is built from the intent the consent activity started once both
            // forms came back.
            ConsentConfirmationActivity confirm = Robolectric.buildActivity(ConsentConfirmationActivity.class, awaitStarted(consent)).setup().get();
            confirm.findViewById(R.id.confirmation_button).performClick();

            // The dashboard is built from the intent started by the confirmation button, so it
            // gets the same extras the join flow passes.
            DashboardControllerActivity dashboard = Robolectric.buildActivity(DashboardControllerActivity.class,
                    shadowOf(confirm).getNextStartedActivity()).setup().get();
            dashboard.findViewById(R.id.activity_back_button).performClick();
            // Same polling as DashboardControllerActivityTest.waitFor: up to 30 seconds of wall
            // time, moving the main looper by 50 ms per round.
            long end = System.currentTimeMillis() + 30000;
            while (!(dashboard.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof TrackScreen
                    && dashboard.findViewById(R.id.progress_view).getVisibility() == View.GONE)) {
                assertTrue("the Track tab did not show", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // Clicking the overlay closes the help note, and the 500 ms of looper time lets the
            // change be drawn before the capture.
            dashboard.findViewById(R.id.overlayLayout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            // The whole decor view is captured, so the status area and the tab bar are in the
            // image too.
            StartApp.saveScreenshot(dashboard.getWindow().getDecorView(), "target/dashboard-screen.png");
        } finally {
            StandInServer.stop();
        }
    }
}
