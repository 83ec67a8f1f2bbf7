/*
 * Drives the dashboard's Track tab under Robolectric against StandInServer. Each test opens the
 * dashboard on that tab and waits until both the survey and the active-task adapters hold rows. It
 * then taps a row, builds the started form or task activity by hand, and hands its result back to
 * the dashboard. Outcomes are checked in three places: the observations the server's store
 * received, the SurveyFrequencyDB row for the survey, and the enabled state and labels of the list
 * rows. setUp must finish before any activity is built, and every controller a test opens is kept
 * so tearDown can close it before the server stops.
 */
package com.teltevia.android.web2rk.dashboard.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.teltevia.android.researchdroid.ActiveTasks.ActiveTasksActivity;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.data.SurveyFrequencyDB;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.sync.ServerHandler;
import com.teltevia.android.web2rk.utils.ConstantFields;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The Track tab as the dashboard shows it, against the stand-in server: participant 1 is in arm 1,
 * whose General survey is "Daily pain diary" (id 7, daily); the study's active tasks are finger
 * tapping (21), stroop (22) and timed walk (23).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackScreenTest {
    /**
     * Robolectric's application for the running test; preferences are written and the survey
     * database is read through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller openTrack builds, so tearDown can pause, stop and destroy each one;
     * closedOverlayStaysHidden adds two.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The dashboard from the latest openTrack; shownTrack and the started-activity checks read
     * from it, so after a second openTrack they see the new one.
     */
    private DashboardControllerActivity dashboard;

    @Before
    public void setUp() throws Exception {
        // The upload handler is a process-wide singleton; each test has a new application.
        Field handler = ServerHandler.class.getDeclaredField("serverHandler");
        // The field is private, so reflection must open it before the static can be set; setting
        // it to null drops a handler left over from an earlier test.
        handler.setAccessible(true);
        handler.set(null, null);
        // The server is started first, and the participant and its token are put in its store
        // before any activity is built, because the Track lists are loaded from this server.
        StandInServer.start();
        JsonObject participant = StandInServer.store().addParticipant(new JsonObject());
        String id = participant.get("id").getAsString();
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setPaticipantId(id);
        // The token is issued by the store for this id, so the store can map it back to the
        // participant, as participantIdForToken does in JoinFlowTest.
        prefs.setParticipantToken(StandInServer.store().issueToken(id));
        prefs.setIsPdfUploaded(true);
        prefs.setIsConnectCalled(true);
        // commit comes after every setter, so all five values are written before openTrack builds
        // the dashboard.
        prefs.commit();
    }

    @After
    public void tearDown() {
        // Controllers are closed in the order they were opened; the server is stopped only after
        // them, so it stays up while the activities wind down.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        StandInServer.stop();
    }

    /**
     * Polls a condition for up to 15 seconds of wall-clock time. After each false check it fails
     * if the deadline passed, otherwise it runs queued main-looper work and sleeps 20 ms so the
     * server's threads can answer.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This last idle runs work posted just as the condition turned true, so the assertions
        // that follow see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fragment in the dashboard's container only when it is a TrackScreen, else null,
     * so waitFor can poll before the tab is attached.
     */
    private TrackScreen shownTrack() {
        Fragment fragment = dashboard.getSupportFragmentManager().findFragmentById(R.id.container_frame);
        return fragment instanceof TrackScreen ? (TrackScreen) fragment : null;
    }

    /** Starts the dashboard and waits for the Track tab with both lists loaded from the stand-in. */
    private TrackScreen openTrack() throws Exception {
        // The DashboardStatus extra "Track" asks the dashboard to open on the Track tab; if it
        // does not, openTrack fails by timeout.
        Intent intent = new Intent(context, DashboardControllerActivity.class).putExtra("DashboardStatus", "Track");
        ActivityController<DashboardControllerActivity> controller = Robolectric.buildActivity(DashboardControllerActivity.class, intent).setup();
        controllers.add(controller);
        dashboard = controller.get();
        // Both adapters must exist and be non-empty because the lists fill asynchronously from the
        // server; a test reading rows earlier would find none.
        waitFor(() -> shownTrack() != null && shownTrack().surveyAdapter != null && shownTrack().surveyAdapter.getItemCount() > 0
                && shownTrack().activeTaskAdapter != null && shownTrack().activeTaskAdapter.getItemCount() > 0);
        return shownTrack();
    }

    /** Taps a row as a finger would: only an enabled row takes it. */
    private static void tap(View row) {
        // performClick calls the listener even on a disabled view, so this assertion keeps the
        // test from doing what a finger could not.
        assertTrue(row.isEnabled());
        row.performClick();
    }

    /** Scrolls the list to a row and returns its view once bound. */
    private static View rowAt(RecyclerView list, int position) {
        // RecyclerView binds only rows on screen, so the list is scrolled first and the looper run
        // for 100 ms to lay it out; findViewByPosition gives null for an unbound row, which
        // assertNotNull turns into a failure.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scans positions in adapter order, scrolling each into view, and returns the first row whose
     * title matches exactly; with duplicate titles the first wins, and no match fails the test.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (text(row, R.id.itemTitle).equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first: root first, then children in index order, each subtree fully before the next;
     * forms and tasks are searched this way without knowing view ids.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Scans the whole window for the first enabled button whose text equals label exactly, so a
     * disabled button with the same label is skipped; the looper is then idled so the click's
     * posted work runs.
     */
    private static void press(Activity activity, String label) {
        for (Button button : views(activity.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals(label) && button.isEnabled()) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static List<JsonObject> observationsOf(int surveyId) {
        List<JsonObject> found = new ArrayList<>();
        // Iterates a copy rather than the live list, which the server may append to while the test
        // polls.
        for (JsonObject observation : new ArrayList<>(StandInServer.store().observations)) {
            if (observation.get("survey_id").getAsInt() == surveyId) {
                found.add(observation);
            }
        }
        return found;
    }

    /**
     * Today plus fromToday days as MM-dd-yyyy in the default time zone; Calendar rolls the month,
     * so day(1) on a month's last day gives the next month's first.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());
    }

    @Test
    public void trackTabListsSurveysAndActiveTasksSortedWithTheirLabels() throws Exception {
        TrackScreen track = openTrack();

        RecyclerView surveys = track.mTrackBinding.surveyListView;
        // Two survey rows are listed; only the first, the daily diary, is checked here.
        assertEquals(2, surveys.getAdapter().getItemCount());
        View survey = rowAt(surveys, 0);
        assertEquals("Daily pain diary", text(survey, R.id.itemTitle));
        assertEquals("D", text(survey, R.id.surveyFreqId));
        // startsWith, so the label may carry more text after "Due today".
        assertTrue(text(survey, R.id.surveyDueOn).startsWith("Due today"));
        RecyclerView tasks = track.mTrackBinding.activetaskListView;
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals("Finger Tapping", text(rowAt(tasks, 0), R.id.itemTitle));
        assertEquals("Stroop Test", text(rowAt(tasks, 1), R.id.itemTitle));
        View walk = rowAt(tasks, 2);
        assertEquals("Timed Walk", text(walk, R.id.itemTitle));
        // The weekly timed walk, not yet done, is labelled as due this week and stays tappable.
        assertEquals("Due this week", text(walk, R.id.surveyDueOn));
        assertEquals("W", text(walk, R.id.surveyFreqId));
        assertTrue(walk.isEnabled());
    }

    @Test
    public void answeredSurveyIsRecordedAsDoneAndPosted() throws Exception {
        TrackScreen track = openTrack();
        tap(row(track.mTrackBinding.surveyListView, "Daily pain diary"));

        // Tapping a survey starts the form for a result on the dashboard; the intent's survey_json
        // extra carries its questions.
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(JsonFormActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the form is built
        // here from the recorded intent.
        JsonFormActivity form = Robolectric.buildActivity(JsonFormActivity.class, started.intent).setup().get();
        List<EditText> inputs = views(form.getWindow().getDecorView(), EditText.class);
        // One EditText per question in survey_json, so every question renders as a text input.
        assertEquals(new JSONObject(started.intent.getStringExtra("survey_json")).getJSONArray("questions").length(), inputs.size());
        inputs.get(0).setText("good");
        press(form, "Submit");
        // Passes the form's result code and data back to the dashboard, as the system would once
        // the form finishes.
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // The answer is posted asynchronously, so the test polls until survey 7 has an
        // observation.
        waitFor(() -> !observationsOf(7).isEmpty());
        JsonObject first = observationsOf(7).get(0);
        assertEquals(101, first.get("question_survey").getAsInt());
        assertEquals("good", first.get("str_value").getAsString());
        Cursor cursor = new SurveyFrequencyDB(context).selectSurvey("7");
        // The daily survey filled today gets filled_date day(0) and its due date moved one day on
        // to day(1).
        assertEquals(day(0), cursor.getString(cursor.getColumnIndex("filled_date")));
        assertEquals(day(1), cursor.getString(cursor.getColumnIndex("due_date")));
        View done = row(track.mTrackBinding.surveyListView, "Daily pain diary");
        // A survey done for today is disabled and its label shows the next due date.
        assertFalse(done.isEnabled());
        assertEquals("Next " + day(1), text(done, R.id.surveyDueOn));
    }

    @Test
    public void cancelledSurveyRecordsNothing() throws Exception {
        TrackScreen track = openTrack();
        tap(row(track.mTrackBinding.surveyListView, "Daily pain diary"));
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        JsonFormActivity form = Robolectric.buildActivity(JsonFormActivity.class, started.intent).setup().get();
        // Back press leaves the form without answers; whatever result it sets is passed on just as
        // for a submit.
        form.onBackPressed();
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Cursor cursor = new SurveyFrequencyDB(context).selectSurvey("7");
        // Nothing is recorded: due_date stays today, filled_date stays null, and the row stays
        // tappable.
        assertEquals(day(0), cursor.getString(cursor.getColumnIndex("due_date")));
        assertEquals(null, cursor.getString(cursor.getColumnIndex("filled_date")));
        assertTrue(row(track.mTrackBinding.surveyListView, "Daily pain diary").isEnabled());
        // There is no event to wait for when nothing is posted, so the test sleeps 300 ms to give
        // a stray post time to arrive before checking.
        Thread.sleep(300);
        assertTrue(observationsOf(7).isEmpty());
    }

    @Test
    public void activeTaskRunsItsTemplateShowsItsResultAndPostsIt() throws Exception {
        TrackScreen track = openTrack();
        tap(row(track.mTrackBinding.activetaskListView, "Timed Walk"));

        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(ActiveTasksActivity.class.getName(), started.intent.getComponent().getClassName());
        // The taskJSON extra is the filled template: screen 0 holds the walk instructions and
        // screen 1 the id 2301, the same value later posted as question_survey.
        JSONArray screens = new JSONObject(started.intent.getStringExtra("taskJSON")).getJSONArray("screens");
        assertTrue(screens.getJSONObject(0).getString("text").contains("Walk 20 metres"));
        assertEquals("2301", screens.getJSONObject(1).getString("id"));
        ActiveTasksActivity task = Robolectric.buildActivity(ActiveTasksActivity.class, started.intent).setup().get();
        // Next leaves the instruction; the two Start/Stop pairs then run 12 and 15 seconds of
        // looper time, since idleFor advances the shadow clock.
        press(task, "Next");
        press(task, "Start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        press(task, "Stop");
        press(task, "Start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        press(task, "Stop");
        press(task, "Next");
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // 12 + 15 = 27, so the dialog reports the two runs summed.
        assertEquals("Time taken: 27 seconds", shadowOf(dialog).getMessage().toString());
        waitFor(() -> !observationsOf(23).isEmpty());
        assertEquals(2301, observationsOf(23).get(0).get("question_survey").getAsInt());
        // Once posted, the weekly task's row is disabled.
        assertFalse(row(track.mTrackBinding.activetaskListView, "Timed Walk").isEnabled());
    }

    @Test
    public void activeTaskBackedOutWithNoDataRecordsNothing() throws Exception {
        TrackScreen track = openTrack();
        tap(row(track.mTrackBinding.activetaskListView, "Timed Walk"));
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        // A cancel with no data intent, as when the task is backed out before anything was
        // recorded.
        shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // null here means no result dialog was shown at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(row(track.mTrackBinding.activetaskListView, "Timed Walk").isEnabled());
    }

    @Test
    public void everyActiveTaskTemplateFillsIntoARunnableTask() throws Exception {
        TrackScreen track = openTrack();
        // Each row holds an asset name, the task type passed to
        // modifyJsonForMultipleActivityTasks, and the settings array it fills in.
        String[][] tasks = {
                {"finger_tapping.json", "fingerTapping", "[{\"id\":1,\"hand_option\":\"left\",\"duration\":10},{\"id\":2,\"hand_option\":\"right\",\"duration\":10}]"},
                {"stroop.json", "stroop", "[{\"id\":1,\"attempts\":3}]"},
                {"spatial_memory.json", "spatial", "[{\"id\":1,\"initial_span\":3,\"max_try\":2}]"},
                {"trail_test.json", "trail", "[{\"id\":1,\"pattern\":\"sequential\"}]"},
                {"peg_test.json", "pegtest", "[{\"id\":1,\"no_of_pegs\":9,\"peg_time_limit\":60}]"},
                {"tower_of_hanoi.json", "hanoi", "[{\"id\":1,\"number_of_discs\":3}]"},
                {"reaction_time_test.json", "reaction", "[{\"id\":1,\"reaction_attempts\":3,\"stimulus_interval\":4,\"time_out\":5}]"},
                {"pvsat.json", "psat", "[{\"id\":1,\"stimulus_duration\":3,\"presentation_mode\":\"visual\",\"series_length\":10}]"},
                {"gait_balance.json", "gait", "[{\"id\":1,\"no_of_steps\":20,\"rest_time\":10}]"},
                {"fitness.json", "fitness", "[{\"id\":1,\"walk_duration\":60,\"rest_duration\":30}]"},
                {"timed_walk.json", "timedwalk", "[{\"id\":1,\"distance\":20,\"time_limit\":30}]"},
                {"tone_audiometry.json", "toneaudiometry", "[{\"id\":1,\"tone_duration\":20}]"},
                {"knee_motion.json", "knee", "[{\"id\":1,\"knee_limb\":\"left\"}]"},
                {"shoulder.json", "shoulder", "[{\"id\":1,\"shoulder_limb\":\"right\"}]"},
                {"sustained_phonation", "sustainedphonation", "[{\"id\":1,\"sustained_duration\":10}]"},
                {"work_out.json", "7minworkout", "[{\"id\":1}]"},
        };
        for (String[] task : tasks) {
            String filled = track.modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(context, task[0]), new JSONArray(task[2]), task[1]);
            // Any "#" left in the filled text counts as an unfilled spot and fails with the asset
            // name.
            assertFalse(task[0], filled.contains("#"));
            JSONArray screens = new JSONObject(filled).getJSONArray("screens");
            for (int i = 0; i < screens.length(); i++) {
                JSONObject screen = screens.getJSONObject(i);
                // A screen without a type counts as an instruction; every other screen must have
                // id "1" or "2", the ids used in the settings arrays.
                if (!screen.optString("type", "instruction").equals("instruction")) {
                    assertTrue(task[0] + " " + screen, screen.getString("id").matches("[12]"));
                }
            }
        }
    }

    @Test
    public void pegTestResultShowsTheTimeOfEachHand() throws Exception {
        TrackScreen track = openTrack();
        // Set directly because onActivityResult is called here without a tap that would set it.
        track.survey_id = 21;
        // Each full phase lists two attempts, and the message shows 3.0 seconds for each, the time
        // of the second entry. inNonDominant, a list holding one empty object, shows as Incomplete
        // instead.
        String phase = "[{\"peg_1\":{\"time\":4.0},\"peg_2\":{\"time\":6.5}},{\"peg_1\":{\"time\":3.0}}]";
        String result = "{\"1001\":{\"value\":[{\"inDominant\":" + phase + ",\"outDominant\":" + phase
                + ",\"inNonDominant\":[{}],\"outNonDominant\":" + phase + "}]}}";
        // The result string holds key 1001 with a value array of the four phases, placing being
        // the in lists and removing the out lists.
        track.onActivityResult(ConstantFields.REQ_PEG_TEST, Activity.RESULT_OK, new Intent().putExtra("result", result));

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("\t \t \tDominant hand, placing pegs\nTime taken: 3.0  seconds\n"
                + "\t \t \tDominant hand, removing pegs\nTime taken: 3.0  seconds\n"
                + "\t \t \tNon-dominant hand, placing pegs\nTime taken: Incomplete\n"
                + "\t \t \tNon-dominant hand, removing pegs\nTime taken: 3.0  seconds", message);
    }

    @Test
    public void closedOverlayStaysHidden() throws Exception {
        TrackScreen track = openTrack();
        // The first open shows the overlay with the trackoverlay text; clicking overlayLayout
        // hides it.
        assertEquals(View.VISIBLE, track.mTrackBinding.overlaytackLayout.overlayView.getVisibility());
        assertEquals(context.getString(R.string.trackoverlay), track.mTrackBinding.overlaytackLayout.txtOverlaymeassage.getText().toString());
        track.mTrackBinding.overlaytackLayout.overlayLayout.performClick();
        assertEquals(View.GONE, track.mTrackBinding.overlaytackLayout.overlayView.getVisibility());

        // A second dashboard in the same test opens with the overlay already gone, so closing it
        // persists beyond the fragment instance.
        TrackScreen again = openTrack();
        assertEquals(View.GONE, again.mTrackBinding.overlaytackLayout.overlayView.getVisibility());
    }
}
