/*
 * Checks that SyncDataService, handling one intent, posts a single sync record to the
 * StandInServer carrying the stored access token. The post completes on the main looper, so the
 * test waits for it with BgStandIn.waitFor, which fails after ten seconds.
 */
package com.teltevia.android.web2rk.NetworkCall;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.teltevia.android.web2rk.BgStandIn;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncDataServiceTest {

    @After
    public void tearDown() {
        // Stops the server after the test so its port and records do not carry into the next one.
        StandInServer.stop();
    }

    @Test
    public void postsASyncRequestWithTheAccessToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // The token is committed before the service runs, since the posted record must carry it.
        SharedPrefMemory prefs = new SharedPrefMemory(app, Context.MODE_PRIVATE, true);
        prefs.setGHUserAccessToken("gh-token-1");
        prefs.commit();

        // setupService creates the service, and onHandleIntent is then called directly with the
        // intent.
        Robolectric.setupService(SyncDataService.class).onHandleIntent(new Intent(app, SyncDataService.class));

        JsonArray syncs = StandInServer.store().list("syncs");
        // Exactly one record is awaited. A second post would leave the condition false until the
        // wait times out.
        BgStandIn.waitFor(() -> syncs.size() == 1);
        assertEquals("gh-token-1", syncs.get(0).getAsJsonObject().get("access_token").getAsString());
    }
}
