/*
 * Hosts the dashboard's bottom tab bar and swaps one tab fragment at a time into a single
 * container frame. On creation it reads the profile and device JSON assets, schedules an hourly
 * sync job, and decides from shared preferences which tabs to show. It then either runs a one-time
 * Connect setup or requests active tasks, arms and surveys. Every request carries a REQ_* code
 * that comes back to getNetworkResponse or getNetworkError, which save the result in
 * SharedPrefMemory and, for surveys and active tasks, pick the starting tab through
 * setInitialFragment. GPS settings are checked through the Play services location settings API and
 * finished in onActivityResult.
 */
package com.teltevia.android.web2rk.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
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
import com.teltevia.android.web2rk.databinding.ActivityDashboard2Binding;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.sync.SyncData;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.util.ArrayList;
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
 * Implements NetworkInterface so that each APIRequests built with this activity as its listener
 * reports back here, with the request code it was given passed as reqType.
 */
public class DashboardActivity extends AppCompatActivity implements NetworkInterface {
    LocationManager locationManager;
    /**
     * The REQ_* codes all differ, which lets the network callbacks choose a branch by comparing
     * reqType against each one.
     */
    public final static int REQ_ARMS_CALL = 3001;
    public final static int REQ_METRICS_CALL = 3002;
    public final static int REQ_ACTIVETASK_CALL = 3005;
    /**
     * Request code for the Play services resolution dialog that getGpsEnabled starts;
     * onActivityResult handles it.
     */
    private final static int REQUEST_GPS = 100;
    public final static int REQ_SURVEY_CALL = 3004;
    public final static int REQ_OBSERVATION_METRICS = 3003;
    /**
     * Static, so the list outlives any one activity instance; onCreate replaces it,
     * parseSurveyJson refills it and TrackScreen.newInstance receives it.
     */
    public static ArrayList<SurveyItem> surveyList;
    /**
     * Static copy of profile_survey.json set by loadJson and exposed through getProfileJson; it
     * stays null until an instance has run onCreate.
     */
    static String jsonProfile;
    private String jsonActiveTask;
    private static String PROFILE_SURVEY_JSON_PATH = "profile_survey.json";
    /**
     * Request code for the system location settings screen that displayPromptForEnablingGPS opens.
     */
    private static final int GPS_PERMISSIONRESULT = 101;
    /**
     * onActivityResult forwards this code and REQUEST_PERMISSION_GPS to whichever fragment is in
     * container_frame rather than handling them here.
     */
    public static int REQUEST_PERMISSIONFROM_GPS = 1003;
    public static int REQUEST_PERMISSION_GPS = 3;
    ActivityDashboard2Binding mActivityDashboardBinding;
    String appType;
    /**
     * Captured once when the activity is constructed; parseSurveyJson passes it to ChangeLanguage
     * to pick each survey title's language.
     */
    String language = Locale.getDefault().getLanguage();
    /**
     * Maps an arm id to the surveys tagged with it; parseSurveyJson rebuilds it on every parse.
     */
    HashMap<String, ArrayList<SurveyItem>> arms_map;
    /**
     * Set only when the stored active task JSON parses, and kept across calls otherwise; null
     * means it has never parsed.
     */
    JSONArray activeTaskList;
    SharedPrefMemory sharedPrefMemory;
    private static String DEVICES_JSON_PATH = "devices.json";
    /**
     * The "devices" object from devices.json; optJSONObject yields null when the key is missing,
     * and a parse failure also leaves it null.
     */
    JSONObject devicesList = null;
    private String devicesJSon;
    private WorkManager mWorkManager;
    private PeriodicWorkRequest mPeriodicWorkRequest;
    private final String prodBaseUrl = "https://studyapp.example/";
    /**
     * These two flags start true and only the metric response branches ever set them false;
     * hideInsights combines them into the IsInsightsPresent preference.
     */
    boolean isWearableAvailable = true;
    boolean isQuestionsAvailable = true;
    /**
     * Filled from the study_id resource in onCreate and read with Integer.parseInt in several
     * places, so the resource must hold a plain integer.
     */
    String studyId = "";
    String surveyData;
    /**
     * A snapshot taken in intialize; nothing in this class reads the provider again later.
     */
    boolean isGpsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist first, since every later step, including the network callbacks,
        // changes the layout through mActivityDashboardBinding.
        mActivityDashboardBinding = DataBindingUtil.setContentView(this, R.layout.activity_dashboard2);
        mActivityDashboardBinding.setDashboard(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // status bar color
            int pdColor = getResources().getColor(R.color.colorAccent);
            // Darkens the accent colour by a factor of 0.7 for the status bar, which can only be
            // coloured from API 21 on.
            getWindow().setStatusBarColor(FormUtils.darkenColor(pdColor, 0.7f));
        }
        // Returning false leaves the touch unconsumed, so the group's normal click handling still
        // runs.
        mActivityDashboardBinding.visitGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        MixPanelClass.trackEvent("Landed to tabbed view", DashboardActivity.this);
        studyId = getResources().getString(R.string.study_id);
        // Opened in multi-process mode; other components such as the sync worker may read the same
        // preferences.
        sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        surveyList = new ArrayList<>();
        appType = sharedPrefMemory.getAppType();
        // Order matters: loadJson fills devicesJSon before setDevices parses it, intialize sets
        // isGpsEnabled before the GPS check below, and setupViews needs appType from the line
        // above.
        loadJson();
        intialize();
        setupViews();
        setDefaultStyle();
        // The device check runs once per install; its result persists as HasConnectScreen and the
        // setting below reapplies it on later launches.
        if (!sharedPrefMemory.getIsDevicesCalculated()) {
            setDevices();
        }
        if (!sharedPrefMemory.getHasConnectScreen()) {
            mActivityDashboardBinding.setConnectlayout(false);
        }

        // Either shows the Connect setup or starts the active task, arm and survey requests; see
        // GetParticipantArms.
        GetParticipantArms();
        // The metric requests are only sent in onStart, after onCreate returns, so both
        // availability flags still hold true here and this call stores IsInsightsPresent as true.
        if (!sharedPrefMemory.getIsInsightsPresent())
            hideInsights();
        if (!sharedPrefMemory.getIsAnonymousUser())
            checkPdfCreateAndUpload();
        // Runs only when location updates are wanted and the GPS provider is off. GPSConnected is
        // cleared first, and later set true by the settings check's SUCCESS branch or by the
        // resolution result in onActivityResult.
        if (sharedPrefMemory.getLocationUpdate() && !isGpsEnabled) {
            sharedPrefMemory.setGPSConnected(false);
            getGpsEnabled();
        }

        int itemeValue = 4;
        Intent intent = getIntent();
        // The DashboardStatus extra must be present: a switch on a null String throws
        // NullPointerException.
        String status = intent.getStringExtra("DashboardStatus");
        // The name maps to a tab index, for example "Leaderboard" gives 3 and opens Insights on
        // its Leaderboard screen. "Track" gives 0, which opens nothing here because
        // setInitialFragment chooses the Track tab later, and an unknown name gives -1, which
        // changes nothing.
        switch (status) {
            case "Track":
                // call track
                itemeValue = 0;
                break;
            case "Connect":
                // call connect
                itemeValue = 1;
                break;
            case "Settings":
                // call settings
                itemeValue = 2;
                break;
            case "Leaderboard":
                // call leaderboard
                itemeValue = 3;
                break;
            case "Reference":
                // call refrence
                itemeValue = 5;
                break;
            case "Insights":
                // call insight
                itemeValue = 4;
                break;
            case "Graphs":
                // call graphs
                itemeValue = 6;
                break;
            default:
                itemeValue = -1;
                break;
        }
        // Indexes 3 through 6 all open the Insights tab, differing only in the sub-screen name
        // passed to InsightDashboardFragment.
        switch (itemeValue) {
            case 0:
                break;
            case 1:
                selectFragment(getString(R.string.connect_button_text), false, "");
                break;
            case 2:
                selectFragment(getString(R.string.settings_text), false, "");
                break;
            case 3:
                selectFragment(getResources().getString(R.string.insights_text), false, "Leaderboard");
                break;
            case 4:
                selectFragment(getResources().getString(R.string.insights_text), false, "Insights");
                break;
            case 5:
                selectFragment(getResources().getString(R.string.insights_text), false, "Reference");
                break;
            case 6:
                selectFragment(getResources().getString(R.string.insights_text), false, "Graphs");
                break;
            default:
                break;
        }

        // An empty status is not tracked, so only a named target such as "Connect" produces the
        // notification event.
        if (!status.isEmpty()) {
            MixPanelClass.trackEvent("Notification Clicked", "Type", status, this);
        }
    }

    public static String getProfileJson() {
        return jsonProfile;
    }

    /**
     * Enqueues SyncData as unique periodic work named "Periodic" every hour. KEEP leaves an
     * existing schedule untouched, so repeated onCreate calls do not restart its timer. Failed
     * runs retry with linear backoff based on 10 * 1000 = 10,000 ms.
     */
    private void intialize() {
        mWorkManager = WorkManager.getInstance();
        mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(SyncData.class, 1, TimeUnit.HOURS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10 * 1000, TimeUnit.MILLISECONDS)
                .build();
        mWorkManager.enqueueUniquePeriodicWork("Periodic",
                ExistingPeriodicWorkPolicy.KEEP, mPeriodicWorkRequest);
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getStudyMetrics();
        getObservationMetrics();
        // The same check as in bottomtoolbarvisiblity: when study_id is 57 and the base URL starts
        // with prodBaseUrl, the Insights tab is hidden again on every start.
        if (Integer.parseInt(studyId) == 57 && getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl)) {
            mActivityDashboardBinding.setInsightlayout(false);
        }
    }

    /**
     * Decides once whether the Connect tab is needed, from the device list bundled in
     * devices.json.
     */
    private void setDevices() {
        try {
            devicesList = new JSONObject(devicesJSon).optJSONObject("devices");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Connect tab is hidden when devices.json lists no devices (or has no readable
        // devices object), only "healthkit", or exactly "healthkit" plus "GPS". Any other list
        // keeps it.
        if (devicesList == null || !devicesList.keys().hasNext()) {
            Log.i("Web2rk", "Devices JSON is empty");
            mActivityDashboardBinding.setConnectlayout(false);
            sharedPrefMemory.setHasConnectScreen(false);
        } else if (devicesList.length() == 1) {
            if (devicesList.has("healthkit")) {
                mActivityDashboardBinding.setConnectlayout(false);
                sharedPrefMemory.setHasConnectScreen(false);
            }

        } else if (devicesList.length() == 2) {
            if (devicesList.has("healthkit") && devicesList.has("GPS")) {
                mActivityDashboardBinding.setConnectlayout(false);
                sharedPrefMemory.setHasConnectScreen(false);
            }

        }

        // Marked done even when parsing failed, so the check never runs again and the stored
        // HasConnectScreen decision stands.
        sharedPrefMemory.setIsDevicesCalculated(true);
        sharedPrefMemory.commit();
    }

    /**
     * Builds the survey URL with survey_type and study_type query parameters, which Uri.Builder
     * encodes, and sends it with the participant auth headers. For example, type "General" with
     * reqType REQ_SURVEY_CALL comes back to the REQ_SURVEY_CALL branch of getNetworkResponse.
     */
    public void callSurveyApi(String type, int reqType) {
        APIRequests apiRequests = new APIRequests(this, this);
        URLS urls = new URLS(this);
        String baseUrl = urls.getSurveyUrl();
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendQueryParameter("survey_type", type);
        builder.appendQueryParameter("study_type", this.getResources().getString(R.string.study_type));
        baseUrl = builder.build().toString();
        Security security = new Security(this);
        HashMap<String, String> auth_key = security.getParticipantHeader();
        apiRequests.callServer(baseUrl, auth_key, reqType);
    }

    /**
     * The view must be a Group whose first referenced id is the tab's ImageButton and whose second
     * is its TextView. The label text becomes the title, the tracking property and the tab name
     * passed to selectFragment, so it has to match one of the tab string resources.
     */
    public void onButtonClick(View _view) {

        Group grp = (Group) _view;
        int[] referencedIds = grp.getReferencedIds();
        int imageViewid = referencedIds[0];
        int textId = referencedIds[1];

        ImageButton imgBtn = findViewById(imageViewid);
        TextView textView = findViewById(textId);
        setPressedStyle(imgBtn, textView, textView.getText().toString());
        MixPanelClass.trackEvent("Tab Clicked", textView.getText().toString(), DashboardActivity.this);
        selectFragment(textView.getText().toString(), false, "");
    }


    /**
     * tabName is a tab label, compared without case against string resources. It also becomes the
     * fragment tag, which GetParticipantArms uses to find and remove the connect fragment.
     */
    public void selectFragment(String tabName, boolean isFromSetup, String insightsScreen) {
        // Each tab creates a fresh fragment; Track gets the current static surveyList, and Connect
        // carries isFromSetup so the device list can tell setup from a normal visit.
        Fragment _fragment = null;
        if (tabName.equalsIgnoreCase(getString(R.string.track_text))) {
            _fragment = TrackScreen.newInstance(surveyList);
        } else if (tabName.equalsIgnoreCase(getString(R.string.visits_txt))) {
            _fragment = new VisitsFragment();
        } else if (tabName.equalsIgnoreCase(getString(R.string.insights_text))) {
            if (insightsScreen.isEmpty()) {
                _fragment = InsightDashboardFragment.newInstance("Insights");

            } else {
                _fragment = InsightDashboardFragment.newInstance(insightsScreen);

            }

        } else if (tabName.equalsIgnoreCase(getString(R.string.dory_text))) {
            _fragment = new DoryFragment();
        } else if (tabName.equalsIgnoreCase(getString(R.string.connect_button_text))) {
            _fragment = DeviceListViewController.newInstance("Connect", isFromSetup);
        } else if (tabName.equalsIgnoreCase(getString(R.string.messages))) {
            _fragment = new FragmentMessageList();
        } else if (tabName.equalsIgnoreCase(getString(R.string.settings_text))) {
            _fragment = new SettingsFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace leaves only the chosen fragment in container_frame, tagged with tabName, and the
        // change is not added to the back stack.
        fragmentTransaction.replace(R.id.container_frame, _fragment, tabName).disallowAddToBackStack();
        fragmentTransaction.commit();
    }

    /*
     * Setup Views
     * */
    private void setupViews() {
        // Clinical trial apps add the Visits and Messages tabs, and the Dory tab appears when the
        // preference says the study has one; bottomtoolbarvisiblity applies the same rules again.
        if (appType.equals("clinical_trial_app")) {
            mActivityDashboardBinding.setVisitlayout(true);
            mActivityDashboardBinding.setMessagelayout(true);
        }
        if (sharedPrefMemory.getHasDory()) {
            mActivityDashboardBinding.setDorylayout(true);
        }
    }

    public void GetParticipantArms() {
        // The first launch with a Connect screen hides the toolbar and opens the device list in
        // setup mode. IsConnectCalled then ensures that later launches take the else branch.
        if (!sharedPrefMemory.getIsConnectCalled() && sharedPrefMemory.getHasConnectScreen()) {
            bottomtoolbarvisiblity("Hide");
            // The guideline is set to 1 while the toolbar is hidden and to 0.9 once it is shown.
            mActivityDashboardBinding.setBottomguideline(1);
            selectFragment(getResources().getString(R.string.connect), true, "");
            // Applies the pressed style and the title for the Connect tab while the toolbar is
            // hidden.
            onButtonClick(mActivityDashboardBinding.connectGroup);
            sharedPrefMemory.setIsConnectCalled(true);
            sharedPrefMemory.commit();
        } else {
            mActivityDashboardBinding.setBottomguideline(.9f);
            // Removes a Connect fragment left from setup, found by the tab-name tag that
            // selectFragment gave it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment frag = fragmentManager.findFragmentByTag(getResources().getString(R.string.connect_button_text));
            if (frag != null) {
                fragmentTransaction.remove(frag);
                fragmentTransaction.commit();
            }
            // The spinner stays until a response or a metrics error hides it.
            mActivityDashboardBinding.setProgressbar(true);
            bottomtoolbarvisiblity("show");
            // Active tasks are requested on every call. Arms are fetched only until HasArmCalled
            // is set; on that first run the General survey request is sent from the arms response
            // instead of from here.
            callSurveyApi("ActiveTask", REQ_ACTIVETASK_CALL);
            if (!sharedPrefMemory.getHasArmCalled()) {
                getArms();
            } else {
                callSurveyApi("General", REQ_SURVEY_CALL);
            }
        }
    }

    /**
     * Requests the participant's arms; the REQ_ARMS_CALL branch stores the selected arm ids and
     * then asks for the General surveys.
     */
    public void getArms() {
        APIRequests apiRequests = new APIRequests(this, this);
        URLS urls = new URLS(this);
        String baseUrl = urls.getAppBakeryBaseUrl() + "/participants/arms/";
        Security security = new Security(this);
        HashMap<String, String> auth_key = security.getParticipantHeader();
        apiRequests.callServer(baseUrl, auth_key, REQ_ARMS_CALL);
    }

    /**
     * Any value other than "hide", compared without case, shows the toolbar and reapplies each
     * tab's visibility rule.
     */
    private void bottomtoolbarvisiblity(String visibility) {
        if (visibility.equalsIgnoreCase("hide")) {
            mActivityDashboardBinding.setBottomtoolbar(false);
        } else {
            /**
             * Make Checks for different Study/Client Type
             * */
            if (appType.equals("clinical_trial_app")) {
                mActivityDashboardBinding.setVisitlayout(true);
                mActivityDashboardBinding.setMessagelayout(true);
            }
            if (sharedPrefMemory.getHasDory()) {
                mActivityDashboardBinding.setDorylayout(true);
            }
            if (Integer.parseInt(studyId) == 57 && getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl)) {
                mActivityDashboardBinding.setInsightlayout(false);
            } else {
                mActivityDashboardBinding.setInsightlayout(true);
            }
            if (!sharedPrefMemory.getHasConnectScreen()) {
                mActivityDashboardBinding.setConnectlayout(false);
            } else {
                mActivityDashboardBinding.setConnectlayout(true);
            }
            mActivityDashboardBinding.setSettinglayout(true);

        }
    }

    /**
     * Appends is_test with the value returned by AppUtils.isAppInTesting; the REQ_METRICS_CALL
     * branch stores the returned metric names and values.
     */
    public void getStudyMetrics() {
        APIRequests apiRequests = new APIRequests(this, this);
        URLS urls = new URLS(this);
        String baseUrl = urls.getAppBakeryBaseUrl() + "/study/get_study_metrics/" + "?is_test=" + AppUtils.isAppInTesting(this);
        Security security = new Security(this);
        HashMap<String, String> auth_key = security.getParticipantHeader();
        Log.i("Web2rk", "Metrics Url: " + baseUrl);
        apiRequests.callServer(baseUrl, auth_key, REQ_METRICS_CALL);
    }

    /**
     * The REQ_OBSERVATION_METRICS branch stores the returned "questions" array as a set of
     * strings.
     */
    public void getObservationMetrics() {
        APIRequests apiRequests = new APIRequests(this, this);
        URLS urls = new URLS(this);
        String baseUrl = urls.getAppBakeryBaseUrl() + "/study/get_graph_questions/";
        Security security = new Security(this);
        HashMap<String, String> auth_key = security.getParticipantHeader();
        Log.i("Web2rk", "Observation Url: " + baseUrl);
        apiRequests.callServer(baseUrl, auth_key, REQ_OBSERVATION_METRICS);
    }

    /**
     * Stores IsInsightsPresent as false only when both flags are false. For example, an empty
     * study_metrics list with a non-empty questions list still stores true. getNetworkResponse
     * calls this after every response.
     */
    private void hideInsights() {
        if (isQuestionsAvailable == false && isWearableAvailable == false) {
            sharedPrefMemory.setIsInsightsPresent(false);
        } else {
            sharedPrefMemory.setIsInsightsPresent(true);
        }
        sharedPrefMemory.commit();
    }

    /**
     * Resets every tab to its unpressed look and hides the progress bar. When study_id is 48 and
     * the base URL starts with prodBaseUrl, unpressed tabs use the alternate colour flags with
     * alpha 0.4 instead of 0.
     */
    public void setDefaultStyle() {
        mActivityDashboardBinding.setProgressbar(false);
        if (Integer.parseInt(studyId) == 48 && getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl)) {
            mActivityDashboardBinding.setIconcolor(false);
            mActivityDashboardBinding.setAlphavalue(.4f);
            mActivityDashboardBinding.setTextcolour(false);
        } else {
            mActivityDashboardBinding.setIconcolor(true);
            mActivityDashboardBinding.setAlphavalue(0f);
            mActivityDashboardBinding.setTextcolour(true);
        }
    }


    /**
     * Only the pressed tab changes: its icon is tinted white after clearing any old filter, and
     * its label turns white. Resetting the other tabs relies on setDefaultStyle, which
     * showTrackScreen and hideTrackScreen call first. In the study 48 production case, alpha 1
     * lifts the pressed tab above the 0.4 of the rest.
     */
    public void setPressedStyle(ImageButton imageButton, TextView textView, String titleText) {

        imageButton.clearColorFilter();
        imageButton.setColorFilter(getResources().getColor(R.color.white));
        textView.setTextColor(getResources().getColor(R.color.white));
        mActivityDashboardBinding.topLabelTitle.setText(titleText);
        if (Integer.parseInt(studyId) == 48 && getResources().getString(R.string.APPBAKERY_BASE_URL).startsWith(prodBaseUrl)) {
            imageButton.setAlpha(1f);
            textView.setAlpha(1f);
        }

    }


    /**
     * Must run before setDevices, which parses devicesJSon, and before getProfileJson is used.
     */
    public void loadJson() {
        jsonProfile = SurveyUtils.loadJSONFromAsset(this, PROFILE_SURVEY_JSON_PATH);
        devicesJSon = SurveyUtils.loadJSONFromAsset(this, DEVICES_JSON_PATH);
    }

    /**
     * Reads the stored active task response on each call, so it reflects the last
     * REQ_ACTIVETASK_CALL response saved.
     */
    public String getJsonActiveTask() {
        jsonActiveTask = sharedPrefMemory.getActiveTaskData();
        return jsonActiveTask;
    }

    /**
     * Applies only to a named participant whose consent PDF is not yet uploaded. If the PDF
     * exists, the upload service starts unless it is already running. Otherwise, for a participant
     * not already registered, the creation service starts unless running, and then the check runs
     * again.
     */
    public void checkPdfCreateAndUpload() {
        if (!sharedPrefMemory.getIsPdfUploaded() && !sharedPrefMemory.getIsAnonymousUser()) {
            if (sharedPrefMemory.getIsPdfCreated()) {
                if (!AppUtils.isMyServiceRunning(this, UploadPdfService.class)) {
                    Intent intent = new Intent(this, UploadPdfService.class);
                    startService(intent);
                }
            } else {
                if (!sharedPrefMemory.getIsAlreadyRegistered()) {
                    if (!AppUtils.isMyServiceRunning(this, CreatePdfService.class)) {
                        startPfdCreationService();
                        checkPdfCreateAndUpload();
                    }
                }
            }
        }

    }

    /**
     * Asks Play services whether the current settings meet a high-accuracy request with a 10,000
     * ms interval and a 5,000 ms fastest interval. setAlwaysShow(true) asks for the dialog to be
     * shown without a never option. The client is disconnected in the callback once the answer
     * arrives.
     */
    private void getGpsEnabled() {
        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                mGoogleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        Log.i("In Location Field", "All location settings are satisfied.");
                        // GPS is marked connected and GpsController starts its location work with
                        // the application context.
                        sharedPrefMemory.setGPSConnected(true);
                        new GpsController(getApplicationContext()).OnGps();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        mActivityDashboardBinding.setProgressbar(false);
                        Log.i("In Location Field", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(DashboardActivity.this, REQUEST_GPS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("In Location Field", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Only logs here, so GPSConnected keeps the false value set before this
                        // check began.
                        Log.i("In Location Field", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both permission codes go to the fragment currently in container_frame, which must exist
        // for the call to succeed.
        if (requestCode == REQUEST_PERMISSION_GPS) {
            Fragment frg = null;
            frg = getSupportFragmentManager().findFragmentById(R.id.container_frame);
            frg.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_PERMISSIONFROM_GPS) {
            Fragment frg = null;
            frg = getSupportFragmentManager().findFragmentById(R.id.container_frame);
            frg.onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == REQUEST_GPS) {
            // On cancel, the prompt offers the system location settings, which return under
            // GPS_PERMISSIONRESULT.
            if (resultCode == RESULT_OK) {
                sharedPrefMemory.setGPSConnected(true);
                new GpsController(getApplicationContext()).OnGps();
            } else if (resultCode == RESULT_CANCELED) {
                displayPromptForEnablingGPS();
            }
        } else if (requestCode == GPS_PERMISSIONRESULT) {
            if (isGpsEnabled) {
                sharedPrefMemory.setGPSConnected(true);
                new GpsController(getApplicationContext()).OnGps();
            } else {
                getGpsEnabled();
            }
        }
    }

    /**
     * Gathers the participant's name, start date, app and investigator names, and the
     * cache-directory target path (for example cacheDir + "/<app name>_informed_consent.pdf"). It
     * passes them with the consent screens from screens.json to AppUtils.startPdfService.
     */
    public void startPfdCreationService() {
        HashMap<String, String> mUserDetails = new HashMap<>();
        // This local instance shadows the field, so the path below is committed through it.
        SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        String fileName = "/" + getResources().getString(R.string.web2rk_name) + "_informed_consent.pdf";
        String filePath = getCacheDir() + fileName;
        mUserDetails.put("file_path", filePath);
        mUserDetails.put("first_name", sharedPrefMemory.getFirstName());
        mUserDetails.put("last_name", sharedPrefMemory.getLastName());
        mUserDetails.put("date", sharedPrefMemory.getStartDate());
        mUserDetails.put("app_name", getResources().getString(R.string.web2rk_name));
        mUserDetails.put("investigator_name", getResources().getString(R.string.investigator_name));
        Log.i("ResearchDroid", "User Details for pdf: " + mUserDetails);
        String screenOrConsentObj = null;

        try {
            screenOrConsentObj = SurveyUtils.loadJSONFromAsset(DashboardActivity.this, "screens.json");
            AppUtils.startPdfService(screenOrConsentObj, DashboardActivity.this, mUserDetails);
            // The path is saved only when loading the screens and starting the service throw
            // nothing.
            sharedPrefMemory.setPdfFilePath(filePath);
            sharedPrefMemory.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"data":{"surveys":[...]}}, where each survey has type, id and questions; frequency
     * defaults to "daily", start and end times default to "", and arms is optional. A blank result
     * skips parsing but still falls through to setInitialFragment.
     */
    private void parseSurveyJson(String result) throws JSONException {
        if (!StringUtil.isBlank(result)) {
            JSONObject nodeObj = new JSONObject(result);
            JSONObject dataObj = nodeObj.getJSONObject("data");
            JSONArray surveyArray = dataObj.getJSONArray("surveys");
            HashSet<String> armIdsSet = sharedPrefMemory.getArmIds();
            // Arm filtering applies only when the participant has at least one stored arm id;
            // otherwise every survey with questions is listed and its arms are ignored.
            boolean armDefined = (armIdsSet != null && armIdsSet.size() > 0);
            surveyList.clear();
            arms_map = new HashMap<>();
            for (int i = 0; i < surveyArray.length(); i++) {
                JSONObject content = surveyArray.getJSONObject(i);
                Log.i("ResearchDroid", "result survey " + content);
                String title = ChangeLanguage.setTextLanguage(content, "title", language);
                String type = content.getString("type");
                String freq = content.optString("frequency", "daily");
                String startTime = content.optString("start_time", "");
                String endTime = content.optString("end_time", "");
                int id = content.getInt("id");
                JSONArray questions = content.getJSONArray("questions");
                JSONArray arms = content.optJSONArray("arms");
                // The index i is passed along, so each item records its position in the server's
                // list.
                SurveyItem survey = new SurveyItem(title, type, id, questions, i, freq, startTime, endTime);
                // With arms defined, a survey tagged with arms is filed under each arm id, without
                // checking its questions. An untagged survey is listed at once if it has
                // questions. Example: arm ids {"2"}; A untagged with 3 questions; B tagged
                // ["1","2"]; C tagged ["1"]. The result is A, then B.
                if (armDefined) {
                    if (arms != null && arms.length() > 0) {
                        for (int j = 0; j < arms.length(); j++) {
                            String arm_id = arms.getString(j);
                            ArrayList<SurveyItem> localSurveys = arms_map.get(arm_id);
                            if (localSurveys == null) {
                                ArrayList<SurveyItem> newSurveys = new ArrayList<>();
                                newSurveys.add(survey);
                                arms_map.put(arm_id, newSurveys);
                            } else {
                                localSurveys.add(survey);
                                arms_map.put(arm_id, localSurveys);
                            }
                        }
                    } else {
                        if (questions.length() > 0) {
                            surveyList.add(survey);
                        }
                    }
                } else {
                    Log.i("ResearchDroid", "outsideeeeeee");
                    if (questions.length() > 0) {
                        surveyList.add(new SurveyItem(title, type, id, questions, i, freq, startTime, endTime));
                    }
                }
            }

            if (armDefined) {
                // then the surveys of the participant's arms
                for (String armId : armIdsSet) {
                    ArrayList<SurveyItem> surveys = arms_map.get(armId);
                    if (surveys != null && surveys.size() > 0)
                        surveyList.addAll(surveys);
                }
            }

        }
        // Runs whether or not parsing happened, so the starting tab is always chosen again after a
        // survey result.
        setInitialFragment();
    }

    /**
     * Refreshes activeTaskList from the stored response when it parses; on a parse error the
     * previous list, possibly null, is kept. Track is hidden only when there are no active tasks
     * and no surveys. Example: a null list with 2 surveys shows Track; an empty list with no
     * surveys hides it.
     */
    public void setInitialFragment() {
        String activeTaskJson = getJsonActiveTask();
        if (!activeTaskJson.isEmpty()) {
            try {
                JSONObject nodeObj = new JSONObject(activeTaskJson);
                JSONObject dataObj = nodeObj.getJSONObject("data");
                activeTaskList = dataObj.getJSONArray("surveys");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (activeTaskList == null) {
            if (surveyList.size() <= 0) {
                hideTrackScreen();
            } else {
                showTrackScreen();
            }
        } else {
            if (activeTaskList != null && activeTaskList.length() <= 0 && surveyList.size() <= 0) {
                hideTrackScreen();
            } else {
                showTrackScreen();
            }
        }
        sharedPrefMemory.commit();
    }

    /**
     * Hides the Track tab and falls back to Visits in clinical trial apps, or to the Insights
     * screen otherwise.
     */
    private void hideTrackScreen() {
        setDefaultStyle();
        mActivityDashboardBinding.setTracklayout(false);
        if (appType.equals("clinical_trial_app")) {
            onButtonClick(mActivityDashboardBinding.visitGroup);
            selectFragment(getResources().getString(R.string.visits_txt), false, "");

        } else {
            onButtonClick(mActivityDashboardBinding.insightsGroup);
            selectFragment(getResources().getString(R.string.insights_text), false, "Insights");
        }
    }

    /**
     * Opens Track and records in IsSurveyOrTasks that the participant has surveys or tasks.
     */
    private void showTrackScreen() {
        setDefaultStyle();
        onButtonClick(mActivityDashboardBinding.trackGroup);
        selectFragment(getResources().getString(R.string.track_text), false, "");
        sharedPrefMemory.setIsSurveyOrTasks(true);
        mActivityDashboardBinding.setTracklayout(true);
    }

    @Override
    public void getNetworkResponse(String response, int reqType) {
        Log.i("Web2rk", "Response" + response);
        if (reqType == REQ_ARMS_CALL) {
            // The arm ids are stored and HasArmCalled is set before surveys are requested. If
            // "selected_arms" is missing, nothing is stored and no survey request is made, so the
            // next GetParticipantArms tries the arms call again.
            try {
                JSONObject armJson = new JSONObject(response);
                JSONArray arms_array = armJson.getJSONArray("selected_arms");
                HashSet<String> set = getSetFromArray(arms_array);
                sharedPrefMemory.setHasArmCalled(true);
                sharedPrefMemory.setArmIds(set);
                sharedPrefMemory.commit();
                //get the surveys now
                callSurveyApi("General", REQ_SURVEY_CALL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (reqType == REQ_METRICS_CALL) {
            HashMap<String, String> metricsMap = new HashMap<>();
            HashSet<String> studyMetrics = new HashSet<>();
            try {

                // Flattens every key of every object in "study_metrics" into one map of key to
                // string value and one set of keys; a repeated key keeps the last value. Example:
                // [{"a":"1"},{"b":"2"}] gives keys {a, b}. Whatever was collected before a parse
                // error is still saved.
                JSONObject studyMetricsObj = new JSONObject(response);
                JSONArray studyMetricsArray = studyMetricsObj.getJSONArray("study_metrics");
                for (int i = 0; i < studyMetricsArray.length(); i++) {
                    JSONObject element;
                    element = studyMetricsArray.getJSONObject(i);
                    Iterator<String> iterator = element.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        metricsMap.put(key, String.valueOf(element.getString(key)));
                        studyMetrics.add(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sharedPrefMemory.setStudyMetrics(studyMetrics);
            if (studyMetrics.size() <= 0) {
                isWearableAvailable = false;
            }
            String metricsMapJson = new Gson().toJson(metricsMap);
            sharedPrefMemory.setMetricsMap(metricsMapJson);
            sharedPrefMemory.commit();
        } else if (reqType == REQ_OBSERVATION_METRICS) {
            try {

                // An empty questions array turns isQuestionsAvailable off; a parse error leaves
                // the flag and the stored set unchanged.
                JSONObject questionsObj = new JSONObject(response);
                JSONArray questionsArray = questionsObj.getJSONArray("questions");
                HashSet<String> questions = getSetFromArray(questionsArray);
                sharedPrefMemory.setObservationMetrics(questions);
                sharedPrefMemory.commit();
                Log.i("Web2rk", "ObservationMetrics: " + response);
                if (questions.size() <= 0) {
                    isQuestionsAvailable = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (reqType == REQ_SURVEY_CALL) {
            Log.i("Web2rk", "Survey: " + response);
            // The raw response is stored before parsing, so the REQ_SURVEY_CALL branch of
            // getNetworkError can fall back to it, and populateSurveyFreqDB reads it from
            // preferences before parseSurveyJson runs.
            sharedPrefMemory.setSurveyData(response);
            sharedPrefMemory.commit();
            try {
                populateSurveyFreqDB();
                parseSurveyJson(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (reqType == REQ_ACTIVETASK_CALL) {
            Log.i("Web2rk", "ActiveTask: " + response);
            // Stored first because both populateSurveyFreqDB and setInitialFragment read the
            // active tasks from preferences, not from the response argument.
            sharedPrefMemory.setActiveTaskData(response);
            sharedPrefMemory.commit();
            populateSurveyFreqDB();
            setInitialFragment();
        }
        hideInsights();
        mActivityDashboardBinding.setProgressbar(false);
    }

    @Override
    public void getNetworkError(VolleyError error, int reqType) {
        if (reqType == REQ_ARMS_CALL) {
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                Log.i("Web2rk", "Cannot connect to Internet...Please check your connection!");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else if (reqType == REQ_SURVEY_CALL) {
            // Falls back to the last stored survey response, so the Track list can still be built
            // offline.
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
        } else if (reqType == REQ_ACTIVETASK_CALL) {
            // Reparses the surveyData field, which holds whatever the survey error branch last
            // read. parseSurveyJson ends in setInitialFragment, which picks the tab from the
            // stored active task data.
            jsonActiveTask = sharedPrefMemory.getActiveTaskData();
            try {
                parseSurveyJson(surveyData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                Log.i("Web2rk", "Cannot connect to Internet...Please check your connection!");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else {
            // Only metric and observation errors reach this branch, and they just hide the
            // spinner.
            mActivityDashboardBinding.setProgressbar(false);
        }
    }

    /**
     * Converts each element with String.valueOf, so a numeric arm id 3 becomes "3", and duplicates
     * collapse into one entry.
     */
    public static HashSet<String> getSetFromArray(JSONArray jsonArray) throws JSONException {
        HashSet<String> mySet = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            mySet.add(String.valueOf(jsonArray.get(i)));
        }
        return mySet;
    }

    /**
     * Collects the ids of the stored surveys and active tasks as strings, for example surveys 4
     * and 7 plus task 9 give ["4","7","9"], and passes them to SurveyFrequencyDB.addSurveys. A
     * parse error stops collecting, but the ids gathered so far are still added.
     */
    private void populateSurveyFreqDB() {
        ArrayList<String> surveys = new ArrayList<>();
        try {
            if (!sharedPrefMemory.getSurveyData().isEmpty()) {
                JSONObject obj = new JSONObject(sharedPrefMemory.getSurveyData());
                JSONObject dataObj = obj.getJSONObject("data");
                JSONArray surveyArray = dataObj.getJSONArray("surveys");
                for (int i = 0; i < surveyArray.length(); i++) {
                    JSONObject object = surveyArray.getJSONObject(i);
                    int id = object.getInt("id");
                    surveys.add(String.valueOf(id));
                }
            }
            if (!sharedPrefMemory.getActiveTaskData().isEmpty()) {
                JSONObject activeTaskJson = new JSONObject(sharedPrefMemory.getActiveTaskData());
                JSONObject activeTaskData = activeTaskJson.getJSONObject("data");
                JSONArray activeTaskArray = activeTaskData.getJSONArray("surveys");
                for (int i = 0; i < activeTaskArray.length(); i++) {
                    JSONObject activeTask = activeTaskArray.getJSONObject(i);
                    int activeTaskId = activeTask.getInt("id");
                    surveys.add(String.valueOf(activeTaskId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SurveyFrequencyDB frequencyDB = new SurveyFrequencyDB(this);
        frequencyDB.addSurveys(surveys);
        sharedPrefMemory.setDatabaseCreated(true);
        sharedPrefMemory.commit();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onStop() {
        // Every stop clears the stored visit object and resets the stored fragment name to
        // "upcoming_visits".
        super.onStop();
        sharedPrefMemory.setVisitObject("");
        sharedPrefMemory.setFragment("upcoming_visits");
        sharedPrefMemory.commit();
    }

    /**
     * Offers the system location settings screen, whose return is handled under
     * GPS_PERMISSIONRESULT. Cancelling only closes the dialog, so GPSConnected keeps its current
     * value.
     */
    public void displayPromptForEnablingGPS() {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = getResources().getString(R.string.gpspermission);

        builder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                startActivityForResult(new Intent(action), GPS_PERMISSIONRESULT);
                                d.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

}
