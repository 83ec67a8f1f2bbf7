/*
 * Robolectric tests of the dashboard's reconsent path. setUp registers a participant on
 * StandInServer and stores a token, connect, PDF and consent flags, and a consent stamp older than
 * the study's published one, so opening DashboardControllerActivity stops on ReconsentFragment.
 * openOnReconsent builds that activity and waits for the page. One test checks the consent form
 * that opens, agrees to it, and checks that a consent record is posted, the stamp is updated, the
 * PDF flag is cleared and the Track tab appears. The other test cancels the form and checks that
 * nothing changed.
 */
package com.teltevia.android.web2rk.consent;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static com.teltevia.android.web2rk.dashboard.settings.SettingsTabTest.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.track.TrackScreen;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import standin.StandInServer;

/** A changed consent on the server brings the reconsent page; agreeing records it and the dashboard goes on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReconsentTest {

    /**
     * Application context, used for the intents and the prefs.
     */
    Context context;
    /**
     * Written in setUp before the activity exists; the tests read it back to see what the app
     * stored.
     */
    SharedPrefMemory prefs;

    @Before
    public void setUp() throws Exception {
        // The server must be running before setUp queries its store for the participant id and the
        // token.
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        JsonObject participant = new JsonObject();
        participant.addProperty("uuid", "reconsent-test");
        // The store's id is used twice: as the participant id and to issue the token.
        String id = StandInServer.store().addParticipant(participant).get("id").getAsString();
        prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setPaticipantId(id);
        prefs.setParticipantToken(StandInServer.store().issueToken(id));
        prefs.setAppType("researchkit_app");
        // Mark the connect, PDF and consent steps as done, so the out-of-date consent stamp is the
        // only pending step when the dashboard opens.
        prefs.setIsConnectCalled(true);
        prefs.setIsPdfUploaded(true);
        prefs.setHasConsent(true);
        // Agreed to an older consent than the one the server publishes.
        prefs.setConsentGenratedDate("2025-12-01 09:00");
        // Commit before any activity is built, so the dashboard reads these values.
        prefs.commit();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }


    /**
     * setup() takes the activity through create, start and resume. The reconsent page is not in
     * place when setup() returns, so waitFor polls for it.
     */
    private DashboardControllerActivity openOnReconsent() throws InterruptedException {
        Intent intent = new Intent(context, DashboardControllerActivity.class).putExtra("DashboardStatus", "");
        DashboardControllerActivity activity = Robolectric.buildActivity(DashboardControllerActivity.class, intent).setup().get();
        waitFor("the reconsent page", () -> shown(activity) instanceof ReconsentFragment);
        return activity;
    }

    @Test
    public void agreeingToTheChangedConsentRecordsItAndTheDashboardGoesOn() throws Exception {
        DashboardControllerActivity activity = openOnReconsent();
        // Read before agreeing, so the stamp the app stores can be compared with it afterwards.
        String published = StandInServer.study().getAsJsonObject("publish_dates").get("Consent").getAsString();

        // get_code_link opens the consent as a JsonFormActivity started for a result, which the
        // shadow records instead of launching.
        activity.findViewById(R.id.get_code_link).performClick();
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JsonFormActivity.class.getName(), form.intent.getComponent().getClassName());
        // The form's questions travel as JSON text in the survey_json extra.
        JSONArray questions = new JSONObject(form.intent.getStringExtra("survey_json")).getJSONArray("questions");
        // The served consent's sections, then their review of the same sections.
        JSONObject review = questions.getJSONObject(questions.length() - 1);
        assertEquals("consent_review", review.getString("display_type"));
        JsonArray served = StandInServer.study().getAsJsonObject("consent").getAsJsonArray("screens");
        // One question per served screen plus the closing review. For example, 3 served screens
        // give 4 questions, at indexes 0 to 2 and the review at 3.
        assertEquals(served.size() + 1, questions.length());
        for (int i = 0; i < served.size(); i++) {
            // A section's title is the text_value of the first element of its screen.
            String section = served.get(i).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject()
                    .getAsJsonObject("properties").get("text_value").getAsString();
            assertEquals(section, questions.getJSONObject(i).getString("title"));
            assertEquals(section, review.getJSONArray("options").getJSONObject(i).getString("title"));
        }
        // RESULT_OK with an empty json_data object stands for finishing the form without answers.
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK, new Intent().putExtra("json_data", "{}"));

        // The Track tab alone is not enough; the hidden progress view shows that the consent post
        // has finished before the counts are checked.
        waitFor("the Track tab", () -> shown(activity) instanceof TrackScreen
                && activity.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertEquals(1, StandInServer.store().list("consents").size());
        // The stored stamp has 16 characters, so only the first 16 characters of the published
        // value are compared.
        assertEquals(published.substring(0, 16), prefs.getConsentGenratedDate());
        // The new consent's PDF is made again on the next start.
        assertFalse(prefs.getIsPdfUploaded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.track_group).getVisibility());
    }

    @Test
    public void goingBackFromTheConsentLeavesTheReconsentPage() throws Exception {
        DashboardControllerActivity activity = openOnReconsent();
        activity.findViewById(R.id.get_code_link).performClick();
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled form returns no data intent.
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_CANCELED, null);
        // Run what the cancel posted on the main looper before asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof ReconsentFragment);
        assertEquals(0, StandInServer.store().list("consents").size());
        // The stamp is still the one written in setUp.
        assertEquals("2025-12-01 09:00", prefs.getConsentGenratedDate());
    }
}
