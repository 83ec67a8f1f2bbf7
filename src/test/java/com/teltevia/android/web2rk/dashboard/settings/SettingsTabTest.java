/*
 * Exercises each row of the Settings tab in DashboardControllerActivity under Robolectric against
 * StandInServer. setUp clears two static caches by reflection, registers a participant on the
 * server with a valid token, and writes prefs as if that participant joined almost ten days ago.
 * openSettings then builds the dashboard, waits until the track screen has finished loading and
 * taps the settings icon. Each test taps one row and checks the started intent, the dialog
 * outcome, the server's stored records or prefs. waitFor repeatedly idles the main looper so that
 * results arriving later, such as server replies, are picked up.
 */
package com.teltevia.android.web2rk.dashboard.settings;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.BuildConfig;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.ViewConsent;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.DataDownload.DownloadData;
import com.teltevia.android.web2rk.dashboard.track.TrackScreen;
import com.teltevia.android.web2rk.join.JoinNowActivity;
import com.teltevia.android.web2rk.sync.ServerHandler;
import com.teltevia.android.web2rk.utils.ConstantFields;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.NetPaths;
import standin.StandInServer;

/** The Settings tab inside the dashboard, each row against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * Milliseconds in a day, 24 × 3600 × 1000 = 86,400,000; the long literal keeps products such
     * as 91 * DAY from overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    Context context;
    SharedPrefMemory prefs;
    /**
     * Server id of the participant added in setUp, used to find that participant's server record.
     */
    String participantId;

    @Before
    public void setUp() throws Exception {
        // Process-wide caches that would keep the previous test's application or folders.
        Field handler = ServerHandler.class.getDeclaredField("serverHandler");
        // Nulls the static field so that no handler built during an earlier test is reused.
        handler.setAccessible(true);
        handler.set(null, null);
        // FileProvider's static per-authority path cache is emptied for the same reason, so
        // getUriForFile resolves against this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        JsonObject participant = new JsonObject();
        participant.addProperty("uuid", "settings-test");
        // The store assigns the id, which is read back from the returned record.
        participantId = StandInServer.store().addParticipant(participant).get("id").getAsString();
        prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setPaticipantId(participantId);
        // A token the server accepts; the refusal test later overwrites it with one the server
        // does not know.
        prefs.setParticipantToken(StandInServer.store().issueToken(participantId));
        prefs.setAppType("researchkit_app");
        prefs.setIsConnectCalled(true);
        prefs.setIsPdfUploaded(true);
        // Joined ten days (and an hour) ago.
        long joined = System.currentTimeMillis() - 10 * DAY + 3600 * 1000;
        // Stores the start both as milliseconds and as a formatted date; with joined set 10 days
        // back plus one hour, the start lies 9 days 23 hours in the past.
        prefs.setStartTime(joined);
        prefs.setStartDate(new SimpleDateFormat(ConstantFields.DATETIMEFORMAT).format(new Date(joined)));
        prefs.commit();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Deadline 15 s from now. Each round idles the main looper, checks the condition, then
        // sleeps 20 ms so that work on other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the deadline passes, the test fails with a message naming what it waited for.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The dashboard after its load, with the Settings tab tapped. */
    private DashboardControllerActivity openSettings() throws InterruptedException {
        Intent intent = new Intent(context, DashboardControllerActivity.class).putExtra("DashboardStatus", "");
        DashboardControllerActivity activity = Robolectric.buildActivity(DashboardControllerActivity.class, intent).setup().get();
        // Settings is tapped only after the track screen shows and its progress view is gone, so
        // the load has ended and cannot replace the tab afterwards.
        waitFor("the study to load", () -> shown(activity) instanceof TrackScreen
                && activity.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        activity.findViewById(R.id.settings_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        return activity;
    }

    /**
     * Clicks a button of the latest AlertDialog, such as DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE, and runs the main-looper work that follows.
     */
    private static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudyTheJoinDateAndTheDaysLeft() throws Exception {
        DashboardControllerActivity activity = openSettings();

        assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date(prefs.getStartTime())), text(activity, R.id.StartDateText));
        // With the start set by setUp, the tab is expected to show exactly 80 days left.
        assertEquals("80", text(activity, R.id.DaysLeftText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.DaysLeftText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_final_label).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goto_profile_link).getVisibility());
        assertEquals(activity.getString(R.string.settings_text), text(activity, R.id.top_label_title));
    }

    @Test
    public void afterTheLastDayTheStudysClosingMessageShows() throws Exception {
        // Moving the start 91 days back puts the participant past the last day, so the days-left
        // text hides and the closing label shows.
        prefs.setStartTime(System.currentTimeMillis() - 91 * DAY);
        prefs.commit();
        DashboardControllerActivity activity = openSettings();

        assertEquals(View.GONE, activity.findViewById(R.id.DaysLeftText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_final_label).getVisibility());
    }

    @Test
    public void viewConsentOpensTheConsentScreens() throws Exception {
        DashboardControllerActivity activity = openSettings();
        activity.findViewById(R.id.view_consent_link).performClick();

        assertEquals(ViewConsent.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewConsentOfARegisteredParticipantOpensTheServersPdf() throws Exception {
        // For an already registered participant whose consent PDF is stored on the server under
        // CONSENT_OWNER, the link downloads the file instead of opening ViewConsent.
        prefs.setIsAlreadyRegistered(true);
        prefs.commit();
        StandInServer.store().addFile(participantId, NetPaths.CONSENT_OWNER, Collections.<String, String>emptyMap(),
                "consent.pdf", "application/pdf", "%PDF-1.4 signed".getBytes(StandardCharsets.US_ASCII));
        DashboardControllerActivity activity = openSettings();
        // Drops intents started while the dashboard loaded, so the next started activity is the
        // one caused by the tap.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.view_consent_link).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The view intent starts only after the download finishes, so the test polls for it.
        waitFor("the PDF", () -> shadow.peekNextStartedActivity() != null);

        Intent view = shadow.getNextStartedActivity();
        // The app stores the downloaded file's path in prefs; the intent must carry the
        // FileProvider URI of that same file, and the file's bytes must match those the server
        // stored.
        String cached = prefs.getPdfFilePath();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FileProvider.getUriForFile(context, BuildConfig.FILE_PROVIDER, new File(cached)), view.getData());
        assertEquals("%PDF-1.4 signed", new String(java.nio.file.Files.readAllBytes(new File(cached).toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void noPdfOnTheServerYetOpensNothing() throws Exception {
        prefs.setIsAlreadyRegistered(true);
        prefs.commit();
        DashboardControllerActivity activity = openSettings();
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.view_consent_link).performClick();
        View progress = activity.findViewById(R.id.progress_view);
        waitFor("the download to end", () -> progress.getVisibility() == View.GONE);

        // With no file on the server, nothing starts and the stored PDF path stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs.getPdfFilePath());
    }

    @Test
    public void optOutIsRecordedAndTheJoinScreenOpens() throws Exception {
        DashboardControllerActivity activity = openSettings();
        activity.findViewById(R.id.opt_out_link).performClick();
        // Confirms the opt-out dialog.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity shadow = shadowOf(activity);
        // Waits for a JoinNowActivity start specifically, not merely for any started activity.
        waitFor("the join screen", () -> shadow.peekNextStartedActivity() != null
                && JoinNowActivity.class.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));

        Intent join = shadow.getNextStartedActivity();
        // A confirmed opt-out passes the opt-out status to the join screen, marks the participant
        // opted_out on the server, clears the local token and finishes the dashboard.
        assertEquals(ConstantFields.OPT_OUT_STATUS, join.getStringExtra("status"));
        assertTrue(StandInServer.store().participants.get(participantId).get("opted_out").getAsBoolean());
        assertEquals("", prefs.getParticipantToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optOutThatTheServerRefusesKeepsTheParticipantIn() throws Exception {
        DashboardControllerActivity activity = openSettings();
        // Replaced after the dashboard has loaded, so loading succeeds but the opt-out request
        // carries a token the server rejects.
        prefs.setParticipantToken("not-a-token");
        prefs.commit();
        activity.findViewById(R.id.opt_out_link).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The refusal is observed through the optoutfailed toast.
        waitFor("the refusal", () -> activity.getString(R.string.optoutfailed).equals(ShadowToast.getTextOfLatestToast()));

        // After a refusal the dashboard stays open, the progress view is hidden and the
        // participant id is kept.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
        assertEquals(participantId, prefs.getPaticipantId());
    }

    @Test
    public void researchTeamLinkOpensTheTeamsPage() throws Exception {
        DashboardControllerActivity activity = openSettings();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.contact_research_team_link).performClick();

        // This intent is read from the application's shadow rather than the activity's, because
        // that is where the team page's start is recorded.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.research_team_url)), page.getData());
    }

    @Test
    public void downloadDataOpensDownloadData() throws Exception {
        DashboardControllerActivity activity = openSettings();
        activity.findViewById(R.id.txt_download).performClick();

        assertEquals(DownloadData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileSurveyRunsAndItsAnswersReachTheServer() throws Exception {
        DashboardControllerActivity activity = openSettings();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.goto_profile_link).performClick();

        // The profile link starts JsonFormActivity for a result, carrying the survey JSON titled
        // Profile.
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(JsonFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("Profile", new JSONObject(form.getStringExtra("survey_json")).getString("title"));
        // One answer keyed by question id 901 with the value 1990, delivered as if the form had
        // finished with RESULT_OK.
        String answers = new JSONObject().put("901", new JSONObject().put("value", "1990")).toString();
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("json_data", answers));

        waitFor("the profile answers", () -> {
            // Iterates over a copy, so observations the server adds while the loop runs cannot
            // disturb it.
            for (JsonObject observation : new java.util.ArrayList<>(StandInServer.store().observations)) {
                // The first observation for survey 90 decides the outcome: the wait ends only if
                // its question_survey is 901.
                if (observation.get("survey_id").getAsInt() == 90) {
                    return observation.get("question_survey").getAsInt() == 901;
                }
            }
            return false;
        });
    }

    @Test
    public void resetShowsEveryTabsTipAgain() throws Exception {
        // All three tab tips start out marked as closed.
        prefs.setIsTrackOverlayClosed(true);
        prefs.setIsInsightOverlayClosed(true);
        prefs.setIsVisitOverlayClosed(true);
        prefs.commit();
        DashboardControllerActivity activity = openSettings();

        activity.findViewById(R.id.txt_reset).performClick();
        // Answering no leaves the flags as they were.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getIsTrackOverlayClosed());

        activity.findViewById(R.id.txt_reset).performClick();
        // Answering yes clears all three closed flags, so every tab shows its tip again.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getIsTrackOverlayClosed());
        assertFalse(prefs.getIsInsightOverlayClosed());
        assertFalse(prefs.getIsVisitOverlayClosed());
    }
}
