/*
 * Checks the app's chart parsers and the leaderboard adapter on replies built from data the app
 * really sent. Each test posts step counts or survey answers through InsightsStandIn. It fetches
 * the metrics back from StandInServer with the signed-in participant's header. It then hands the
 * reply text to BarGraphResponseParser, LineGraphResponseParser or LeaderBoardAdapter. A parser
 * returns a title TextView followed by a chart, or an empty list, and the tests read the chart's
 * data sets and legend. setUp starts the server and signs Jane Doe in before each test; tearDown
 * stops it.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The chart parsers and the leaderboard list on the stand-in's replies to data sent by the app. */
@RunWith(RobolectricTestRunner.class)
public class InsightChartsTest {

    private Context context;
    private InsightsStandIn standIn;
    /**
     * Holds {participant id, participant token, health token} as participant() returns them; me[2]
     * is the token step counts are posted with.
     */
    private String[] me;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        standIn = new InsightsStandIn(context);
        me = InsightsStandIn.participant("Jane", "Doe");
        standIn.signIn(me);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Fetches the all-time observation metrics for one survey question from the base URL that URLS
     * reads through the context. get returns the reply text, or "error " plus a status or the
     * error when the request fails, so a failed fetch reaches the parser as non-JSON text.
     */
    private String stats(int question) throws Exception {
        return standIn.get(new URLS(context).getAppBakeryBaseUrl() + URLS.getObservationMetricUrl(String.valueOf(question)) + "?filter_by=ALLTIME");
    }

    /**
     * Collects the y value of every entry in index order, so a series compares as a plain list
     * such as [4.0, 6.0].
     */
    private static List<Float> values(ILineDataSet set) {
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }

    @Test
    public void answersBecomeABarChartOfSharesAndALineChartOfDailyMeans() throws Exception {
        // Question 101 gets three text answers, two "good" and one "bad", spread over today and
        // yesterday; question 102 gets the numbers 4 yesterday and 6 today.
        standIn.postAnswer(101, "good", 0, 1);
        standIn.postAnswer(101, "good", 0, 0);
        standIn.postAnswer(101, "bad", 0, 0);
        standIn.postAnswer(102, "", 4, 1);
        standIn.postAnswer(102, "", 6, 0);

        // Shares are taken over all three answers: bad is 1 of 3, 33.3%, and good 2 of 3, 66.7%.
        // Bars and legend labels come out in the same order, bad first.
        List<View> bar = new BarGraphResponseParser(context).parseResponseBarGraph(stats(101));
        assertEquals(2, bar.size());
        assertEquals("How do you feel today?", ((TextView) bar.get(0)).getText().toString());
        IBarDataSet bars = ((BarChart) bar.get(1)).getData().getDataSets().get(0);
        assertEquals(2, bars.getEntryCount());
        assertEquals(33.3f, bars.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(66.7f, bars.getEntryForIndex(1).getY(), 0.01f);
        List<LegendEntry> legend = ((BarChart) bar.get(1)).getLegend().getCustom();
        assertEquals("bad", legend.get(0).label);
        assertEquals("good", legend.get(1).label);

        // The line chart keeps the given title. Series 0 is everyone's summary and series 1 the
        // participant's own.
        List<View> line = new LineGraphResponseParser(context).parseResponseGraph("Pain level", stats(102), "value", "");
        assertEquals(2, line.size());
        assertEquals("Pain level", ((TextView) line.get(0)).getText().toString());
        List<ILineDataSet> series = ((LineChart) line.get(1)).getData().getDataSets();
        assertEquals(context.getString(R.string.allusersummary), series.get(0).getLabel());
        assertEquals(context.getString(R.string.mysummary), series.get(1).getLabel());
        // Each day holds a single answer, so each day's value is that answer, oldest day first: 4
        // then 6.
        assertEquals(List.of(4f, 6f), values(series.get(1)));
    }

    @Test
    public void postedStepCountsBecomeMyAndEveryonesDailySteps() throws Exception {
        // Max Roe's health token is posted to the same server store, so his counts enter
        // everyone's series but not Jane's.
        String[] other = InsightsStandIn.participant("Max", "Roe");
        standIn.postSteps(me[2], 1, 3000);
        standIn.postSteps(me[2], 0, 5000);
        standIn.postSteps(other[2], 0, 9000);

        // The aggregates window runs from a fixed start to 23:00 today, which holds both posted
        // days because postSteps stamps each count at 10:00.
        String reply = standIn.get(URLS.getGethealthUrl() + "/user/aggregates/?access_token=" + me[2]
                + "&limit=1000&metric=steps&start_date=2024-01-01 00:00:00&end_date="
                + InsightsStandIn.daysAgo(0, "yyyy-MM-dd 23:00:00"));
        // Asked with the title "steps", the parser titles the chart "Steps".
        List<View> views = new LineGraphResponseParser(context).parseResponseGraph("steps", reply, "steps", "");

        assertEquals("Steps", ((TextView) views.get(0)).getText().toString());
        List<ILineDataSet> series = ((LineChart) views.get(1)).getData().getDataSets();
        // Series 0 is everyone: yesterday only Jane's 3000, today the mean of 5000 and 9000, which
        // is 7000. Series 1 is Jane's own 3000 and 5000.
        assertEquals(List.of(3000f, 7000f), values(series.get(0)));
        assertEquals(List.of(3000f, 5000f), values(series.get(1)));
    }

    @Test
    public void repliesWithNothingInThemGiveNoChart() throws Exception {
        // With nothing posted, both parsers return an empty list rather than a title over an empty
        // chart.
        assertTrue(new BarGraphResponseParser(context).parseResponseBarGraph(stats(101)).isEmpty());
        assertTrue(new LineGraphResponseParser(context).parseResponseGraph("Pain level", stats(102), "value", "").isEmpty());
    }

    @Test
    public void repliesLackingTheirSeriesOrNotJsonGiveNoChart() throws Exception {
        // Nothing is posted, so this reply lacks the series the parser is asked for. The next call
        // gets plain text instead of JSON, and the last gets a bar reply with a title but no data;
        // each gives an empty list and throws nothing.
        String steps = standIn.get(URLS.getGethealthUrl() + "/user/aggregates/?access_token=" + me[2] + "&metric=steps");
        assertTrue(new LineGraphResponseParser(context).parseResponseGraph("steps", steps, "steps", "fitbit").isEmpty());
        assertTrue(new LineGraphResponseParser(context).parseResponseGraph("steps", "Service Unavailable", "steps", "").isEmpty());
        assertTrue(new BarGraphResponseParser(context).parseResponseBarGraph("{\"graph_type\":\"BAR_GRAPH\",\"graph_title\":\"Mood\"}").isEmpty());
    }

    @Test
    public void theLeaderboardListShortensNamesUnlessTheStudyShowsThem() throws Exception {
        // Jane has 4000 steps today and Ada Lovelace 12000, so Ada ranks first.
        standIn.postSteps(me[2], 0, 4000);
        standIn.postSteps(InsightsStandIn.participant("Ada", "Lovelace")[2], 0, 12000);
        String url = new URLS(context).getLeaderBoardUrl() + "?is_test=false";

        // The same URL is fetched twice. Between the fetches the study's leaderboard_show_name
        // flag is set on the server, and the reply's show_name value tells the adapter which form
        // of the names to use.
        List<String> hidden = rows(new Gson().fromJson(standIn.get(url), LeaderBoardModel.class));
        StandInServer.study().addProperty("leaderboard_show_name", true);
        List<String> shown = rows(new Gson().fromJson(standIn.get(url), LeaderBoardModel.class));

        // Hidden names keep the first two letters of first and last name, each followed by "...";
        // step counts get thousands separators, so 12000 reads 12,000.
        assertEquals(List.of("1 Ad...Lo... 12,000", "2 Ja...Do... 4,000"), hidden);
        assertEquals(List.of("1 Ada Lovelace 12,000", "2 Jane Doe 4,000"), shown);
    }

    /** The adapter's rows as "rank name steps". */
    private List<String> rows(LeaderBoardModel model) {
        // Binds each position into a fresh holder on a RecyclerView parent that has a layout
        // manager, so the rows can be read without laying out a list.
        LeaderBoardAdapter adapter = new LeaderBoardAdapter(model.getParticipant_steps(), context, model.isShow_name());
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LeaderBoardAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.rank.getText() + " " + holder.name.getText() + " " + holder.steps.getText());
        }
        return rows;
    }
}
