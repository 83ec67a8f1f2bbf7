/*
 * Opens the dashboard for a signed-in participant, switches to the Insights tab and exercises its
 * menu and the pages behind it: graphs and charts, the leaderboard, and references and links. Data
 * is posted to StandInServer through InsightsStandIn before the dashboard opens. The tests then
 * click through views and idle the main looper so that fragment changes and Volley replies are
 * delivered. They wait with waitFor until the expected views fill in. setUp starts the server and
 * signs Jane Doe in before each test, and prefs gives the test the shared preferences the app
 * reads.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

/** The Insights tab inside the dashboard, against the stand-in holding what the app sent. */
@RunWith(RobolectricTestRunner.class)
public class InsightsTabTest {

    private Context context;
    private InsightsStandIn standIn;
    private String[] me;
    /**
     * The same multi-process preferences that signIn writes to; tests use them to change the study
     * metrics or the participant token after the dashboard is open.
     */
    private SharedPrefMemory prefs;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        standIn = new InsightsStandIn(context);
        me = InsightsStandIn.participant("Jane", "Doe");
        standIn.signIn(me);
        prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Opens the dashboard, then the Insights tab's menu. */
    private View openMenu(DashboardControllerActivity activity) {
        // Idling after the click runs the fragment transaction it queued, so the container holds
        // the Insights menu before it is read.
        activity.findViewById(R.id.insights_icon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((InsightDashboardFragment) shown(activity)).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMenuShowsTheStudysSectionsAndItsOverlayStaysClosed() throws Exception {
        // openDashboard stores researchkit_app as the app type before the activity starts.
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        View menu = openMenu(activity);

        // With the study's metrics as loaded, all three menu rows show, and the overlay over the
        // menu is open until its close button is tapped.
        for (int row : new int[]{R.id.leaderboardView, R.id.graphsView, R.id.referencesView}) {
            assertEquals(View.VISIBLE, menu.findViewById(row).getVisibility());
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.overlay_view).getVisibility());
        menu.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.overlay_view).getVisibility());

        // Leaving total_sleep as the only study metric hides the leaderboard row but keeps graphs.
        // Reopening the menu reads the new set, and the overlay closed earlier stays closed.
        prefs.setStudyMetrics(new HashSet<>(List.of("total_sleep")));
        prefs.commit();
        menu = openMenu(activity);
        assertEquals(View.GONE, menu.findViewById(R.id.overlay_view).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.leaderboardView).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.graphsView).getVisibility());
    }

    /**
     * Native graphics and a tall 360dp by 1900dp screen let the charts really be drawn, so the
     * screenshot below holds them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h1900dp")
    public void graphsAndChartsDrawTheStepsAndAnswersAndAPeriodAsksAgain() throws Exception {
        // Jane has 2000 steps forty days back and 5000 today, and Max 7000 today; questions 101
        // and 102 each get one answer today.
        standIn.postSteps(me[2], 40, 2000);
        standIn.postSteps(me[2], 0, 5000);
        standIn.postSteps(InsightsStandIn.participant("Max", "Roe")[2], 0, 7000);
        standIn.postAnswer(101, "good", 0, 0);
        standIn.postAnswer(102, "", 5, 0);
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        openMenu(activity).findViewById(R.id.graphsView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View graphs = ((GraphsAndCharts) shown(activity)).getView();
        LinearLayout steps = graphs.findViewById(R.id.main_layout);
        LinearLayout questions = graphs.findViewById(R.id.question_layout);

        // Each layout holds a title TextView and a chart per chart shown: one steps chart gives 2
        // children, and two question charts give 4.
        waitFor("the charts", () -> steps.getChildCount() == 2 && questions.getChildCount() == 4);
        assertEquals(context.getString(R.string.grapsandcharts), text(activity.getWindow().getDecorView(), R.id.top_label_title));
        assertEquals("Steps", ((TextView) steps.getChildAt(0)).getText().toString());
        // Jane's all-time series has two days: forty days back and today.
        assertEquals(2, ((LineChart) steps.getChildAt(1)).getData().getDataSets().get(1).getEntryCount());
        // The button of the chosen period is disabled, so all time is the period the tab opens
        // with.
        assertFalse(graphs.findViewById(R.id.buttonAllTime).isEnabled());
        screenshot(activity, "insights-graphs-and-charts.png");

        // Today keeps one day for Jane, at 5000. Everyone's value is the mean of Jane's 5000 and
        // Max's 7000, which is 6000; the forty-day-old count drops out.
        graphs.findViewById(R.id.buttonToday).performClick();
        waitFor("today's charts", () -> steps.getChildCount() == 2 && questions.getChildCount() == 4);
        LineChart today = (LineChart) steps.getChildAt(1);
        assertEquals(1, today.getData().getDataSets().get(1).getEntryCount());
        assertEquals(5000f, today.getData().getDataSets().get(1).getEntryForIndex(0).getY(), 0f);
        assertEquals(6000f, today.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        assertFalse(graphs.findViewById(R.id.buttonToday).isEnabled());
        assertTrue(graphs.findViewById(R.id.buttonAllTime).isEnabled());
    }

    /**
     * Draws the decor view into an ARGB bitmap of its laid-out size and writes it as a
     * full-quality PNG under target/screenshots, creating the folder if needed.
     */
    private static void screenshot(DashboardControllerActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPeriodChosenBeforeTheFirstRepliesShowsOnlyItsOwn() throws Exception {
        // Both answers are forty days old, so all time has them but today has nothing.
        standIn.postAnswer(101, "good", 0, 40);
        standIn.postAnswer(102, "", 5, 40);
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        openMenu(activity).findViewById(R.id.graphsView).performClick();
        // Only the pending fragment change runs, not the looper, so the all-time replies are still
        // undelivered when today is chosen.
        activity.getSupportFragmentManager().executePendingTransactions();
        View graphs = ((GraphsAndCharts) shown(activity)).getView();
        LinearLayout questions = graphs.findViewById(R.id.question_layout);
        graphs.findViewById(R.id.buttonToday).performClick();

        // Waits for either outcome, the no-data text or any chart. A late all-time reply that drew
        // charts then fails the next assertion instead of timing out.
        waitFor("today's replies", () -> graphs.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE
                || questions.getChildCount() > 0);
        assertEquals(0, questions.getChildCount());
    }

    @Test
    public void graphsAndChartsSayNoDataWhenNothingComesBack() throws Exception {
        // Nothing is posted before opening, so every reply the page gets is empty.
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        openMenu(activity).findViewById(R.id.graphsView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View graphs = ((GraphsAndCharts) shown(activity)).getView();

        waitFor("no data", () -> graphs.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((LinearLayout) graphs.findViewById(R.id.main_layout)).getChildCount());
        assertEquals(0, ((LinearLayout) graphs.findViewById(R.id.question_layout)).getChildCount());
    }

    @Test
    public void theLeaderboardShowsTheTopThreeMyRankAndEveryone() throws Exception {
        // Ada, Bob and Cy get 12000, 9000 and 7000. Cy's steps are from yesterday yet still appear
        // on the board, and Jane's 4000 puts her fourth.
        standIn.postSteps(InsightsStandIn.participant("Ada", "Lovelace")[2], 0, 12000);
        standIn.postSteps(InsightsStandIn.participant("Bob", "Stone")[2], 0, 9000);
        standIn.postSteps(InsightsStandIn.participant("Cy", "Twain")[2], 1, 7000);
        standIn.postSteps(me[2], 0, 4000);
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        openMenu(activity).findViewById(R.id.leaderboardView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View board = ((LeaderBoardFragment) shown(activity)).getView();
        RecyclerView list = board.findViewById(R.id.rec_viewdata);

        // The list gets its adapter once the reply has been handled, which the wait takes as the
        // sign that the board is filled.
        waitFor("the leaderboard", () -> list.getAdapter() != null);
        // All four participants are in the list, the top three included.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Ad...Lo...", text(board, R.id.txt_rank1name));
        assertEquals("12,000", text(board, R.id.txt_rank1steps));
        assertEquals("Bo...St...", text(board, R.id.txt_rank2name));
        assertEquals("Cy...Tw...", text(board, R.id.txt_rank3name));
        assertEquals("7,000", text(board, R.id.txt_rank3steps));
        // Jane's own rank and steps are shown apart from the list: fourth, with 4,000.
        assertEquals("4", text(board, R.id.txt_myrank));
        assertEquals("4,000", text(board, R.id.txt_mysteps));
        assertEquals(View.VISIBLE, board.findViewById(R.id.ll_mainlayout).getVisibility());
    }

    @Test
    public void theLeaderboardOpenedDirectlyTakesAOneWordNameAndOneBackReturnsToTheMenu() throws Exception {
        // A first name with an empty last name; the board shows the leaderboard_novalue text in
        // place of the name.
        standIn.postSteps(InsightsStandIn.participant("Mary-Jane", "")[2], 0, 12000);
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        // gotoInsights opens the leaderboard without going through the menu, yet the back label
        // still returns to the Insights menu.
        activity.gotoInsights("Leaderboard");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View board = ((LeaderBoardFragment) shown(activity)).getView();

        waitFor("the leaderboard", () -> ((RecyclerView) board.findViewById(R.id.rec_viewdata)).getAdapter() != null);
        assertEquals(context.getString(R.string.leaderboard_novalue), text(board, R.id.txt_rank1name));
        assertEquals("12,000", text(board, R.id.txt_rank1steps));
        activity.findViewById(R.id.back_button_label).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof InsightDashboardFragment);
    }

    @Test
    public void theLeaderboardSaysNoDataWhenTheServerRefuses() throws Exception {
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        // The token is replaced after the dashboard has loaded, so only the leaderboard request
        // goes out with a token the server does not know.
        prefs.setParticipantToken("revoked");
        prefs.commit();
        openMenu(activity).findViewById(R.id.leaderboardView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View board = ((LeaderBoardFragment) shown(activity)).getView();

        // After the refused request the progress view and the main layout are hidden, and the
        // no-data text shows.
        waitFor("no data", () -> board.findViewById(R.id.txt_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, board.findViewById(R.id.ll_mainlayout).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.progress_view).getVisibility());
    }

    @Test
    public void referencesAndLinksOpensItsPageAndBackReturnsToTheMenu() throws Exception {
        DashboardControllerActivity activity = standIn.openDashboard("researchkit_app");
        openMenu(activity).findViewById(R.id.referencesView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView page = ((ReferencesAndLinksFragment) shown(activity)).getView().findViewById(R.id.referencesWebview);

        // The page loads the app's base URL plus /insights/referenceview/, and the toolbar title
        // changes to references_links.
        assertEquals(new URLS(context).getAppBakeryBaseUrl() + "/insights/referenceview/", shadowOf(page).getLastLoadedUrl());
        assertEquals(context.getString(R.string.references_links), text(activity.getWindow().getDecorView(), R.id.top_label_title));
        activity.findViewById(R.id.back_button_label).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof InsightDashboardFragment);
    }
}
