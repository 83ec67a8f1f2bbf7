/*
 * Calls the SyncData worker's doWork directly and checks, through Robolectric's record of started
 * services, which sync services it starts for the sources marked connected in SharedPrefMemory.
 * Without an active network it is expected to ask for a retry and start none.
 */
package com.teltevia.android.web2rk.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.teltevia.android.web2rk.GoogleFitModule.FitStepService;
import com.teltevia.android.web2rk.NetworkCall.SyncDataService;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SyncDataWorkerTest {

    /** The hourly worker as WorkManager builds it. */
    static SyncData worker(Context context) {
        // WorkerParameters is built by hand with a random id, empty input and tags, run attempt 0
        // and a single-thread executor, and null for the remaining collaborators. The method is
        // static so ServerHandlerTest can reuse it.
        return new SyncData(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null));
    }

    @Test
    public void withANetworkItStartsTheSyncOfEachConnectedSource() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefMemory prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
        // Only Google Fit is marked connected, so FitStepService is the one source service
        // expected after SyncDataService.
        prefs.setGoogleFitConnected(true);
        prefs.commit();

        assertEquals(ListenableWorker.Result.success(), worker(app).doWork());

        // getNextStartedService returns started services one at a time in start order, and null
        // once none are left.
        assertEquals(SyncDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FitStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutANetworkItAsksForARetry() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefMemory prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
        // GPS is marked connected so that a service would be started if a network were present.
        prefs.setGPSConnected(true);
        prefs.commit();
        // Setting the active network info to null is how Robolectric reports that there is no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(ListenableWorker.Result.retry(), worker(app).doWork());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
