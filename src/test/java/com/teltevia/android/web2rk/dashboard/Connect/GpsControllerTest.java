package com.teltevia.android.web2rk.dashboard.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.BgStandIn;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GpsControllerTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void aLocationTakenWhileGpsIsOnIsPostedAndOffStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgStandIn.startWithParticipant(app);
        SharedPrefMemory prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
        prefs.setDistanceFilter("mile");
        prefs.setDesiredAccuracy("high");
        prefs.setRefreshInterval("600");
        prefs.commit();
        // Both fine and coarse location are granted, so a check on either permission passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix below is reported by this provider, so the provider is enabled before
        // GPS is turned on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        new GpsController(app).OnGps();

        assertTrue(prefs.getGPSConnected());
        assertTrue(prefs.getIsGpsAlarmSet());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        location.setTime(System.currentTimeMillis());
        // The fix carries the current time and is delivered to whatever is listening on the GPS
        // provider.
        shadowOf(locationManager).simulateLocation(location);
        // The post is answered off the test thread, so the test polls until the store holds
        // exactly one observation instead of asserting at once.
        BgStandIn.waitFor(() -> StandInServer.store().observations.size() == 1);
        JsonObject observation = StandInServer.store().observations.get(0);
        assertEquals(1, observation.get("survey_id").getAsInt());
        // Latitude and longitude are joined by a comma with no space, so 52.5 and 13.25 give
        // "52.5,13.25".
        assertEquals("52.5,13.25", observation.get("str_value").getAsString());

        // A separate GpsController instance turns GPS off, and the flags checked next are read
        // back from preferences.
        new GpsController(app).OffGps();

        assertFalse(prefs.getGPSConnected());
        assertFalse(prefs.getIsGpsAlarmSet());
    }
}
