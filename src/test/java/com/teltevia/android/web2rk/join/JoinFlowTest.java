/*
 * Walks the join flow under Robolectric against StandInServer, started before and stopped after
 * each test. It covers the Join Now screen and its texts, the passcode screen, the prescreen and
 * its outcome, Learn More, and the Already Registered email lookup. Steps that call the server are
 * followed with polling helpers that idle the main looper until an activity starts or a field
 * shows an error, failing after 15 seconds. Started forms are answered by feeding a result back
 * with receiveResult and checking the next started intent. assets and JoinWithAssets let a test
 * give Join Now its own features.json and screens.json.
 */
package com.teltevia.android.web2rk.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.survey.SurveyControllerActivity;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JoinFlowTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Runs the main looper (where Volley delivers) until the activity started another one. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each call sees only intents
            // not yet taken.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            assertTrue("nothing started", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** The same for a form started for its result (taken off both lists of started activities). */
    public static ShadowActivity.IntentForResult awaitForm(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                // The form also lands on the plain started list; taking it there too keeps a later
                // awaitStarted from returning the form instead of the activity started after it.
                shadowOf(activity).getNextStartedActivity();
                return next;
            }
            assertTrue("no form started", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /**
     * Assets holding only the given files (name, text, name, text, ...), for a screen to read in
     * place of the app's.
     */
    public static AssetManager assets(String... nameText) throws Exception {
        // The files become entries under assets/ in a temporary zip named .apk, which an
        // AssetManager can open as an asset path; it is deleted when the JVM exits.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Names and texts alternate, so an odd count throws on the missing last text.
            for (int i = 0; i < nameText.length; i += 2) {
                out.putNextEntry(new ZipEntry("assets/" + nameText[i]));
                out.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The new manager holds only this zip, so any file not passed here is missing to the
        // screen that reads it.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    /** Join Now reading its screens.json and features.json from {@link #assets}. */
    public static class JoinWithAssets extends JoinNowActivity {
        /**
         * Static because Robolectric builds the activity itself; a test must set it before
         * building JoinWithAssets.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /**
     * For errors that are set only after a server reply; polls until the field shows one.
     */
    private static CharSequence awaitError(EditText field) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (field.getError() == null) {
            assertTrue("no error shown", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return field.getError();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a form result whose json_data extra maps each question id to a value object; ids and
     * answers alternate, so answers("1", "No") gives {"1":{"value":"No"}}.
     */
    private static Intent answers(String... idValue) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < idValue.length; i += 2) {
            json.put(idValue[i], new JSONObject().put("value", idValue[i + 1]));
        }
        return new Intent().putExtra("json_data", json.toString());
    }

    @Test
    public void joinScreenShowsTheTextsOfScreensJsonAndRoutesItsButtons() {
        // Built with the app's own assets, so these texts come from the bundled screens.json.
        JoinNowActivity activity = Robolectric.buildActivity(JoinNowActivity.class).setup().get();
        assertEquals("Join Study", text(activity, R.id.IdJoinNow));
        assertEquals("Already Registered", text(activity, R.id.IdAlreadyRegistered));
        assertEquals("Study Organisation", text(activity, R.id.orginastionname));
        assertEquals("Not Eligible", text(activity, R.id.IdTitle_ineligible));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainsLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.IdLearnMore).getVisibility());
        // With the bundled features a passcode is required, which is why Join Study then opens the
        // passcode screen.
        assertTrue(new SharedPrefMemory(activity, Context.MODE_MULTI_PROCESS, false).getHasPasscode());

        activity.findViewById(R.id.IdJoinNow).performClick();
        assertEquals(StudyPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.IdAlreadyRegistered).performClick();
        assertEquals(AlreadyRegistered.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void featuresWithoutThePrescreenKeyRecordTheJoinNowPrescreen() throws Exception {
        // features.json with has_passcode false and no prescreen key; screens.json is the app's
        // own, so the screen still fills its texts.
        JoinWithAssets.assets = assets("features.json", "{\"has_passcode\": false}",
                "screens.json", SurveyUtils.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "screens.json"));
        JoinNowActivity activity = Robolectric.buildActivity(JoinWithAssets.class).setup().get();
        activity.findViewById(R.id.IdJoinNow).performClick();

        // With no passcode, Join Study goes straight to the prescreen survey and records that a
        // prescreen is on.
        assertEquals("pre_screen", shadowOf(activity).getNextStartedActivity().getStringExtra("survey_type"));
        assertTrue(new SharedPrefMemory(activity, Context.MODE_MULTI_PROCESS, false).getHasPrescreen());
    }

    @Test
    public void learnMoreShowsTheStudyText() {
        JoinNowActivity join = Robolectric.buildActivity(JoinNowActivity.class).setup().get();
        // Learn More opens its own screen; it is built from the recorded intent to read the study
        // text.
        join.findViewById(R.id.IdLearnMore).performClick();
        Intent intent = shadowOf(join).getNextStartedActivity();
        assertEquals(LearnMoreControllerActivity.class.getName(), intent.getComponent().getClassName());

        LearnMoreControllerActivity learnMore = Robolectric.buildActivity(LearnMoreControllerActivity.class, intent).setup().get();
        assertEquals("This study asks you to answer short surveys and share your step counts for a few weeks.",
                text(learnMore, R.id.learn_more_text));
    }

    @Test
    public void rightPasscodeGoesOnToThePrescreen() throws Exception {
        StudyPasswordActivity activity = Robolectric.buildActivity(StudyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.passcode_edittext)).setText("123456");
        // The passcode is checked by the server, so the next activity is awaited rather than read
        // at once.
        activity.findViewById(R.id.passcode_submit).performClick();

        Intent next = awaitStarted(activity);
        assertEquals(SurveyControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pre_screen", next.getStringExtra("survey_type"));
    }

    @Test
    public void wrongOrEmptyPasscodeIsRefused() throws Exception {
        StudyPasswordActivity activity = Robolectric.buildActivity(StudyPasswordActivity.class).setup().get();
        EditText passcode = activity.findViewById(R.id.passcode_edittext);
        activity.findViewById(R.id.passcode_submit).performClick();
        // An empty passcode is refused synchronously, so its error can be read right after the
        // click.
        assertEquals(activity.getString(R.string.join_passcode_empty), String.valueOf(passcode.getError()));

        passcode.setText("1357");
        // Clearing the error lets awaitError wait for the new one instead of returning the
        // empty-field error.
        passcode.setError(null);
        activity.findViewById(R.id.passcode_submit).performClick();
        assertEquals(activity.getString(R.string.join_passcode_wrong), String.valueOf(awaitError(passcode)));
        // A refused passcode starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledPrescreenShowsTheIneligiblePanelAndOkBringsTheMainOneBack() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SurveyControllerActivity.class).putExtra("survey_type", "pre_screen");
        SurveyControllerActivity survey = Robolectric.buildActivity(SurveyControllerActivity.class, start).setup().get();
        // The prescreen form is started for a result; its survey_json is the survey named
        // pre_screen.
        ShadowActivity.IntentForResult form = awaitForm(survey);
        assertEquals("pre_screen", new JSONObject(form.intent.getStringExtra("survey_json")).getString("name"));
        // Cancelling the form sends the app back to Join Now with status PrescreenerCancelled.
        shadowOf(survey).receiveResult(form.intent, Activity.RESULT_CANCELED, null);

        Intent back = awaitStarted(survey);
        assertEquals(JoinNowActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("PrescreenerCancelled", back.getStringExtra("status"));

        JoinNowActivity join = Robolectric.buildActivity(JoinNowActivity.class, back).setup().get();
        // That status shows the ineligible panel in place of the main one, and OK swaps them back.
        assertEquals(View.VISIBLE, join.findViewById(R.id.Layout_ineligible).getVisibility());
        assertEquals(View.GONE, join.findViewById(R.id.mainsLayout).getVisibility());
        join.findViewById(R.id.IdOk).performClick();
        assertEquals(View.VISIBLE, join.findViewById(R.id.mainsLayout).getVisibility());
        assertEquals(View.GONE, join.findViewById(R.id.Layout_ineligible).getVisibility());
    }

    @Test
    public void prescreenAnswersDecideEligibility() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SurveyControllerActivity.class).putExtra("survey_type", "pre_screen");
        SurveyControllerActivity failed = Robolectric.buildActivity(SurveyControllerActivity.class, start).setup().get();
        // Answering "No" to question 1 counts as ineligible and yields the same status as a
        // cancel.
        shadowOf(failed).receiveResult(awaitForm(failed).intent, Activity.RESULT_OK, answers("1", "No"));
        assertEquals("PrescreenerCancelled", awaitStarted(failed).getStringExtra("status"));

        // Started activities are listed app-wide: start the second run from an empty list.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SurveyControllerActivity passed = Robolectric.buildActivity(SurveyControllerActivity.class, start).setup().get();
        // Answering "yes" passes and moves on to the consent survey.
        shadowOf(passed).receiveResult(awaitForm(passed).intent, Activity.RESULT_OK, answers("1", "yes"));
        Intent next = awaitStarted(passed);
        assertEquals(SurveyControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("consent_screen", next.getStringExtra("survey_type"));
    }

    @Test
    public void alreadyRegisteredWithAKnownEmailRestoresTheParticipant() throws Exception {
        JsonObject fields = new JsonObject();
        fields.addProperty("email", "ann@example.org");
        fields.addProperty("first_name", "Ann");
        fields.addProperty("uuid", "u-1");
        fields.addProperty("start_date", "2026-01-05T10:00:00");
        // The participant is stored with an email and profile fields before the screen looks it
        // up.
        String id = StandInServer.store().addParticipant(fields).get("id").getAsString();

        AlreadyRegistered activity = Robolectric.buildActivity(AlreadyRegistered.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_edittext)).setText("ann@example.org");
        activity.findViewById(R.id.get_code_link).performClick();

        Intent next = awaitStarted(activity);
        assertEquals(DashboardControllerActivity.class.getName(), next.getComponent().getClassName());
        // Restoring hands off to the dashboard with an empty DashboardStatus.
        assertEquals("", next.getStringExtra("DashboardStatus"));
        SharedPrefMemory prefs = new SharedPrefMemory(activity, Context.MODE_MULTI_PROCESS, false);
        // The participant id, a token the store maps back to that id, and the first name and uuid
        // from the server record are all saved to preferences.
        assertTrue(prefs.getIsAlreadyRegistered());
        assertEquals(id, prefs.getPaticipantId());
        assertEquals(id, StandInServer.store().participantIdForToken(prefs.getParticipantToken()));
        assertEquals("Ann", prefs.getFirstName());
        assertEquals("u-1", prefs.getUuid());
    }

    @Test
    public void alreadyRegisteredWithAnUnknownOrEmptyEmailShowsAnError() throws Exception {
        AlreadyRegistered activity = Robolectric.buildActivity(AlreadyRegistered.class).setup().get();
        EditText email = activity.findViewById(R.id.email_edittext);
        activity.findViewById(R.id.get_code_link).performClick();
        // An empty email is refused synchronously, while an unknown one is refused only after the
        // lookup, so that error is awaited.
        assertEquals(activity.getString(R.string.join_email_empty), String.valueOf(email.getError()));

        email.setText("nobody@example.org");
        email.setError(null);
        activity.findViewById(R.id.get_code_link).performClick();
        assertEquals(activity.getString(R.string.join_email_unknown), String.valueOf(awaitError(email)));
        // A failed lookup starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.back_button_ar).performClick();
        // The back button finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
