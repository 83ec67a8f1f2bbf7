/*
 * Robolectric tests of the Connect tab, run inside DashboardControllerActivity as the app hosts
 * it. setUp registers a participant on StandInServer, writes tokens and flags into prefs, resets
 * static step and WorkManager state, and adds a listener to the app's Volley queue that counts
 * device-list requests not yet finished. openConnect opens the dashboard, switches to Connect and
 * waits until listed reports four laid-out rows and no pending device-list request. toggle finds a
 * row's switch by its name, and startedServices drains the services the app started. The tests
 * switch the Fitbit, Step Counter, S Health and GPS rows on and off, and use Sync now, checking
 * prefs, started services, WorkManager work and the steps posted.
 */
package com.teltevia.android.web2rk.dashboard.Connect;

import static com.teltevia.android.web2rk.dashboard.settings.SettingsTabTest.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.teltevia.android.web2rk.GoogleFitModule.TimeStamps;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.SyncDataService;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.SamsungSHealth.SHealthRegisterActivity;
import com.teltevia.android.web2rk.SamsungSHealth.SHealthService;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn;
import com.teltevia.android.web2rk.dashboard.settings.SettingsFragment;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** What the Connect tab does, with the controller in the dashboard as the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceListTest {
    /**
     * Application under Robolectric; its shadow records permissions and started services.
     */
    private Application app;
    /**
     * Written in setUp and read back to check what the Connect tab stored.
     */
    private SharedPrefMemory prefs;
    /** Device-list requests sent and not yet delivered. */
    private final AtomicInteger deviceListsPending = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        JsonObject participant = new JsonObject();
        participant.addProperty("uuid", "connect-test");
        String id = StandInServer.store().addParticipant(participant).get("id").getAsString();
        prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
        // The participant token is used for the server calls; the GH access token is later
        // compared with the one sent with posted steps.
        prefs.setParticipantToken(StandInServer.store().issueToken(id));
        prefs.setGHUserAccessToken("gh-" + id);
        prefs.setAppType("researchkit_app");
        prefs.setIsConnectCalled(true);
        prefs.setIsPdfUploaded(true);
        prefs.commit();
        // These static step fields persist across tests in one run; zeroing them lets the step
        // test's count start at zero.
        StepCounterService.numofSteps = 0;
        StepCounterService.prevstep = 0;
        // The controller keeps its WorkManager in a static field: drop the previous test's one.
        DeviceListViewController.mWorkManager = null;
        // Requests are matched by a "/user/devices/" URL.
        APIRequests.getQueue(app).addRequestEventListener((request, event) -> {
            if (request.getUrl().contains("/user/devices/") && event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                deviceListsPending.incrementAndGet();
            } else if (request.getUrl().contains("/user/devices/") && event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                deviceListsPending.decrementAndGet();
            }
        });
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }


    /**
     * Opens the dashboard with an empty DashboardStatus extra.
     */
    private DashboardControllerActivity openDashboard() {
        Intent intent = new Intent(app, DashboardControllerActivity.class);
        intent.putExtra("DashboardStatus", "");
        return Robolectric.buildActivity(DashboardControllerActivity.class, intent).setup().get();
    }

    /** Opens the dashboard, then its Connect tab, and waits for the device list. */
    private DashboardControllerActivity openConnect() throws InterruptedException {
        DashboardControllerActivity activity = openDashboard();
        // The connect_icon click switches the dashboard to the Connect tab.
        activity.findViewById(R.id.connect_icon).performClick();
        waitFor("the device list", () -> listed(activity));
        return activity;
    }

    /**
     * The four rows are shown and every device-list reply is in: a Connect fragment asks twice
     * (getViews and onResume), and a reply that comes after a reload lands on the removed fragment.
     */
    private boolean listed(DashboardControllerActivity activity) {
        // Both halves are needed: four rows can be shown while a second reply is still pending,
        // and that reply would land on a fragment that has since been replaced.
        return deviceListsPending.get() == 0 && rowNames(activity).size() == 4;
    }

    private static DeviceListViewController shown(DashboardControllerActivity activity) {
        // Returns null when another tab's fragment is shown.
        Fragment fragment = InsightsStandIn.shown(activity);
        return fragment instanceof DeviceListViewController ? (DeviceListViewController) fragment : null;
    }

    private static RecyclerView list(DashboardControllerActivity activity) {
        DeviceListViewController fragment = shown(activity);
        // Returns null before Connect is shown or before its view exists.
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.devicelist);
        // The list is measured and laid out at 1080 by 1920 because RecyclerView adds its row
        // views only during layout; without this, getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> rowNames(DashboardControllerActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity);
        // A missing list gives an empty name list, so listed stays false.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    private static SwitchCompat toggle(DashboardControllerActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.device_name)).getText().toString().equals(name)) {
                return row.findViewById(R.id.device_switch);
            }
        }
        // Fails the test and names the row that is missing.
        throw new AssertionError("No row " + name);
    }

    /**
     * Reading empties the shadow's record, so tests also call this to discard services started
     * before the step under test.
     */
    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
        }
        return started;
    }

    private static Intent startedFor(List<Intent> started, Class<?> service) {
        for (Intent intent : started) {
            // An intent without a component is skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void listsThePhoneSensorsAndTheServersWearablesAndConnectsOne() throws Exception {
        DashboardControllerActivity activity = openConnect();
        // The phone's GPS and Step Counter rows, and the Fitbit and S Health rows, in this order.
        assertEquals(List.of("Fitbit", "GPS", "S Health", "Step Counter"), rowNames(activity));
        assertFalse(toggle(activity, "Fitbit").isChecked());
        // Opening Connect leaves "mile" as the distance filter.
        assertEquals("mile", prefs.getDistanceFilter());

        toggle(activity, "Fitbit").performClick();
        WebView page = shown(activity).getView().findViewById(R.id.containerView);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The last URL the WebView was asked to load.
        String connectUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(connectUrl, connectUrl.startsWith(app.getString(R.string.GET_HEALTH_BASE_URL) + "/user/auth/fitbit/"));

        // The provider's page signs in and sends the WebView on to the health API's callback.
        HttpURLConnection connection = (HttpURLConnection) new URL(connectUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String callback = connection.getHeaderField("Location");
        connection.disconnect();
        // The client returns false for the callback, so the WebView loads it; the next assertion
        // shows the client also hid the page.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));

        assertEquals(View.GONE, page.getVisibility());
        // The list reloads and Fitbit's switch comes on.
        waitFor("Fitbit connected", () -> listed(activity) && toggle(activity, "Fitbit").isChecked());
        assertTrue(prefs.getIsConnectedDevices());
    }

    @Test
    public void leavingConnectBeforeItsDeviceListIsDeliveredShowsTheTappedTab() throws Exception {
        DashboardControllerActivity activity = openDashboard();
        // The tab transactions run at once; the replies wait on the main looper until Connect is left.
        activity.findViewById(R.id.connect_icon).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(shown(activity));
        activity.findViewById(R.id.settings_icon).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        // Settings has replaced Connect before the replies arrive; after both are delivered, the
        // dashboard must still be open on Settings.
        waitFor("both device-list replies delivered", () -> deviceListsPending.get() == 0);
        assertFalse(activity.isFinishing());
        assertTrue(InsightsStandIn.shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void theStepCounterCountsAndItsHourlyWorkPostsTheStepsUntilSwitchedOff() throws Exception {
        // Granted beforehand so switching the row on does not ask for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds a step counter sensor to the shadow SensorManager.
        Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(stepSensor);
        DashboardControllerActivity activity = openConnect();
        // Discards services started while opening the dashboard.
        startedServices();

        toggle(activity, "Step Counter").performClick();
        // Runs the work the toggle posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Switching on enqueues the unique work "Periodic", tagged with SyncStepData's class name.
        List<WorkInfo> hourly = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Periodic").get();
        assertEquals(1, hourly.size());
        assertTrue(hourly.get(0).getTags().contains(SyncStepData.class.getName()));
        Intent start = startedFor(startedServices(), StepCounterService.class);
        assertEquals("test.action.start", start.getAction());

        // Builds the service from the start intent and delivers it with startId 1.
        ServiceController<StepCounterService> service = Robolectric.buildService(StepCounterService.class, start).create().startCommand(0, 1);
        assertTrue(prefs.getGoogleFitConnected());
        // The events carry running totals. The first total sets the base, and the second adds 5400
        // − 5000 = 400.
        for (float total : new float[]{5000, 5400}) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor).setValues(new float[]{total}).build());
        }
        assertEquals(400, StepCounterService.numofSteps);

        // Runs the step sync worker. The wait ends once one post is recorded and the stored step
        // list is "[]".
        ConnectStepSyncTest.runWorker(app);
        waitFor("the steps posted", () -> ConnectStepSyncTest.posted().size() == 1 && "[]".equals(prefs.getStepListData()));
        JsonObject posted = ConnectStepSyncTest.posted().get(0).getAsJsonObject();
        assertEquals(400, posted.get("steps").getAsInt());
        // The posted access_token is the GH token set in setUp.
        assertEquals(prefs.getGHUserAccessToken(), posted.get("access_token").getAsString());

        // A second dashboard reads the on state from prefs.
        DashboardControllerActivity connected = openConnect();
        assertTrue(toggle(connected, "Step Counter").isChecked());
        startedServices();
        toggle(connected, "Step Counter").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getGoogleFitConnected());
        // Switching off cancels the same hourly work found earlier.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(hourly.get(0).getId()).get().getState());
        Intent stop = startedFor(startedServices(), StepCounterService.class);
        assertEquals("test.action.stop", stop.getAction());
        // The stop intent goes to the same service instance with startId 2.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The service unregisters from the sensor when it stops.
        assertFalse(shadowOf(sensorManager).hasListener(service.get()));
    }

    @Test
    public void samsungHealthAsksForConsentThenItsStepsArePostedUntilSwitchedOff() throws Exception {
        DashboardControllerActivity activity = openConnect();

        toggle(activity, "S Health").performClick();
        // Switching the row on starts SHealthRegisterActivity for a result.
        Intent register = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SHealthRegisterActivity.class.getName(), register.getComponent().getClassName());
        // Builds that activity from the recorded intent, idles the looper so its dialog shows, and
        // agrees.
        SHealthRegisterActivity consent = Robolectric.buildActivity(SHealthRegisterActivity.class, register).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
        assertTrue(prefs.getIsSHealthConnected());
        assertTrue(prefs.getIsAlarmSet());

        // Delivers the register activity's result back to the dashboard with the same intent.
        shadowOf(activity).receiveResult(register, Activity.RESULT_OK, null);
        waitFor("S Health on", () -> listed(activity) && toggle(activity, "S Health").isChecked());

        // One hour ago, but no earlier than TimeStamps(app).start(). For example, if start() is 30
        // minutes ago, the sample begins there.
        long hourAgo = System.currentTimeMillis() - 3600000L;
        if (hourAgo < TimeStamps.time_in_mills(new TimeStamps(app).start())) {
            hourAgo = TimeStamps.time_in_mills(new TimeStamps(app).start());
        }
        // 640 steps over one minute.
        HealthDataStore.putStepCount(app, hourAgo, hourAgo + 60000, 640);
        // Starting SHealthService directly makes it read and post the steps.
        Robolectric.buildService(SHealthService.class).create().startCommand(0, 1);
        waitFor("the Samsung Health steps posted", () -> ConnectStepSyncTest.posted().size() == 1);
        assertEquals(640, ConnectStepSyncTest.posted().get(0).getAsJsonObject().get("steps").getAsInt());
        assertEquals("shealth", ConnectStepSyncTest.posted().get(0).getAsJsonObject().get("source").getAsString());

        // Switching off clears both prefs before the list reloads.
        toggle(activity, "S Health").performClick();
        assertFalse(prefs.getIsSHealthConnected());
        assertFalse(prefs.getIsAlarmSet());
        waitFor("S Health off", () -> listed(activity) && !toggle(activity, "S Health").isChecked());
    }

    @Test
    public void gpsStartsOnceLocationIsAllowedAndStopsWhenSwitchedOff() throws Exception {
        // Fine location is granted, so switching on goes straight to the location-settings check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashboardControllerActivity activity = openConnect();

        toggle(activity, "GPS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Play services is not here to answer the location-settings check: its resolution's
        // result comes back as the dashboard would receive it.
        shadowOf(activity).callOnActivityResult(DashboardControllerActivity.REQUEST_PERMISSION_GPS, Activity.RESULT_OK, null);
        assertTrue(prefs.getGPSConnected());
        assertTrue(prefs.getIsGpsAlarmSet());
        waitFor("GPS on", () -> listed(activity) && toggle(activity, "GPS").isChecked());

        toggle(activity, "GPS").performClick();
        assertFalse(prefs.getGPSConnected());
        waitFor("GPS off", () -> listed(activity) && !toggle(activity, "GPS").isChecked());
    }

    @Test
    public void reopenedWithTheGpsProviderOffTheDashboardMarksGpsOffUntilTheSettingsDialogTurnsItOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider starts on so that switching GPS on succeeds before it is turned off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DashboardControllerActivity activity = openConnect();
        toggle(activity, "GPS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).callOnActivityResult(DashboardControllerActivity.REQUEST_PERMISSION_GPS, Activity.RESULT_OK, null);
        waitFor("the reloaded list", () -> listed(activity));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The provider's "disabled" news reaches the location receiver once, not again and again.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Reopening with the provider off leaves GPS marked off in prefs and in the row.
        DashboardControllerActivity reopened = openConnect();
        assertFalse(prefs.getGPSConnected());
        assertFalse(toggle(reopened, "GPS").isChecked());
        // Play services' location-settings dialog turns the provider on; its OK reaches the dashboard.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // REQUEST_GPS is read by reflection, unlike REQUEST_PERMISSION_GPS, which the test uses
        // directly.
        int requestGps = ReflectionHelpers.getStaticField(DashboardControllerActivity.class, "REQUEST_GPS");
        shadowOf(reopened).callOnActivityResult(requestGps, Activity.RESULT_OK, null);
        assertTrue(prefs.getGPSConnected());
        // Each openConnect builds a new dashboard, so the row reflects the current prefs.
        assertTrue(toggle(openConnect(), "GPS").isChecked());

        // Tracking switched off first: reopening with the provider off changes nothing.
        toggle(openConnect(), "GPS").performClick();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(toggle(openConnect(), "GPS").isChecked());
        assertFalse(prefs.getLocationUpdate());
    }

    @Test
    public void syncNowIsGreyedOutUntilASourceIsConnectedThenStartsTheUploads() throws Exception {
        DashboardControllerActivity activity = openConnect();
        View sync = activity.findViewById(R.id.syncDataView);
        // With no source connected, Sync now has no click listener.
        assertFalse(sync.hasOnClickListeners());

        // Marks sources connected straight in prefs, then reopens so the tab reads them.
        prefs.setGoogleFitConnected(true);
        prefs.setIsSHealthConnected(true);
        prefs.commit();
        DashboardControllerActivity connected = openConnect();
        // Discards earlier starts, so only the ones caused by the sync are checked.
        startedServices();
        connected.findViewById(R.id.syncDataView).performClick();
        // Sync now first asks for confirmation; the positive button starts the uploads.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> started = startedServices();
        // Confirming starts SyncDataService and SHealthService and enqueues exactly one
        // SyncStepData work.
        assertNotNull(startedFor(started, SyncDataService.class));
        assertNotNull(startedFor(started, SHealthService.class));
        List<WorkInfo> stepWork = WorkManager.getInstance(app).getWorkInfosByTag(SyncStepData.class.getName()).get();
        assertEquals(1, stepWork.size());
    }
}
