/*
 * Hosts the study dashboard, where a strip of tab icons at the bottom swaps one fragment into the
 * container frame and recolours the strip. On create it schedules an hourly sync, decides from
 * stored flags and the devices asset which tabs show, and starts loading surveys and active tasks.
 * A live study first fetches publish dates from a light API and compares them with dates cached in
 * shared preferences, so it refetches only lists that changed or asks for reconsent; any other
 * study fetches active tasks, arms and general surveys directly. Every network reply comes back
 * through getNetworkResponse or getNetworkError, keyed by request code, and the survey paths end
 * in parseSurveyJson or setInitialFragment, which choose between the Track screen and a fallback
 * tab. Other screens share the static surveyList, jsonProfile and sharedPrefMemory, and the touch
 * block that getViews sets stays until one of the load paths lifts it.
 */
package com.teltevia.android.web2rk.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.teltevia.android.researchdroid.Forms.Utils.ChangeLanguage;
import com.teltevia.android.researchdroid.Forms.Utils.FormUtils;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.CreatePdfService;
import com.teltevia.android.web2rk.consent.ReconsentFragment;
import com.teltevia.android.web2rk.consent.UploadPdfService;
import com.teltevia.android.web2rk.dashboard.Connect.DeviceListViewController;
import com.teltevia.android.web2rk.dashboard.Connect.GpsController;
import com.teltevia.android.web2rk.dashboard.Insights.InsightDashboardFragment;
import com.teltevia.android.web2rk.dashboard.Messaging.FragmentMessageList;
import com.teltevia.android.web2rk.dashboard.Visits.VisitsFragment;
import com.teltevia.android.web2rk.dashboard.settings.SettingsFragment;
import com.teltevia.android.web2rk.dashboard.track.SurveyItem;
import com.teltevia.android.web2rk.dashboard.track.TrackScreen;
import com.teltevia.android.web2rk.data.SurveyFrequencyDB;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.sync.SyncData;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * DashboardControllerActivity
 *
 * This activity has the functionality for Dashboard
 * Tabs , Insight, Leaderboard etc
 */
public class DashboardControllerActivity extends AppCompatActivity implements NetworkInterface, View.OnClickListener {

    /**
     * Asset file names for SurveyUtils.loadJSONFromAsset; loadJson reads the profile and devices
     * files when the activity is created.
     */
    private static String PROFILE_SURVEY_JSON_PATH = "profile_survey.json";
    private static String ACTIVE_TASK_JSON_PATH = "active_tasks.json";
    private static String GENERAL_SURVEY_JSON_PATH = "general_survey.json";
    private static String DEVICES_JSON_PATH = "devices.json";

    // request codes for the network calls
    public static final int REQ_ARMS_CALL = 3001;
    /**
     * Each code goes to APIRequests.callServer and comes back unchanged to getNetworkResponse or
     * getNetworkError, which branch on it. REQ_LIGHTAPI_CALL and the literal 15 used for consent
     * are further request codes handled by the same two methods.
     */
    public static final int REQ_METRICS_CALL = 3002;
    public static final int REQ_OBSERVATION_METRICS = 3003;
    public static final int REQ_SURVEY_CALL = 3004;
    public static final int REQ_ACTIVETASK_CALL = 3005;

    /**
     * The seven tab icons pair with the text labels below. setDefaultStyle dims every icon and
     * label, and setPressedStyle then highlights the selected one.
     */
    private ImageButton trackIcon;
    private ImageButton settingsIcon;
    private ImageButton visitsIcon;
    private ImageButton insightsIcon;
    private ImageButton connectIcon;
    private ImageButton messagesIcon;
    private ImageButton doryIcon;

    private TextView txt_track;
    private TextView txt_insights;
    private TextView txt_connect;
    private TextView txt_settings;
    private TextView txt_visits;
    private TextView txt_messages;
    private TextView txt_dory;

    /**
     * Spinner made visible by callSurveyApi and the load paths, and hidden once the pending-load
     * count allows it or a reconsent or error path clears it.
     */
    private CircularProgressView progressView;
    private ImageView splashIcon;
    View shadow;
    String studyId;
    /**
     * Profile survey JSON read from the assets by loadJson. It is static so getProfileJson and
     * isProfileSurveyAvailable can read it without an instance, and it is only set once a
     * dashboard has been created.
     */
    public static String jsonProfile;
    public static String jsonSurvey;
    private String devicesJSon;
    /**
     * The "devices" object parsed from devices.json by setDevices; it stays null when the JSON
     * cannot be parsed or has no such key.
     */
    JSONObject devicesList = null;
    private String jsonActiveTask;
    /**
     * ConstraintLayout groups, so one visibility call shows or hides a tab's icon and label
     * together.
     */
    Group track_layout;
    Group visits_layout, messagingLayout, doryLayout;
    Group connect_layout;
    Group button_strip;
    Group insightsLayout;
    Group settingsLayout;
    /**
     * Base-URL prefix compared with the APPBAKERY_BASE_URL resource: when the study id resource is
     * 57 and that resource starts with this prefix, onStart and bottomtoolbarvisiblity hide the
     * Insights tab.
     */
    private final String prodBaseUrl = "https://studyserver.example/";

    /**
     * App type read from preferences in onCreate; the value "clinical_trial_app" shows the Visits
     * and Messaging tabs and makes Visits the fallback tab in hideTrackScreen.
     */
    String appType;
    /**
     * REQUEST_GPS tags the Play services location-settings dialog; GPS_PERMISSIONRESULT tags the
     * system location settings screen opened from displayPromptForEnablingGPS.
     */
    private static final int REQUEST_GPS = 100;
    private static final int GPS_PERMISSIONRESULT = 101;
    LocationManager locationManager;
    public PeriodicWorkRequest mPeriodicWorkRequest;
    /**
     * Assigned in onCreate and read by the static isProfileSurveyAvailable, so that method needs a
     * dashboard to have been created first.
     */
    public static SharedPrefMemory sharedPrefMemory;
    private ImageView syncDataView;
    /**
     * onActivityResult forwards results with these two codes to the fragment in the container
     * frame instead of handling them here.
     */
    public static int REQUEST_PERMISSIONFROM_GPS = 1003;
    public static int REQUEST_PERMISSION_GPS = 3;
    int REQUEST_PERMISSION_SETTING = 0;
    boolean isGpsEnabled;
    TextView topLabel;

    /**
     * Both flags start true. An empty observation-questions response clears the first, an empty
     * study-metrics response clears the second, and hideInsights stores "no insights" only when
     * both are false.
     */
    boolean isQuestionsAvailable = true;
    boolean isWearableAvailable = true;
    /**
     * Set when the Connect onboarding screen is shown. The next showTrackScreen then skips the
     * change dialog once and resets the flag.
     */
    boolean firstTimeLaunch = false;
    /**
     * Set by checkSurveyDate when the light API publish date differs from the stored one.
     * showTrackScreen picks the dialog text from the two flags.
     */
    boolean activeTaskChange = false;
    boolean surveyChange = false;
    boolean isSurveyResponseAvailable = false, isActiveTaskResponseAvailable = false;
    /**
     * Counts the survey and active-task loads still pending. The progress view and the touch block
     * are cleared only once this reaches zero or below. It is decremented by each survey or
     * active-task response or error, by an arms error, by every parseSurveyJson call on non-blank
     * input, and by
     * checkSurveyDate for each stored publish date. Example for a non-live study on first load:
     * the active-task response takes it to 1, so the spinner stays. The survey response takes it
     * to 0, and parseSurveyJson then takes it to -1, so showTrackScreen hides the spinner.
     */
    int inAppRequest = 2;

    /**
     * Maps each arm id to the surveys tagged with it; parseSurveyJson clears and rebuilds it on
     * every call.
     */
    HashMap<String, ArrayList<SurveyItem>> arms_map;
    /**
     * Static list that parseSurveyJson clears and refills and that TrackScreen.newInstance
     * receives; onCreate replaces it with a new empty list.
     */
    public static ArrayList<SurveyItem> surveyList;
    /**
     * consentDate, surveyDate and activeTaskDate hold the publish dates from the light API
     * response; consentDate is overwritten with the formatted date before comparison, and
     * surveyData holds the cached survey JSON that is being reparsed.
     */
    String surveyData, consentDate, surveyDate, activeTaskDate;
    public WorkManager mWorkManager;
    /**
     * Once a change dialog has been created this is non-null, and showTrackScreen shows no further
     * change dialog for this activity instance.
     */
    AlertDialog mAlertDialog;
    public static String getProfileJson() {
        return jsonProfile;
    }

    /**
     * Returns true when the profile JSON has a non-empty "data.surveys" array. If parsing fails
     * the default true stays. An anonymous user always gets false, whatever the JSON holds.
     */
    public static boolean isProfileSurveyAvailable() {
        boolean isProfileSurvey = true;
        try {
            JSONObject jsonObject = new JSONObject(jsonProfile);
            JSONArray surveyArray = jsonObject.getJSONObject("data").getJSONArray("surveys");
            if (surveyArray.length() > 0)
                isProfileSurvey = true;
            else
                isProfileSurvey = false;

        } catch (JSONException exp) {
            exp.printStackTrace();
        }

        if (sharedPrefMemory.getIsAnonymousUser())
            isProfileSurvey = false;

        return isProfileSurvey;
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Device language taken when the activity object is built; parseSurveyJson passes it to
     * ChangeLanguage to choose the survey title.
     */
    String language = Locale.getDefault().getLanguage();
    /**
     * Active-task surveys parsed by setInitialFragment. If a later parse fails, the last
     * successfully parsed array stays.
     */
    JSONArray activeTaskList;
    public static final int REQ_LIGHTAPI_CALL = 3006;
/**
 * Collects the array's elements as strings, so duplicates collapse and order is lost: ["3", 3,
 * "4"] gives {"3", "4"}. The array must be non-null, and an element read error surfaces as
 * JSONException.
 */
public static HashSet<String> getSetFromArray(JSONArray jsonArray) throws JSONException {
    HashSet<String> set = new HashSet<>();
    for (int i = 0; i < jsonArray.length(); i++) {
        set.add(String.valueOf(jsonArray.get(i)));
    }

    return set;
}
    /**
     * Created on a back press that qualifies for an in-app review and kept for the review flow
     * callbacks.
     */
    ReviewManager mReviewManager;
    ReviewInfo reviewInfo;

    /**
     * The steps run in a set order: preferences before appType, loadJson before setDevices (which
     * needs devicesJSon), getViews before setDevices, GetParticipantArms and setDefaultStyle
     * (which need the views). The notification extra is handled last, so its tab replaces whatever
     * GetParticipantArms selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists from API 21, so older devices keep the theme's status
        // bar.
        if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(FormUtils.darkenColor(getResources().getColor(R.color.colorAccent),0.7f));
        }
        // Each create starts with empty survey containers; the static list is replaced, not
        // cleared.
        arms_map = new HashMap<>();
        surveyList = new ArrayList<>();
        setContentView(R.layout.activity_dashboard);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        //Adding Color for Consent Screen // Profile Screen
        AppUtils.startColorCons = getResources().getColor(R.color.colorAccent);

        // WorkManager for SyncData
        mWorkManager = WorkManager.getInstance();
        // Runs SyncData once an hour; a failed run is retried with linear backoff starting at 10
        // seconds.
        mPeriodicWorkRequest =
                new PeriodicWorkRequest.Builder(SyncData.class, 1, TimeUnit.HOURS)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                        .build();

        // With the unique name and KEEP, an existing schedule under this name is left as it is, so
        // relaunching the dashboard does not restart the hourly timing.
        mWorkManager.enqueueUniquePeriodicWork("Periodic", ExistingPeriodicWorkPolicy.KEEP,mPeriodicWorkRequest);

        syncDataView = findViewById(R.id.syncDataView);
        syncDataView.setVisibility(View.GONE);
        // Must be created before appType is read and before getViews, setDevices and
        // GetParticipantArms, all of which read stored flags.
        sharedPrefMemory = new SharedPrefMemory(this, MODE_MULTI_PROCESS, true);
        // The Connect screen reads this: once the dashboard is up it shows its own "no sensors"
        // state instead of opening the dashboard again.
        sharedPrefMemory.setIsDashboardLaunched(true);
        // Committed at once so the flag is stored before any other screen runs.
        sharedPrefMemory.commit();
        // Mix panel class
        MixPanelClass.trackEvent("Landed to tabbed view", this);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The GPS provider state is read only here; onActivityResult later checks this cached
        // value for the settings-screen result.
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


        // The study id resource is parsed as an integer in onStart and bottomtoolbarvisiblity, so
        // it must be numeric.
        studyId = getResources().getString(R.string.study_id);
        appType = sharedPrefMemory.getAppType();
        loadJson();
        getViews();
        setDefaultStyle();

        // Device analysis runs only until its flag is stored; later launches rely on the stored
        // HasConnectScreen value checked next.
        if (!sharedPrefMemory.getIsDevicesCalculated())
            setDevices();

        if (!sharedPrefMemory.getHasConnectScreen()) {
            connect_layout.setVisibility(View.GONE);
        }

        // Shows either the first-launch Connect screen or the dashboard with survey loading; see
        // GetParticipantArms.
        GetParticipantArms();

        // Both availability flags are still true at this point, so this call stores insights as
        // present again; the network responses clear the flags later.
        if (!sharedPrefMemory.getIsInsightsPresent())
            hideInsights();

        // Consent PDF creation and upload are skipped for anonymous users.
        if (!sharedPrefMemory.getIsAnonymousUser())
            checkPdfCreateAndUpload();


        // Enable GPS
        if (sharedPrefMemory.getLocationUpdate()) {
            // Only when location updates are wanted and GPS is off: the stored GPS state is marked
            // disconnected and the Play services settings check starts.
            if (!isGpsEnabled) {
                sharedPrefMemory.setGPSConnected(false);
                getGpsEnabled();
            }
        }
        // Maps the DashboardStatus extra to an index. Any unknown string gives -1, so no tab is
        // opened here and the tab chosen by the survey load remains.
        int selectedTab;

        // handle notification clicks
        String dashboardStatus = getIntent().getStringExtra("DashboardStatus");

        switch (dashboardStatus) {
            case "Track":
                selectedTab = 2;
                break;
            case "Insights":
                selectedTab = 1;
                break;
            case "Connect":
                selectedTab = 3;
                break;
            case "Settings":
                selectedTab = 4;
                break;
            case "Reference":
                selectedTab = 5;
                break;
            case "Graphs":
                selectedTab = 6;
                break;
            case "Leaderboard":
                selectedTab = 0;
                break;
            default:
                selectedTab = -1;
        }

        // Index 2 ("Track") does nothing here because the Track screen is selected by the load
        // path through showTrackScreen.
        switch (selectedTab) {

            case 0:
                gotoInsights("Leaderboard");
                break;
            case 1:
                gotoInsights("Insights");
                break;
            case 2:
                break;
            case 3:
                gotoConnect();
                break;
            case 4:
                gotoSettings();
                break;
            case 5:
                gotoInsights("Reference");
                break;
            case 6:
                gotoInsights("Graphs");
                break;
        }
        // An analytics event is sent only when the activity was opened with a non-empty status,
        // such as from a notification.
        if(!dashboardStatus.isEmpty()){
            MixPanelClass.trackEvent("Notification Clicked","Type", dashboardStatus,  this);
        }

    }

    private void createGradientColor() {
        int[] colors={ Color.parseColor("#109ba6"), Color.parseColor("#56bbb2") };
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gradient.setCornerRadius(0f);
        findViewById(R.id.background).setBackground(gradient);
    }

    /**
     * Study metrics and observation questions are requested on every start, and their responses
     * overwrite the stored sets each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getStudyMetrics();
        getObservationMetrics();

        if (Integer.parseInt(studyId) == 57) {
            if (getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl)) {
                insightsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GPS PERMISSION CODE GOES HERE
     */
    private void getGpsEnabled() {
        // Checks location settings for a high-accuracy request at 10-second intervals (5 seconds
        // fastest). If the settings already satisfy it, GPS tracking starts at once. If they can
        // be fixed, the Play services dialog opens and its result comes back to onActivityResult
        // under REQUEST_GPS. If they cannot be fixed, only a log line is written.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                // The client was only needed for this one settings check, so it is disconnected as
                // soon as the result arrives.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        Log.i("In Location Field", "All location settings are satisfied.");
                        // Stores the GPS state as connected before tracking starts, as the
                        // RESULT_OK path in onActivityResult also does.
                        sharedPrefMemory.setGPSConnected(true);
                        GpsController gps = new GpsController(getApplicationContext());
                        gps.OnGps();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // The spinner and touch block are cleared first, so the dashboard is
                        // usable when the user comes back from the dialog.
                        progressView.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i("In Location Field", "Location settings are not satisfied. Show the user a dialog to" +
                                " upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(DashboardControllerActivity.this, REQUEST_GPS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("In Location Field", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("In Location Field", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    /**
     * Devices JSON
     */
    private void setDevices() {
        // If devicesJSon is not valid JSON the exception is logged and devicesList stays null,
        // which takes the branch that hides Connect below.
        try {
            devicesList = new JSONObject(devicesJSon).optJSONObject("devices");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Connect is hidden when the devices object is missing or empty, when it holds only
        // "healthkit", or when it holds exactly "healthkit" and "GPS". Any other key keeps the
        // Connect tab.
        if (devicesList != null && devicesList.keys().hasNext()) {
            // Examples: {"healthkit":{}} hides Connect; {"healthkit":{},"GPS":{}} hides it;
            // {"GPS":{}} keeps it; {"GPS":{},"healthkit":{},"watch":{}} keeps it because only one-
            // and two-key objects are checked.
            if (devicesList.length() == 1) {
                if (devicesList.has("healthkit")) {
                    connect_layout.setVisibility(View.GONE);
                    sharedPrefMemory.setHasConnectScreen(false);
                }

            } else if (devicesList.length() == 2) {
                if (devicesList.has("healthkit") && devicesList.has("GPS")) {
                    connect_layout.setVisibility(View.GONE);
                    sharedPrefMemory.setHasConnectScreen(false);
                }
            }
        } else {
            Log.i("Web2rk", "Devices JSON is empty");
            connect_layout.setVisibility(View.GONE);
            sharedPrefMemory.setHasConnectScreen(false);
        }

        // Marked as calculated, so onCreate runs this analysis only once and afterwards uses the
        // stored HasConnectScreen value.
        sharedPrefMemory.setIsDevicesCalculated(true);
        sharedPrefMemory.commit();
    }

    /**
     * Sends an analytics event with the current label text, then resets every tab's style before
     * highlighting Track so only one tab looks selected. TrackScreen gets the surveyList as it is
     * at this moment, and any exception is logged and the tab left as it is.
     */
    public void gotoTrack() {
        MixPanelClass.trackEvent("Tab Clicked", txt_track.getText().toString(), this);

        setDefaultStyle();
        try {
            setPressedStyle(trackIcon, txt_track, getResources().getString(R.string.track_text));
            selectFragment(TrackScreen.newInstance(surveyList), getResources().getString(R.string.track_text));
        } catch (Exception e) {
            Log.i("Web2rk", "" + e);
        }
    }

    /**
     * Same pattern as the other tab methods: analytics event, style reset, highlight, then a new
     * fragment replaces the container contents.
     */
    public void gotoDory() {
        MixPanelClass.trackEvent("Tab Clicked", txt_dory.getText().toString(), this);
        setDefaultStyle();
        setPressedStyle(doryIcon, txt_dory, getResources().getString(R.string.dory_text));
        selectFragment(new DoryFragment(), getResources().getString(R.string.dory_text));
    }

    /**
     * The type string is passed to InsightDashboardFragment.newInstance; onCreate uses
     * "Leaderboard", "Insights", "Reference" and "Graphs", and the tab button uses "Insights".
     */
    public void gotoInsights(final String type) {
        MixPanelClass.trackEvent("Tab Clicked", txt_insights.getText().toString(), this);

        setDefaultStyle();
        setPressedStyle(insightsIcon, txt_insights, getResources().getString(R.string.insights_text));
        selectFragment(InsightDashboardFragment.newInstance(type), getResources().getString(R.string.insights_text));
    }

    /**
     * Opens Connect with false as the second argument, unlike the first-launch onboarding in
     * GetParticipantArms, which passes true.
     */
    public void gotoConnect() {
        MixPanelClass.trackEvent("Tab Clicked", txt_connect.getText().toString(), this);

        setDefaultStyle();
        setPressedStyle(connectIcon, txt_connect, getResources().getString(R.string.connect_button_text));
        selectFragment(DeviceListViewController.newInstance("Connect", false), getResources().getString(R.string.connect_button_text));
    }

    /**
     * A new SettingsFragment is created on every tap, so no settings screen state carries over
     * between visits.
     */
    public void gotoSettings() {
        MixPanelClass.trackEvent("Tab Clicked", txt_settings.getText().toString(), this);

        setDefaultStyle();
        setPressedStyle(settingsIcon, txt_settings, getResources().getString(R.string.settings_text));
        selectFragment(new SettingsFragment(), getResources().getString(R.string.settings_text));
    }

    /**
     * Visits tab; hideTrackScreen also opens it as the fallback for clinical-trial apps.
     */
    public void gotoVisits() {
        MixPanelClass.trackEvent("Tab Clicked", txt_visits.getText().toString(), this);

        setDefaultStyle();
        setPressedStyle(visitsIcon, txt_visits, getResources().getString(R.string.visits_txt));
        selectFragment(new VisitsFragment(), getResources().getString(R.string.visits_txt));
    }

    /**
     * Messaging tab, visible only for clinical-trial apps as set in getViews and
     * bottomtoolbarvisiblity.
     */
    public void gotoMessaging() {
        MixPanelClass.trackEvent("Tab Clicked", txt_messages.getText().toString(), this);

        setDefaultStyle();
        setPressedStyle(messagesIcon, txt_messages, getResources().getString(R.string.messages));
        selectFragment(new FragmentMessageList(), getResources().getString(R.string.messages));
    }

    /**
     * Every tab tap hides the sync indicator first; clicks from views with any other id change
     * nothing else.
     */
    @Override
    public void onClick(View v) {
        syncDataView.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.track_icon:
                gotoTrack();
                break;
            case R.id.insights_icon:
                gotoInsights("Insights");
                break;
            case R.id.connect_icon:
                gotoConnect();
                break;
            case R.id.settings_icon:
                gotoSettings();
                break;
            case R.id.visit_icon:
                gotoVisits();
                break;
            case R.id.messaging_icon:
                gotoMessaging();
                break;
            case R.id.dory_icon:
                gotoDory();
                break;
        }
    }

    /**
     * Replaces whatever is in the container frame and keeps no back stack entry, so back never
     * returns to an earlier tab. The tag lets later code find the fragment with findFragmentByTag.
     */
    public void selectFragment(Fragment frag, String tag) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.container_frame, frag, tag).disallowAddToBackStack();

        transaction.commit();
    }

    /**
     * Requires sharedPrefMemory and appType to be set. It only ever turns the Visits, Messaging
     * and Dory groups on, so their starting visibility comes from the layout.
     */
    public void getViews() {
        progressView = findViewById(R.id.progress_view);
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until a later step clears it,
        // so nothing can be tapped while the survey data loads.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        button_strip = findViewById(R.id.footer);
        connect_layout = findViewById(R.id.connect_group);
        track_layout = findViewById(R.id.track_group);
        visits_layout = findViewById(R.id.visit_group);
        messagingLayout = findViewById(R.id.messaging_group);
        doryLayout = findViewById(R.id.dory_group);
        insightsLayout = findViewById(R.id.insights_group);
        settingsLayout = findViewById(R.id.settings_group);
        trackIcon = findViewById(R.id.track_icon);
        trackIcon.setOnClickListener(this);
        insightsIcon = findViewById(R.id.insights_icon);
        insightsIcon.setOnClickListener(this);
        connectIcon = findViewById(R.id.connect_icon);
        connectIcon.setOnClickListener(this);
        settingsIcon = findViewById(R.id.settings_icon);
        settingsIcon.setOnClickListener(this);
        visitsIcon = findViewById(R.id.visit_icon);
        visitsIcon.setOnClickListener(this);
        messagesIcon = findViewById(R.id.messaging_icon);
        messagesIcon.setOnClickListener(this);
        doryIcon = findViewById(R.id.dory_icon);
        doryIcon.setOnClickListener(this);

        txt_track = findViewById(R.id.track_text);
        txt_insights = findViewById(R.id.insights_text);
        txt_connect = findViewById(R.id.connect_text);
        txt_settings = findViewById(R.id.settings_text);
        txt_visits = findViewById(R.id.visits_text);
        txt_messages = findViewById(R.id.messaging_text);
        txt_dory = findViewById(R.id.dory_text);
        topLabel = findViewById(R.id.top_label_title);

        if (appType.equals("clinical_trial_app")) {
            visits_layout.setVisibility(View.VISIBLE);
            messagingLayout.setVisibility(View.VISIBLE);
        }

        if (sharedPrefMemory.getHasDory()) {
            doryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On first launch with a Connect screen, the toolbar is hidden, touches are allowed, and the
     * Connect fragment takes over in onboarding mode; the stored flag makes this happen once.
     * Otherwise the footer is restored, any leftover Connect fragment is removed, and survey
     * loading starts: the light API for live studies, else active tasks plus arms or general
     * surveys.
     */
    public void GetParticipantArms() {
        if (!sharedPrefMemory.getIsConnectCalled() && sharedPrefMemory.getHasConnectScreen()) {
            bottomtoolbarvisiblity("Hide");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            button_strip.setVisibility(View.GONE);
            Guideline guideline = findViewById(R.id.guideline);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            // Moves the layout guideline to 100% of the height while the footer strip is hidden;
            // the other branch puts it back at 90%.
            params.guidePercent = 1.0f;
            guideline.setLayoutParams(params);
            selectFragment(DeviceListViewController.newInstance("Connect", true), getResources().getString(R.string.connect));
            setPressedStyle(connectIcon, txt_connect, getResources().getString(R.string.wearablesensors));
            sharedPrefMemory.setIsConnectCalled(true);
            sharedPrefMemory.commit();
            firstTimeLaunch = true;
        } else {
            Guideline guideline = findViewById(R.id.guideline);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            params.guidePercent = 0.9f;
            guideline.setLayoutParams(params);
            FragmentManager fm_temp = getSupportFragmentManager();
            FragmentTransaction ftd = fm_temp.beginTransaction();
            Fragment devicesFrag = fm_temp.findFragmentByTag(getResources().getString(R.string.connect_button_text));
            if (devicesFrag != null) {
                ftd.remove(devicesFrag);
                ftd.commit();
            }
            progressView.setVisibility(View.VISIBLE);
            bottomtoolbarvisiblity("show");
            button_strip.setVisibility(View.VISIBLE);
            // Example for a non-live study whose arms are already stored: the ActiveTask and
            // General requests both go out at once, and each response decrements inAppRequest from
            // 2.
            if (isAppLive()) {
                callLiteApi();
            } else {
                callSurveyApi("ActiveTask", REQ_ACTIVETASK_CALL);

                if (!sharedPrefMemory.getHasArmCalled()) {
                    getArms();
                } else callSurveyApi("General", REQ_SURVEY_CALL);
            }
        }
    }

    /**
     * Builds the light API URL with a study_id query parameter taken from the study id resource
     * and sends it with the participant header; the reply carries the publish dates that
     * checkSurveyDate compares.
     */
    private void callLiteApi() {
        Uri.Builder uriBuilderSurvey = Uri.parse(new URLS(this).getLightApiUrl()).buildUpon();
        uriBuilderSurvey.appendQueryParameter("study_id", getResources().getString(R.string.study_id));
        String urlString = uriBuilderSurvey.build().toString();
        new APIRequests(this, this).callServer(urlString, new Security(this).getParticipantHeader(), REQ_LIGHTAPI_CALL);
    }

    /**
     * The reply stores the participant's arm ids and then requests the general surveys, so arms
     * are always known before surveys are parsed.
     */
    public void getArms() {
        String url = new URLS(this).getAppBakeryBaseUrl() + "/participants/arms/";
        new APIRequests(this, this).callServer(url, new Security(this).getParticipantHeader(), REQ_ARMS_CALL);
    }

    /**
     * A value of "hide", in any letter case, hides every tab. Any other value restores the tabs by
     * the same rules as onCreate and onStart: clinical-trial tabs, Dory, Insights unless the
     * study-57 production case applies, and Connect only when the stored flag allows it.
     */
    private void bottomtoolbarvisiblity(String visibility) {
        if (visibility.equalsIgnoreCase("hide")) {
            track_layout.setVisibility(View.GONE);
            visits_layout.setVisibility(View.GONE);
            insightsLayout.setVisibility(View.GONE);
            connect_layout.setVisibility(View.GONE);
            doryLayout.setVisibility(View.GONE);
            messagingLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
        } else {
            if (appType.equals("clinical_trial_app")) {
                visits_layout.setVisibility(View.VISIBLE);
                messagingLayout.setVisibility(View.VISIBLE);
            }
            if (sharedPrefMemory.getHasDory()) {
                doryLayout.setVisibility(View.VISIBLE);
            }
            if (Integer.parseInt(studyId) == 57) {
                if (getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl)) {
                    insightsLayout.setVisibility(View.GONE);
                } else insightsLayout.setVisibility(View.VISIBLE);
            } else {
                insightsLayout.setVisibility(View.VISIBLE);
            }
            if (!sharedPrefMemory.getHasConnectScreen()) {
                connect_layout.setVisibility(View.GONE);
            } else connect_layout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the study_type resource equals "live", ignoring case.
     */
    public boolean isAppLive() {
        boolean isAppLive = false;

        String studyType = getResources().getString(R.string.study_type);
        isAppLive = studyType.equalsIgnoreCase("live") ? true : false;

        return isAppLive;
    }

    /**
     * The is_test query value comes from AppUtils.isAppInTesting. The reply is flattened in
     * getNetworkResponse into stored metric keys and a JSON map.
     */
    public void getStudyMetrics() {
        String url = new URLS(this).getAppBakeryBaseUrl() + "/study/get_study_metrics/?is_test=" + AppUtils.isAppInTesting(this);
        Log.i("Web2rk", "Metrics Url: " + url);
        new APIRequests(this, this).callServer(url, new Security(this).getParticipantHeader(), REQ_METRICS_CALL);
    }

    /**
     * The reply's "questions" array is stored as a set in getNetworkResponse, and an empty array
     * clears isQuestionsAvailable.
     */
    public void getObservationMetrics() {
        String url = new URLS(this).getAppBakeryBaseUrl() + "/study/get_graph_questions/";
        Log.i("Web2rk", "Observation Url: " + url);
        new APIRequests(this, this).callServer(url, new Security(this).getParticipantHeader(), REQ_OBSERVATION_METRICS);
    }

    /**
     * Stores whether insights exist: false only when both observation questions and study metrics
     * are reported empty, otherwise true. It runs after every network response, so the stored
     * value follows those two flags as they change.
     */
    private void hideInsights() {
        if (!isQuestionsAvailable && !isWearableAvailable)
            sharedPrefMemory.setIsInsightsPresent(false);
        else
            sharedPrefMemory.setIsInsightsPresent(true);
        sharedPrefMemory.commit();
    }

    /**
     * Every icon gets a black tint at 30% opacity and every label black text, so that
     * setPressedStyle afterwards leaves exactly one tab highlighted.
     */
    public void setDefaultStyle() {
        trackIcon.setColorFilter(getResources().getColor(R.color.black));
        trackIcon.setAlpha(0.3f);
        txt_track.setTextColor(getResources().getColor(R.color.black));

        insightsIcon.clearColorFilter();
        insightsIcon.setColorFilter(getResources().getColor(R.color.black));
        insightsIcon.setAlpha(0.3f);
        txt_insights.setTextColor(getResources().getColor(R.color.black));

        connectIcon.clearColorFilter();
        connectIcon.setColorFilter(getResources().getColor(R.color.black));
        connectIcon.setAlpha(0.3f);
        txt_connect.setTextColor(getResources().getColor(R.color.black));

        settingsIcon.clearColorFilter();
        settingsIcon.setColorFilter(getResources().getColor(R.color.black));
        settingsIcon.setAlpha(0.3f);
        txt_settings.setTextColor(getResources().getColor(R.color.black));

        visitsIcon.clearColorFilter();
        visitsIcon.setColorFilter(getResources().getColor(R.color.black));
        visitsIcon.setAlpha(0.3f);
        txt_visits.setTextColor(getResources().getColor(R.color.black));

        messagesIcon.clearColorFilter();
        messagesIcon.setColorFilter(getResources().getColor(R.color.black));
        messagesIcon.setAlpha(0.3f);
        txt_messages.setTextColor(getResources().getColor(R.color.black));

        doryIcon.clearColorFilter();
        doryIcon.setColorFilter(getResources().getColor(R.color.black));
        doryIcon.setAlpha(0.3f);
        txt_dory.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Tints the chosen icon and its label with the accent colour at 90% opacity and writes topTxt
     * into the title bar above the content.
     */
    public void setPressedStyle(ImageButton img, TextView txt, String topTxt) {

        img.clearColorFilter();
        img.setAlpha(0.9f);
        txt.setAlpha(0.9f);
        img.setColorFilter(getResources().getColor(R.color.colorAccent));
        txt.setTextColor(getResources().getColor(R.color.colorAccent));
        topLabel.setText(topTxt);
    }

    /**
     * Runs once per create; the profile JSON goes to the static field for other screens and the
     * devices JSON to setDevices.
     */
    public void loadJson() {
        jsonProfile = SurveyUtils.loadJSONFromAsset(DashboardControllerActivity.this, PROFILE_SURVEY_JSON_PATH);
        devicesJSon = SurveyUtils.loadJSONFromAsset(DashboardControllerActivity.this, DEVICES_JSON_PATH);
    }

    /**
     * Reads the cached active-task JSON from preferences on each call, so it always reflects the
     * last stored response.
     */
    public String getJsonActiveTask() {
        jsonActiveTask = sharedPrefMemory.getActiveTaskData();

        return jsonActiveTask;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only for users who are not anonymous and whose PDF is not uploaded yet. If the PDF exists,
     * the upload service starts unless it is already running. If not, and the user is not already
     * registered, PDF creation starts through AppUtils and the same checks run again.
     */
    public void checkPdfCreateAndUpload() {
// if PDF is not  uploaded , user is not Anonymous
        if (!sharedPrefMemory.getIsPdfUploaded() && !sharedPrefMemory.getIsAnonymousUser()) {

// If PDF is created upload it, if not create it
            if (sharedPrefMemory.getIsPdfCreated()) {
                if (!isMyServiceRunning(UploadPdfService.class))
                    startService(new Intent(this, UploadPdfService.class));
            } else {
                if (!sharedPrefMemory.getIsAlreadyRegistered()) {
                    if (!isMyServiceRunning(CreatePdfService.class)) {
                        AppUtils.startPfdCreationService(DashboardControllerActivity.this, sharedPrefMemory.getConsentData());
                        checkPdfCreateAndUpload();
                    }
                }
            }
        }

    }

    /**
     * Codes 3 and 1003 are passed to the fragment in the container frame. REQUEST_GPS starts GPS
     * tracking on OK or shows the enable-GPS prompt on cancel. GPS_PERMISSIONRESULT checks the
     * isGpsEnabled value read in onCreate and either starts tracking or reruns the Play services
     * settings check.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_GPS) {
            Fragment frag = this.getSupportFragmentManager().findFragmentById(R.id.container_frame);
            frag.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_PERMISSIONFROM_GPS) {
            Fragment frag = this.getSupportFragmentManager().findFragmentById(R.id.container_frame);
            frag.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_GPS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    sharedPrefMemory.setGPSConnected(true);
                    GpsController gps = new GpsController(getApplicationContext());
                    gps.OnGps();
                    break;
                case Activity.RESULT_CANCELED:
                    displayPromptForEnablingGPS();
                    break;
            }
        } else if (requestCode == GPS_PERMISSIONRESULT) {
            if (isGpsEnabled) {
                sharedPrefMemory.setGPSConnected(true);
                GpsController gps = new GpsController(getApplicationContext());
                gps.OnGps();
            } else
                getGpsEnabled();
        }
    }

    /**
     * Each time the dashboard leaves the screen, the stored visit object is cleared and the stored
     * visits fragment key goes back to "upcoming_visits".
     */
    @Override
    public void onStop() {
        super.onStop();

        sharedPrefMemory.setVisitObject("");
        sharedPrefMemory.setFragment("upcoming_visits");
        sharedPrefMemory.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * checks if service is running
     *
     * @param serviceClass service class
     * @return boolean
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the class name of each running service with the given class and stops at the
        // first match; no match returns false.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Web2rk", serviceClass.getName() + "Service is already Running");
                return true;
            }
        }
        return false;
    }

    /**
     * OK opens the system location settings with GPS_PERMISSIONRESULT, so the return lands in
     * onActivityResult; Cancel only closes the dialog.
     */
    public void displayPromptForEnablingGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String message = getResources().getString(R.string.gpspermission);

        builder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface d, final int id) {
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_PERMISSIONRESULT);
                                d.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface d, final int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Shows a one-button update dialog that a tap outside does not dismiss. Storing it in
     * mAlertDialog limits showTrackScreen to one change dialog per activity instance.
     */
    public void changeinApi(String msg) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.update));
            // set dialog message
            alertDialogBuilder
                    .setMessage(msg)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // create alert dialog
            mAlertDialog = alertDialogBuilder.create();

            // show it
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
    }

    /**
     * Blank input skips parsing but still runs setInitialFragment. Otherwise it decrements
     * inAppRequest, then clears and rebuilds surveyList from "data.surveys". Without stored arms,
     * every survey with questions is added. With arms, untagged surveys with questions come first,
     * then tagged surveys of the participant's arms. Example: arms {"a"}; s1 untagged, s2 tagged
     * "a", s3 tagged "b" gives [s1, s2]. A survey without "id" or "questions" throws, so
     * setInitialFragment is skipped and the list stays partly built.
     */
    private void parseSurveyJson(String jsonString) throws JSONException {
        if (!StringUtil.isBlank(jsonString)) {
            inAppRequest--;

            JSONObject surveyJson = new JSONObject(jsonString);
            JSONObject jsonObject = surveyJson.optJSONObject("data");
            JSONArray surveyArray = jsonObject.optJSONArray("surveys");
            HashSet<String> armIds = sharedPrefMemory.getArmIds();
            boolean hasArms = false;
            if (armIds != null && armIds.size() > 0)
                hasArms = true;

            // Survey List
            DashboardControllerActivity.surveyList.clear();
            arms_map.clear();
            for (int i = 0; i < surveyArray.length(); i++) {
                JSONObject json = surveyArray.getJSONObject(i);

                Log.i("ResearchDroid", "result survey " + json);

                // The title is chosen for the device language by ChangeLanguage; frequency
                // defaults to "daily" and the start and end times to empty strings.
                String jsonTitle = ChangeLanguage.setTextLanguage(json, "title", language);

                String jsonStudyType = json.optString("type", "");
                String jsonFreq = json.optString("frequency", "daily");
                String startTime = json.optString("start_time", "");
                String endTime = json.optString("end_time", "");
                int id = json.getInt("id");

                JSONArray questions = json.getJSONArray("questions");
                JSONArray arms = json.optJSONArray("arms");
                // The loop index i is stored with the item, so each item keeps its position in the
                // server array even after arm filtering.
                SurveyItem item = new SurveyItem(jsonTitle, jsonStudyType, id, questions, i, jsonFreq, startTime, endTime);
                if (hasArms) {
                    // Tagged surveys go into arms_map even when they have no questions; only
                    // untagged surveys must have at least one question.
                    if (arms != null && arms.length() > 0) {
                        for (int j = 0; j < arms.length(); j++) {
                            String armId = arms.getString(j);
                            ArrayList<SurveyItem> list = arms_map.get(armId);
                            if (list == null) {
                                ArrayList<SurveyItem> tmp = new ArrayList<>();
                                tmp.add(item);
                                arms_map.put(armId, tmp);
                            } else {
                                list.add(item);
                                arms_map.put(armId, list);
                            }
                        }
                    } else {
                        if (questions.length() > 0)
                            DashboardControllerActivity.surveyList.add(item);
                    }
                } else {
                    Log.i("ResearchDroid", "outsideeeeeee");
                    if (questions.length() > 0)
                        DashboardControllerActivity.surveyList.add(new SurveyItem(jsonTitle, jsonStudyType, id, questions, i, jsonFreq, startTime, endTime));
                }
            }

            // When the participant has arms, the surveys of those arms are added from arms_map
            // after the surveys for everyone, in the iteration order of the stored arm-id HashSet
            // rather than server order.
            if (hasArms) {
                for (String armId : armIds) {
                    ArrayList<SurveyItem> list = arms_map.get(armId);
                    if (list != null && list.size() > 0)
                        DashboardControllerActivity.surveyList.addAll(list);
                }
            }
        }
        setInitialFragment();
    }

    /**
     * Reads the cached active tasks into activeTaskList. If no active-task list was ever parsed,
     * Track shows only when surveyList has items. Otherwise Track is hidden only when both lists
     * are empty. Example: 2 active tasks and 0 surveys shows Track; 0 and 0 falls back to Visits
     * or Insights.
     */
    public void setInitialFragment() {
        String activeTask = getJsonActiveTask();

            if (!activeTask.isEmpty()) {
                try {
                    activeTaskList = new JSONObject(activeTask).getJSONObject("data").getJSONArray("surveys");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (activeTaskList == null) {
                if (surveyList.size() <= 0)

                    hideTrackScreen();
                else
                    showTrackScreen();
            } else if (activeTaskList.length() <= 0 && surveyList.size() <= 0)
                hideTrackScreen();
            else
                showTrackScreen();
        // Persists the IsSurveyOrTasks flag that showTrackScreen sets when Track is chosen.
        sharedPrefMemory.commit();
    }

    /**
     * Selects Track with the current surveyList and marks surveys or tasks as present. The spinner
     * and touch block are cleared only when no loads are pending. The change dialog is skipped
     * right after onboarding and when one was already shown; if both lists changed, one combined
     * message is shown.
     */
    private void showTrackScreen() {
        setDefaultStyle();
        setPressedStyle(trackIcon, txt_track, getResources().getString(R.string.track_text));
        selectFragment(TrackScreen.newInstance(surveyList), getResources().getString(R.string.track_text));
        sharedPrefMemory.setIsSurveyOrTasks(true);
        track_layout.setVisibility(View.VISIBLE);
        if (inAppRequest <= 0) {
            progressView.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if (!firstTimeLaunch) {
            if (mAlertDialog == null) {
                if (activeTaskChange && surveyChange) {
                    changeinApi(getResources().getString(R.string.trackchange));
                } else if (activeTaskChange) {
                    changeinApi(getResources().getString(R.string.activeTaskchange));
                } else if (surveyChange) {
                    changeinApi(getResources().getString(R.string.surveychange));
                }
            }
        } else firstTimeLaunch = false;
    }


    /**
     * With nothing to track, the Track tab is hidden and Visits (clinical-trial apps) or Insights
     * is opened instead.
     */
    private void hideTrackScreen() {
        setDefaultStyle();
        track_layout.setVisibility(View.GONE);
        if (appType.equals("clinical_trial_app")) {
            setPressedStyle(visitsIcon, txt_visits, getResources().getString(R.string.visits_txt));
            selectFragment(new VisitsFragment(), getResources().getString(R.string.visits_txt));
        } else {
            setPressedStyle(insightsIcon, txt_insights, getResources().getString(R.string.insights_text));
            selectFragment(InsightDashboardFragment.newInstance("Insights"), getResources().getString(R.string.insights_text));
        }
    }

    /**
     * Branches on the request code and always ends with hideInsights. Survey, active-task and arms
     * replies drive the survey load. The metrics and observation replies only update stored data
     * and the availability flags, and the light API and consent replies decide between reconsent
     * and survey loading.
     */
    @Override
    public void getNetworkResponse(String result, int requestcode) {
        Log.i("Web2rk", "Response" + result);
        if (requestcode == REQ_ARMS_CALL) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only "selected_arms" is read; the arm ids are stored as a set and the arms flag
                // is set, so later loads skip the arms request and go straight to general surveys.
                JSONArray arms = jsonObject.optJSONArray("selected_arms");
                HashSet<String> armList = getSetFromArray(arms);
                sharedPrefMemory.setHasArmCalled(true);
                sharedPrefMemory.setArmIds(armList);
                sharedPrefMemory.commit();
                callSurveyApi("General", REQ_SURVEY_CALL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestcode == REQ_METRICS_CALL) {
            HashMap<String, String> metricsMap = new HashMap<>();
            HashSet<String> studyMetrics = new HashSet<>();
            try {
                JSONObject metricsJson = new JSONObject(result);
                // Each element's keys are flattened into one map, and a later duplicate key
                // overwrites an earlier one. Example: [{"steps":"1"},{"sleep":"2"}] gives the map
                // {steps:1, sleep:2} and the key set {steps, sleep}. Storage runs after the catch,
                // so a parse error still saves whatever was collected.
                JSONArray metricsArray = metricsJson.getJSONArray("study_metrics");
                for (int i = 0; i < metricsArray.length(); i++) {
                    JSONObject metric = metricsArray.getJSONObject(i);
                    Iterator<String> iter = metric.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        metricsMap.put(key, String.valueOf(metric.getString(key)));
                        studyMetrics.add(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sharedPrefMemory.setStudyMetrics(studyMetrics);
            // An empty or unparsable metrics reply marks wearable data as unavailable for
            // hideInsights.
            if (studyMetrics.size() <= 0)
                isWearableAvailable = false;

            String metricList = new Gson().toJson(metricsMap);
            sharedPrefMemory.setMetricsMap(metricList);
            sharedPrefMemory.commit();
        } else if (requestcode == REQ_OBSERVATION_METRICS) {
            // Getting Observation data for recalling questions
            try {
                JSONObject observationJson = new JSONObject(result);
                JSONArray questionsArray = observationJson.getJSONArray("questions");
                HashSet<String> questions = getSetFromArray(questionsArray);
                sharedPrefMemory.setObservationMetrics(questions);
                sharedPrefMemory.commit();
                Log.i("Web2rk", "ObservationMetrics: " + result);
                // An empty questions array marks observation questions as unavailable for
                // hideInsights; a parse error leaves the flag as it was.
                if (questions.size() <= 0)
                    isQuestionsAvailable = false;


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestcode == REQ_SURVEY_CALL) {
            // The raw reply is stored before populateSurveyFreqDB runs, because that method reads
            // the stored copy to record the publish date and survey ids.
            inAppRequest--;
            progressView.setVisibility(View.VISIBLE);
            Log.i("Web2rk", "Survey: " + result);
            sharedPrefMemory.setSurveyData(result);
            sharedPrefMemory.commit();
            try {
                populateSurveyFreqDB();
                parseSurveyJson(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestcode == REQ_ACTIVETASK_CALL) {
            inAppRequest--;
            Log.i("Web2rk", "ActiveTask: " + result);
            // Active tasks go only to preferences and then to setInitialFragment, which reads them
            // from there; surveyList is not touched on this path.
            sharedPrefMemory.setActiveTaskData(result);
            sharedPrefMemory.commit();
            populateSurveyFreqDB();
            setInitialFragment();
        } else if (requestcode == REQ_LIGHTAPI_CALL) {
            Log.i("Web2rk", "LightApi: " + result);
            try {
                JSONObject resultObject = new JSONObject(result);
                // The light API reply must contain "publish_dates"; missing Consent, ActiveTask or
                // General entries become empty strings.
                JSONObject dateJson = resultObject.getJSONObject("publish_dates");
                consentDate = dateJson.optString("Consent", "");
                activeTaskDate = dateJson.optString("ActiveTask", "");
                surveyDate = dateJson.optString("General", "");
                // Consent is checked only for studies with consent and users who are not
                // anonymous. A missing stored consent date, or a different date when both are
                // compared at minute format, leads to reconsent; an equal date goes on to
                // checkSurveyDate.
                if (sharedPrefMemory.getHasConsent() && !sharedPrefMemory.getIsAnonymousUser()) {
                    consentDate = AppUtils.dateconvertor(this, consentDate, getResources().getString(R.string.datetimesecondformat));
                    if (!StringUtil.isBlank(sharedPrefMemory.getConsentGenratedDate())) { // if consent date is blank , reconsent again
                        Date consentPublisheDate = AppUtils.convertStringtoDate(consentDate, getResources().getString(R.string.datetimeminuteformat));
                        Date consentGeneratedDate = AppUtils.convertStringtoDate(sharedPrefMemory.getConsentGenratedDate(), getResources().getString(R.string.datetimeminuteformat));
                        Log.d("Web2rk", "Consent Generated on" + consentGeneratedDate);
                        Log.d("Web2rk", "Consent Published on" + consentPublisheDate);
                        if (consentGeneratedDate.compareTo(consentPublisheDate) != 0) {
                            showreconsent();
                        } else checkSurveyDate();
                    } else showreconsent();
                } else checkSurveyDate();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestcode == 15) {
            // Reply to the Consent request sent by showreconsent with code 15. The consent JSON is
            // stored, and a non-empty "screens" array opens a full-screen ReconsentFragment with
            // the toolbar hidden and the generated date formatted. With an empty array only the
            // spinner is hidden.
            progressView.setVisibility(View.GONE);
            sharedPrefMemory.setConsentData(result);
            sharedPrefMemory.commit();

            try {
                JSONObject jresult = new JSONObject(result);
                String generatedOn = jresult.optString("generated_on", "");
                JSONObject data = jresult.getJSONObject("data");
                JSONArray screens = data.getJSONArray("screens");
                if (screens.length() > 0) {

                    bottomtoolbarvisiblity("Hide");
                    button_strip.setVisibility(View.GONE);
                    Guideline guideline = findViewById(R.id.guideline);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                    params.guidePercent = 1.0f;
                    guideline.setLayoutParams(params);
                    consentDate = AppUtils.dateconvertor(this, generatedOn, getResources().getString(R.string.datetimesecondformat));
                    selectFragment(ReconsentFragment.newInstance(String.valueOf(screens), consentDate), "Reconsent");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        hideInsights();
    }


    /**
     * For active tasks and then surveys: when a publish date is stored, it is compared with the
     * light API date at minute format. A different date triggers a refetch and sets the change
     * flag, an equal one reparses the cached copy, and inAppRequest is decremented either way.
     * Example with both unchanged: 2 goes to 1 when the task parse runs, 0 after the decrement, -1
     * when the survey parse runs, so that second showTrackScreen hides the spinner.
     */
    private void checkSurveyDate() {

        if (!StringUtil.isBlank(sharedPrefMemory.getActiveTaskPublishDate())) {
            Date current_publish_date = AppUtils.convertStringtoDate(activeTaskDate, getResources().getString(R.string.datetimeminuteformat));
            Date last_publish_date = AppUtils.convertStringtoDate(sharedPrefMemory.getActiveTaskPublishDate(), getResources().getString(R.string.datetimeminuteformat));

            if (current_publish_date.compareTo(last_publish_date) != 0) {
                callSurveyApi("ActiveTask", REQ_ACTIVETASK_CALL);
                activeTaskChange = true;
            } else {
                jsonActiveTask = sharedPrefMemory.getActiveTaskData();

                try {
                    parseSurveyJson(jsonActiveTask);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            inAppRequest--;
        } else {
            // No stored active-task date means no earlier fetch, so the list is requested and its
            // reply does the decrement.
            callSurveyApi("ActiveTask", REQ_ACTIVETASK_CALL);
        }

        if (!StringUtil.isBlank(sharedPrefMemory.getSurveyPublishDate())) {
            Date current_publish_date = AppUtils.convertStringtoDate(surveyDate, getResources().getString(R.string.datetimeminuteformat));
            Date last_publish_date = AppUtils.convertStringtoDate(sharedPrefMemory.getSurveyPublishDate(), getResources().getString(R.string.datetimeminuteformat));

            if (current_publish_date.compareTo(last_publish_date) != 0) {
                // A survey refetch goes through the arms request first if arms were never fetched,
                // so surveys are parsed with arm ids known.
                if (!sharedPrefMemory.getHasArmCalled())
                    getArms();
                else callSurveyApi("General", REQ_SURVEY_CALL);
                surveyChange = true;
            } else {
                surveyData = sharedPrefMemory.getSurveyData();
                if (!surveyData.isEmpty()) {
                    try {
                        parseSurveyJson(surveyData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            inAppRequest--;
        } else {
            if (!sharedPrefMemory.getHasArmCalled())
                getArms();
            else callSurveyApi("General", REQ_SURVEY_CALL);
        }
    }

    /**
     * Clears the spinner and touch block before the consent request, whose reply with code 15
     * opens the reconsent screen.
     */
    private void showreconsent() {
        progressView.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        callSurveyApi("Consent", 15);
    }


    /**
     * Shows the spinner and requests the survey URL with survey_type and study_type query
     * parameters. Example: "General" adds survey_type=General and the study_type resource value.
     * The request code tells the reply handlers which list came back.
     */
    public void callSurveyApi(String type, int requestCode) {
        progressView.setVisibility(View.VISIBLE);
        Uri.Builder uriBuilderSurvey = Uri.parse(new URLS(this).getSurveyUrl()).buildUpon();
        uriBuilderSurvey.appendQueryParameter("survey_type", type);
        uriBuilderSurvey.appendQueryParameter("study_type", getResources().getString(R.string.study_type));
        String urlString = uriBuilderSurvey.build().toString();
        new APIRequests(this, this).callServer(urlString, new Security(this).getParticipantHeader(), requestCode);
    }


    /**
     * Failures fall back to cached data where it exists. Only no-connection and timeout errors
     * show the offline toast; other errors stay silent apart from the fallback. Codes without
     * their own branch (metrics, observation, consent) just clear the spinner and touch block.
     */
    @Override
    public void getNetworkError(VolleyError error, int requestcode) {
        if (requestcode == REQ_ARMS_CALL) {
            // No survey fetch follows an arms failure, so loading for general surveys ends here:
            // the pending count goes down and the tab is set, as for the other loads.
            inAppRequest--;
            setInitialFragment();
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                Log.i("Web2rk", "Cannot connect to Internet...Please check your connection!");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else if (requestcode == REQ_SURVEY_CALL) {
            // If no survey copy is cached, nothing is parsed and this branch does not change the
            // tab.
            inAppRequest--;
            surveyData = sharedPrefMemory.getSurveyData();
            if (!surveyData.isEmpty()) {
                try {
                    parseSurveyJson(surveyData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                Log.i("Web2rk", "Cannot connect to Internet...Please check your connection!");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else if (requestcode == REQ_ACTIVETASK_CALL) {
            // Active Task data from the stored copy
            inAppRequest--;
            // The cached active tasks go through parseSurveyJson, which also rebuilds surveyList
            // from them; a blank cache still reaches setInitialFragment through parseSurveyJson.
            jsonActiveTask = sharedPrefMemory.getActiveTaskData();

            try {
                parseSurveyJson(jsonActiveTask);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                Log.i("Web2rk", "Cannot connect to Internet...Please check your connection!");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else if (requestcode == REQ_LIGHTAPI_CALL) {
            // On light API failure, both cached copies are parsed in order: active tasks first,
            // then surveys, so the survey list ends with the surveys (as in checkSurveyDate).
            surveyData = sharedPrefMemory.getSurveyData();
            jsonActiveTask = sharedPrefMemory.getActiveTaskData();
            try {
                parseSurveyJson(jsonActiveTask);
                parseSurveyJson(surveyData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                Log.i("Web2rk", "Cannot connect to Internet...Please check your connection!");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else {
            progressView.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }


    }


    /**
     * Gathers the ids from the cached survey and active-task data and stores each list's
     * "generated_on" value as its publish date, which checkSurveyDate later compares with the
     * light API dates. Example: surveys 4 and 7 and task 9 give ["4","7","9"]. Any exception stops
     * collection, and the ids gathered so far are still added to SurveyFrequencyDB.
     */
    private void populateSurveyFreqDB() {
        // Survey Frequency DB
        ArrayList<String> surveyIDlist = new ArrayList<String>();
        try {
            if (!sharedPrefMemory.getSurveyData().isEmpty()) {
                JSONObject surveyJson = null;

                surveyJson = new JSONObject(sharedPrefMemory.getSurveyData());

                String generatedOn = surveyJson.optString("generated_on", "");
                Log.d("Web2rk", "Survey generated on: " + generatedOn);
                sharedPrefMemory.setSurveyPublishDate(generatedOn);
                sharedPrefMemory.commit();

                JSONArray surveyArray = surveyJson.getJSONObject("data").getJSONArray("surveys");
                for (int i = 0; i < surveyArray.length(); i++) {
                    JSONObject obj = surveyArray.getJSONObject(i);
                    int id = obj.getInt("id");
                    surveyIDlist.add(String.valueOf(id));
                }
            }

            if (!sharedPrefMemory.getActiveTaskData().isEmpty()) {
                JSONObject surveyJson = null;

                surveyJson = new JSONObject(sharedPrefMemory.getActiveTaskData());

                String generatedOn = surveyJson.optString("generated_on", "");
                Log.d("Web2rk", "Active Task generated on: " + generatedOn);
                sharedPrefMemory.setActiveTaskPublishDate(generatedOn);
                sharedPrefMemory.commit();

                JSONArray surveyArray = surveyJson.getJSONObject("data").getJSONArray("surveys");
                for (int i = 0; i < surveyArray.length(); i++) {
                    JSONObject obj = surveyArray.getJSONObject(i);
                    int id = obj.getInt("id");
                    surveyIDlist.add(String.valueOf(id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SurveyFrequencyDB surveyFrequencyDB = new SurveyFrequencyDB(this);
        surveyFrequencyDB.addSurveys(surveyIDlist);
        sharedPrefMemory.setDatabaseCreated(true);
        sharedPrefMemory.commit();
    }

    @Override
    public void onBackPressed(){

        // A stored count of 0 asks for a review, so the first back press asks, then the ninth,
        // seventeenth and so on.
        int reviewCount = sharedPrefMemory.getInAppreviewCount();
        // ask for an in-app review on every eighth back press
        if (reviewCount % 8 == 0) {
            mReviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> task = mReviewManager.requestReviewFlow();
            task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        reviewInfo = task.getResult();
                        Task<Void> flow = mReviewManager.launchReviewFlow(DashboardControllerActivity.this, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                                Log.d("Web2rk", "Success in opening");
                            }
                        });
                    } else {
                        // There was some problem, continue regardless of the result.
                        Log.d("Web2rk", "Error in opening or Limit Exceeded");
                    }
                }
            });


        }
        // The count is raised after the check and stored on every back press, whether or not a
        // review was requested.
        reviewCount++;
        sharedPrefMemory.setInAppreviewCount(reviewCount);
        sharedPrefMemory.commit();
        Log.d("Web2rk", ""+reviewCount);


        // Instead of finishing, the back press starts the home screen as a new task, so the
        // dashboard stays in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
