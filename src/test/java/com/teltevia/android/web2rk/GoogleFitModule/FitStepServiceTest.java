/*
 * Checks that FitStepService reads the steps Google Fit's LocalHistory holds for the current
 * window, posts their sum to the StandInServer's steps_counts list with the stored access token,
 * writes StepsLastSync and then disconnects its Google API client. The test seeds prefs and
 * history, then calls onCreate and onHandleIntent by hand. The post and the connection callback
 * arrive on the main looper, so the results are polled with BgStandIn.waitFor.
 */
package com.teltevia.android.web2rk.GoogleFitModule;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.LocalHistory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.BgStandIn;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FitStepServiceTest {

    @After
    public void tearDown() {
        // Stopping the server and clearing LocalHistory after each test keeps one test's samples
        // and stored records out of the next.
        StandInServer.stop();
        LocalHistory.clear();
    }

    @Test
    public void postsTheHourlyStepsOfGoogleFitAndMovesTheLastSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        SharedPrefMemory prefs = new SharedPrefMemory(app, Context.MODE_PRIVATE, true);
        prefs.setGHUserAccessToken("gh-token-2");
        prefs.commit();
        TimeStamps timeStamps = new TimeStamps(app);
        // The window start that TimeStamps reports, in milliseconds.
        long start = TimeStamps.time_in_mills(timeStamps.start());
        // Puts the sample a third of the way from the window start to now, so it falls inside the
        // window that is read. For example, a start of 0 and a now of 1,800,000 give 600,000.
        long taken = start + (System.currentTimeMillis() - start) / 3;
        // A single one-second sample of 120 steps from the estimated_steps source. It is the only
        // sample expected in the posted count.
        LocalHistory.insertSteps("estimated_steps", taken, taken + 1000, 120);
        // Steps the user typed in are left out.
        LocalHistory.insertSteps("user_input", taken, taken + 1000, 5000);

        // As on a device, the window is read (onHandleIntent) before Google Fit reports the
        // connection on the main looper.
        FitStepService service = Robolectric.buildService(FitStepService.class).get();
        // buildService(...).get() does not create the service, so onCreate is called before
        // onHandleIntent.
        service.onCreate();
        service.onHandleIntent(new Intent(app, FitStepService.class));

        // Fetched once, before the wait. The condition below reads its size again on each poll.
        JsonArray stepCounts = StandInServer.store().list("steps_counts");
        // Both the one post and the moved last-sync mark are awaited together, so the assertions
        // below see both. waitFor fails after ten seconds.
        BgStandIn.waitFor(() -> stepCounts.size() == 1
                && app.getSharedPreferences(ConstantFields.SHARED_MEMORY_NAME, Context.MODE_PRIVATE).contains("StepsLastSync"));
        JsonObject stepCount = stepCounts.get(0).getAsJsonObject();
        // 120, not 5120: the user_input sample of 5000 is not counted.
        assertEquals(120, stepCount.get("steps").getAsInt());
        assertEquals("gh-token-2", stepCount.get("access_token").getAsString());
        assertEquals("appbakery", stepCount.get("source").getAsString());
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        // The window now starts at the top of the current hour, with the minutes, seconds and
        // milliseconds of now zeroed. For example, 10:37:12.345 gives 10:00:00.000.
        assertEquals(hour.getTimeInMillis(), TimeStamps.time_in_mills(timeStamps.start()));
        // The read done, the Google Fit connection is released.
        GoogleApiClient client = ReflectionHelpers.getField(service, "mGoogleApiFitnessClient");
        // Reads the private client field by reflection and waits until the client reports that it
        // is no longer connected.
        BgStandIn.waitFor(() -> !client.isConnected());
    }
}
