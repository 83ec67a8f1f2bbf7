package com.teltevia.android.web2rk.dashboard.Connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltevia.android.web2rk.GoogleFitModule.TimeStamps;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** SyncStepData's step-delta rule: what it posts to /user/steps_counts/ across a counter reset and a day change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectStepSyncTest {
    private Context context;
    private SharedPrefMemory prefs;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = new SharedPrefMemory(context, Context.MODE_PRIVATE, true);
        prefs.setGHUserAccessToken("gh-token");
        prefs.commit();
        StepCounterService.numofSteps = 0;
        StepCounterService.prevstep = 0;
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    static ListenableWorker.Result runWorker(Context context) {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new SyncStepData(context, parameters).doWork();
    }

    static JsonArray posted() {
        return StandInServer.store().list("steps_counts");
    }

    /** Turns the main looper, where Volley delivers, until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("Timed out; posted: " + posted());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the newest posted count has these steps and the app has taken the reply (queue emptied). */
    private JsonObject awaitNewestPost(int steps) throws Exception {
        waitFor(() -> posted().size() > 0 && "[]".equals(prefs.getStepListData())
                && posted().get(posted().size() - 1).getAsJsonObject().get("steps").getAsInt() == steps);
        return posted().get(posted().size() - 1).getAsJsonObject();
    }

    @Test
    public void postsTheDeltaSinceTheBaselineAndNothingWhenTheCounterWasReset() throws Exception {
        prefs.setlastcountSteps(1200);
        prefs.commit();
        StepCounterService.numofSteps = 1500;
        assertEquals(ListenableWorker.Result.success(), runWorker(context));
        JsonObject first = awaitNewestPost(300);
        assertEquals("stepsource", first.get("source").getAsString());
        assertEquals(1500, prefs.getlastcountSteps());

        // The service's counter started again below the baseline: nothing to send, new baseline.
        int postedBefore = posted().size();
        StepCounterService.numofSteps = 200;
        runWorker(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, prefs.getlastcountSteps());
        assertEquals("[]", prefs.getStepListData());
        assertEquals(postedBefore, posted().size());

        StepCounterService.numofSteps = 450;
        runWorker(context);
        awaitNewestPost(250);
        assertEquals(450, prefs.getlastcountSteps());
    }

    /** Sets the last sync (TimeStamps' own key); 0 means none, so the window starts at midnight. */
    private void lastSync(long millis) {
        context.getSharedPreferences(ConstantFields.SHARED_MEMORY_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putLong("StepsLastSync", millis).commit();
    }

    @Test
    public void theStepsOfARunAreKeptUntilItsEntryIsSaved() throws Exception {
        prefs.setlastcountSteps(1200);
        prefs.commit();
        StepCounterService.numofSteps = 1500;
        // The last sync is this very second, so the window is empty and the run records nothing;
        // the run starts as a new second begins, so that it ends within that second.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.onSpinWait();
        }
        lastSync(System.currentTimeMillis() / 1000 * 1000);
        assertEquals(ListenableWorker.Result.failure(), runWorker(context));
        assertEquals(1200, prefs.getlastcountSteps());

        // The next run's entry is stored before its post is answered (the process may stop first).
        lastSync(0);
        runWorker(context);
        assertEquals(300, JsonParser.parseString(prefs.getStepListData()).getAsJsonArray().get(0)
                .getAsJsonObject().get("steps").getAsInt());
        awaitNewestPost(300);
        assertEquals(1500, prefs.getlastcountSteps());
    }

    @Test
    public void aNewDayResetsTheCountersAndBaselines() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 22);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        // The last sync was yesterday evening.
        lastSync(yesterday.getTimeInMillis());
        String yesterdayStart = new TimeStamps(context).start();
        prefs.setlastcountSteps(500);
        prefs.setSteps(800);
        prefs.commit();
        StepCounterService.numofSteps = 800;
        StepCounterService.prevstep = 10800;

        runWorker(context);
        JsonObject sent = awaitNewestPost(300);
        assertEquals(yesterdayStart, sent.get("start_time").getAsString());
        assertEquals(0, StepCounterService.numofSteps);
        assertEquals(0, StepCounterService.prevstep);
        assertEquals(0, prefs.getlastcountSteps());
        assertEquals(0, prefs.getSteps());
        assertEquals(new TimeStamps(context).end().substring(0, 10), new TimeStamps(context).start().substring(0, 10));
    }
}
