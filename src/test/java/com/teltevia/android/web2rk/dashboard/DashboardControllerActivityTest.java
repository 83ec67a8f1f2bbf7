package com.teltevia.android.web2rk.dashboard;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.consent.CreatePdfService;
import com.teltevia.android.web2rk.consent.ReconsentFragment;
import com.teltevia.android.web2rk.consent.UploadPdfService;
import com.teltevia.android.web2rk.dashboard.Connect.DeviceListViewController;
import com.teltevia.android.web2rk.dashboard.Insights.InsightDashboardFragment;
import com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn;
import com.teltevia.android.web2rk.dashboard.Insights.LeaderBoardFragment;
import com.teltevia.android.web2rk.dashboard.Messaging.FragmentMessageList;
import com.teltevia.android.web2rk.dashboard.Visits.VisitsFragment;
import com.teltevia.android.web2rk.dashboard.settings.SettingsFragment;
import com.teltevia.android.web2rk.dashboard.track.SurveyItem;
import com.teltevia.android.web2rk.dashboard.track.TrackScreen;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardControllerActivityTest.ShadowStartedServicesRunning.class)
public class DashboardControllerActivityTest {

    /** A service the app started counts as running, as on a device. */
    @Implements(ActivityManager.class)
    public static class ShadowStartedServicesRunning extends ShadowActivityManager {
        /**
         * Builds one RunningServiceInfo per intent the application has started, filling in only
         * the component; maxNum is ignored, and with nothing started the list is empty.
         */
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = intent.getComponent();
                running.add(info);
            }
            return running;
        }
    }

    private Context context;
    private SharedPrefMemory prefs;

    @Before
    public void setUp() throws Exception {
        // The app's spinners animate for ever: frames run only when waitFor moves the clock.
        ShadowChoreographer.setPaused(true);
        // The server is started before the participant is added, because the participant and token
        // live in the server's store.
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        JsonObject participant = new JsonObject();
        participant.addProperty("uuid", "dash-test");
        // addParticipant returns the stored record with its assigned id, and the token issued for
        // that id is what the app will present.
        String id = StandInServer.store().addParticipant(participant).get("id").getAsString();
        prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setParticipantToken(StandInServer.store().issueToken(id));
        prefs.setAppType("researchkit_app");
        // With these two flags set, a plain open skips the first-launch Connect setup and the
        // consent PDF services; the tests for those flows clear the flags first.
        prefs.setIsConnectCalled(true);
        prefs.setIsPdfUploaded(true);
        prefs.commit();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * setup() takes the activity through create, start and resume. An empty status is the plain
     * open, while a name such as "Settings" picks the tab shown first (see
     * aNotificationOpensTheTabItNames).
     */
    private DashboardControllerActivity open(String status) {
        Intent intent = new Intent(context, DashboardControllerActivity.class);
        intent.putExtra("DashboardStatus", status);
        return Robolectric.buildActivity(DashboardControllerActivity.class, intent).setup().get();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 seconds of wall time. Each round advances the looper by 50 ms before
        // checking, so even a condition that is already true costs one step.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Moving the clock lets frames run (a pending layout holds back the replies posted to
            // the main looper until its frame has run).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the load has shown the Track tab and lifted the spinner. */
    private static void waitForTrack(DashboardControllerActivity activity) throws InterruptedException {
        waitFor("the Track tab", () -> shown(activity) instanceof TrackScreen
                && activity.findViewById(R.id.progress_view).getVisibility() == View.GONE);
    }

    /** The listed survey ids in id order (the Track tab sorts the shared list by title). */
    private static List<Integer> surveyIds() {
        // Copies the ids out of the static surveyList the activity fills. Sorting with a null
        // comparator uses natural Integer order, so the comparison ignores the title order.
        List<Integer> ids = new ArrayList<>();
        for (SurveyItem item : DashboardControllerActivity.surveyList) {
            ids.add(item.getId());
        }
        ids.sort(null);
        return ids;
    }

    @Test
    public void opensWithHourlySyncAndTheTabsTheStudyHas() throws Exception {
        // The shipped app type and features show Visits, Messages and Dory.
        InsightsStandIn.launchAsShipped(context);

        DashboardControllerActivity activity = open("");

        assertTrue(prefs.getIsDashboardLaunched());
        // Exactly one enqueued entry under the unique name "Periodic" shows that the open
        // scheduled the periodic work once.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("Periodic").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // All six tab groups must be visible for the shipped setup.
        for (int group : new int[]{R.id.visit_group, R.id.messaging_group, R.id.dory_group,
                R.id.connect_group, R.id.insights_group, R.id.settings_group}) {
            assertEquals(View.VISIBLE, activity.findViewById(group).getVisibility());
        }
        // The study metrics arrive with the load's replies, so the test waits for a non-empty set
        // before comparing it with {"steps"}.
        waitFor("the study metrics", () -> !prefs.getStudyMetrics().isEmpty());
        assertEquals(new HashSet<>(List.of("steps")), prefs.getStudyMetrics());
        waitForTrack(activity);
    }

    @Test
    public void firstLaunchShowsTheConnectSetupThenLoadsTheStudy() throws Exception {
        // With the flag cleared, the open shows the Connect setup and hides the Track group, and
        // it sets the flag again right away.
        prefs.setIsConnectCalled(false);
        prefs.commit();

        DashboardControllerActivity activity = open("");

        assertTrue(shown(activity) instanceof DeviceListViewController);
        assertEquals(View.GONE, activity.findViewById(R.id.track_group).getVisibility());
        assertTrue(prefs.getIsConnectCalled());

        // Leaving the setup with its back button starts the study load that brings up the Track
        // tab and its group.
        activity.findViewById(R.id.activity_back_button).performClick();
        waitForTrack(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.track_group).getVisibility());
    }

    @Test
    public void loadsArmsThenSurveysAndActiveTasksOntoTheTrackTab() throws Exception {
        DashboardControllerActivity activity = open("");
        waitForTrack(activity);

        assertEquals(new HashSet<>(List.of("1")), prefs.getArmIds());
        // Participant 1 is in arm 1: the survey of that arm and the survey for everyone (9).
        assertEquals(List.of(7, 9), surveyIds());
        // The active tasks are kept apart as stored JSON, so the finger tapping task shows up here
        // rather than in surveyList.
        assertTrue(prefs.getActiveTaskData().contains("finger_tapping"));
        assertEquals("2026-01-05 09:00:00", prefs.getSurveyPublishDate());
        assertTrue(prefs.getDatabaseCreated());
        assertEquals(activity.getString(R.string.track_text),
                ((android.widget.TextView) activity.findViewById(R.id.top_label_title)).getText().toString());
    }

    @Test
    public void aNewPublishDateFetchesThoseSurveysAgainAndSaysSo() throws Exception {
        // The first open stores the published date. Changing the General date on the server
        // afterwards means the second open sees a new date, fetches the surveys again and shows
        // the surveychange message.
        waitForTrack(open(""));
        StandInServer.study().getAsJsonObject("publish_dates").addProperty("General", "2026-02-01 10:00:00");

        DashboardControllerActivity activity = open("");
        waitForTrack(activity);

        assertEquals("2026-02-01 10:00:00", prefs.getSurveyPublishDate());
        // getLatestDialog returns the last dialog created, which must still be showing after the
        // second load.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.surveychange),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aChangedConsentBringsTheReconsentPage() throws Exception {
        // Here consent is recorded with this generation date. The open then fetches the consent
        // data (which holds "screens") and shows the reconsent page instead of the Track tab.
        prefs.setHasConsent(true);
        prefs.setConsentGenratedDate("2025-12-01 09:00");
        prefs.commit();

        DashboardControllerActivity activity = open("");
        waitFor("the reconsent page", () -> shown(activity) instanceof ReconsentFragment);

        assertEquals("Reconsent", shown(activity).getTag());
        assertTrue(prefs.getConsentData().contains("screens"));
        assertEquals(View.GONE, activity.findViewById(R.id.track_group).getVisibility());
    }

    @Test
    public void offlineTheStoredSurveysShow() throws Exception {
        // The first open stores surveys 7 and 9. After the server is stopped, the second open can
        // only list them from what was stored.
        waitForTrack(open(""));
        StandInServer.stop();

        DashboardControllerActivity activity = open("");
        waitForTrack(activity);

        assertEquals(List.of(7, 9), surveyIds());
    }

    @Test
    public void activeTasksOfTheArmStayOutOfTheSurveysParsedAfterThem() throws Exception {
        // Tagging every ActiveTask survey with arm 1 puts the active tasks in the participant's
        // arm. Even so, after the stored data is parsed, the list must still hold only surveys 7
        // and 9.
        JsonArray arm = new JsonArray();
        arm.add("1");
        for (JsonElement survey : StandInServer.study().getAsJsonArray("surveys")) {
            if (survey.getAsJsonObject().get("type").getAsString().equals("ActiveTask")) {
                survey.getAsJsonObject().add("arms", arm);
            }
        }
        waitForTrack(open(""));

        // The dates are unchanged: the stored active tasks are parsed, then the stored surveys.
        waitForTrack(open(""));
        assertEquals(List.of(7, 9), surveyIds());
    }

    @Test
    public void aFailedArmsRequestStillEndsTheLoad() throws Exception {
        // Requests to the arms endpoint now fail. The load must still reach the Track tab and
        // clear FLAG_NOT_TOUCHABLE, so the window takes touches again.
        StandInServer.store().failing.add(StandInServer.API + "/participants/arms/");

        DashboardControllerActivity activity = open("");
        waitForTrack(activity);

        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void eachTabButtonOpensItsTab() throws Exception {
        InsightsStandIn.launchAsShipped(context);
        DashboardControllerActivity activity = open("");
        waitForTrack(activity);

        // Pairs of tab icon and expected fragment class. They are clicked in order and end on
        // Track, with each click waiting until its fragment is the one shown.
        Object[][] tabs = {
                {R.id.insights_icon, InsightDashboardFragment.class},
                {R.id.connect_icon, DeviceListViewController.class},
                {R.id.settings_icon, SettingsFragment.class},
                {R.id.visit_icon, VisitsFragment.class},
                {R.id.messaging_icon, FragmentMessageList.class},
                {R.id.dory_icon, DoryFragment.class},
                {R.id.track_icon, TrackScreen.class},
        };
        for (Object[] tab : tabs) {
            activity.findViewById((Integer) tab[0]).performClick();
            waitFor("the tab of " + ((Class<?>) tab[1]).getSimpleName(), () -> ((Class<?>) tab[1]).isInstance(shown(activity)));
        }
    }

    @Test
    public void aNotificationOpensTheTabItNames() throws Exception {
        // Each status name must show its fragment straight after setup, without waiting. Waiting
        // for the Track tab afterwards lets that open's load finish before the next open starts.
        Object[][] links = {
                {"Leaderboard", LeaderBoardFragment.class},
                {"Insights", InsightDashboardFragment.class},
                {"Connect", DeviceListViewController.class},
                {"Settings", SettingsFragment.class},
        };
        for (Object[] link : links) {
            DashboardControllerActivity activity = open((String) link[0]);
            Fragment tab = shown(activity);
            assertTrue(link[0] + " opened " + tab, ((Class<?>) link[1]).isInstance(tab));
            waitForTrack(activity);
        }
    }

    @Test
    public void theConsentPdfIsMadeThenUploadedUntilItIsUp() {
        // Three opens trace the PDF steps. With nothing made, CreatePdfService starts. Once the
        // PDF is made, UploadPdfService starts. Once it is uploaded, nothing starts. The started
        // services are cleared between opens, so each check sees only the latest open.
        prefs.setIsPdfUploaded(false);
        prefs.setConsentData("");
        prefs.commit();
        Application app = RuntimeEnvironment.getApplication();

        open("");
        assertEquals(CreatePdfService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).clearStartedServices();
        prefs.setIsPdfCreated(true);
        prefs.commit();
        open("");
        assertEquals(UploadPdfService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).clearStartedServices();
        prefs.setIsPdfUploaded(true);
        prefs.commit();
        open("");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backGoesHomeAndAsksForAReviewEachEighthTime() throws Exception {
        DashboardControllerActivity activity = open("");
        Application app = RuntimeEnvironment.getApplication();

        // Back starts the home screen instead of finishing the activity, and each press adds one
        // to the in-app review count.
        activity.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(1, prefs.getInAppreviewCount());
        assertFalse(activity.isFinishing());
        // Play core binds the review service from its own thread.
        waitFor("the review service to be asked", () -> shadowOf(app).getBoundServiceConnections().size() >= 1);
        int asked = shadowOf(app).getBoundServiceConnections().size();
        assertEquals(1, asked);

        activity.onBackPressed();
        assertEquals(2, prefs.getInAppreviewCount());
        assertEquals(asked, shadowOf(app).getBoundServiceConnections().size());
    }
}
