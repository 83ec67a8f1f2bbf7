package com.teltevia.android.web2rk.dashboard.Insights;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.join.JoinNowActivity;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test support: participants on the stand-in, and data sent to it through the app's network
 * layer in the shapes the app sends (step counts as the step services post them, answers as the
 * sync adapter posts them).
 */
public class InsightsStandIn implements NetworkInterface {

    private final Context context;
    private final HashMap<Integer, String> answers = new HashMap<>();
    private int nextCode = 1;

    public InsightsStandIn(Context context) {
        this.context = context;
        new URLS(context);
    }

    /** Registers a participant with a health API token; returns {participant id, token, health token}. */
    public static String[] participant(String firstName, String lastName) {
        JsonObject fields = new JsonObject();
        fields.addProperty("first_name", firstName);
        fields.addProperty("last_name", lastName);
        fields.addProperty("gethealth_access_token", "gh-" + firstName.toLowerCase(Locale.US));
        String id = StandInServer.store().addParticipant(fields).get("id").getAsString();
        return new String[]{id, StandInServer.store().issueToken(id), "gh-" + firstName.toLowerCase(Locale.US)};
    }

    /** Makes a participant the app's user: its tokens in the preferences, as enrolment stores them. */
    public void signIn(String[] participant) {
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setParticipantToken(participant[1]);
        prefs.setGHUserAccessToken(participant[2]);
        prefs.commit();
    }

    /** The time daysAgo days back, at 10:00, in the given format. */
    public static String daysAgo(int daysAgo, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
    }

    /** Posts one hour of steps, daysAgo days back, with a health token. */
    public void postSteps(String healthToken, int daysAgo, int steps) throws Exception {
        JSONObject count = new JSONObject()
                .put("start_time", daysAgo(daysAgo, "yyyy-MM-dd'T'HH:mm:ss"))
                .put("end_time", daysAgo(daysAgo, "yyyy-MM-dd'T'HH:59:59"))
                .put("timestamp", daysAgo(daysAgo, "yyyy-MM-dd'T'HH:mm:ss"))
                .put("steps", steps)
                .put("utc_offset", "+00:00")
                .put("source", "stepsource")
                .put("source_id", Security.generateHash(healthToken + daysAgo + steps, "test"));
        JSONObject body = new JSONObject().put("access_token", healthToken)
                .put("steps_counts", new JSONArray().put(count));
        send(URLS.getGethealthUrl() + "/user/steps_counts/", body, new HashMap<String, String>());
    }

    /** Posts the signed-in participant's answer to a question of survey 7, daysAgo days back. */
    public void postAnswer(int question, String strValue, int intValue, int daysAgo) throws Exception {
        JSONObject observation = new JSONObject()
                .put("question_survey", question)
                .put("str_value", strValue)
                .put("concept_value", "")
                .put("entry_date", daysAgo(daysAgo, "yyyy-MM-dd'T'HH:mm:ssZ"))
                .put("double_value", 0)
                .put("int_value", intValue)
                .put("survey_type", "General");
        JSONObject body = new JSONObject().put("participant_id", 0)
                .put("observations", new JSONArray().put(observation));
        send(new URLS(context).getAppBakeryBaseUrl() + URLS.SURVEY_URL(7), body, new Security(context).getParticipantHeader());
    }

    /** GET with the signed-in participant's header; the reply text (or the error). */
    public String get(String url) throws Exception {
        int code = nextCode++;
        new APIRequests(context, this).callServer(url, new Security(context).getParticipantHeader(), code);
        return await(code);
    }

    private void send(String url, JSONObject body, HashMap<String, String> headers) throws Exception {
        int code = nextCode++;
        new APIRequests(context, this).callServer(url, Request.Method.POST, body.toString(), headers, code);
        String reply = await(code);
        assertTrue(reply, reply.contains("success"));
    }

    private String await(int code) throws InterruptedException {
        waitFor("the reply to " + code, () -> answers.containsKey(code));
        return answers.get(code);
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        answers.put(requestCode, response);
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        answers.put(requestCode, "error " + (error.networkResponse == null ? error : error.networkResponse.statusCode));
    }

    /**
     * The app's start as the build ships it: the launcher copies the app type and the study's
     * features into the prefs. The participant has agreed to the study's published consent.
     */
    public static void launchAsShipped(Context context) {
        Robolectric.buildActivity(JoinNowActivity.class).setup();
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setConsentGenratedDate(StandInServer.study().getAsJsonObject("publish_dates").get("Consent").getAsString().substring(0, 16));
        prefs.commit();
    }

    /** Opens the dashboard as the shipped build configures it (launchAsShipped). */
    public DashboardControllerActivity openDashboard() throws InterruptedException {
        launchAsShipped(context);
        return openDashboard(null);
    }

    /**
     * Opens the dashboard for the signed-in participant (whose consent PDF is uploaded and who has
     * seen the Connect setup) and waits until it has loaded the study. A null app type keeps the
     * one in the prefs.
     */
    public DashboardControllerActivity openDashboard(String appType) throws InterruptedException {
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        if (appType != null) {
            prefs.setAppType(appType);
        }
        prefs.setIsConnectCalled(true);
        prefs.setIsPdfUploaded(true);
        prefs.commit();
        Intent intent = new Intent(context, DashboardControllerActivity.class);
        intent.putExtra("DashboardStatus", "");
        DashboardControllerActivity activity = Robolectric.buildActivity(DashboardControllerActivity.class, intent).setup().get();
        waitFor("the dashboard to load", () -> shown(activity) != null
                && activity.findViewById(R.id.progress_view).getVisibility() == View.GONE
                && !prefs.getStudyMetrics().isEmpty() && !prefs.getObservationMetrics().isEmpty());
        return activity;
    }

    /** The fragment in the dashboard's container. */
    public static Fragment shown(DashboardControllerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_frame);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
