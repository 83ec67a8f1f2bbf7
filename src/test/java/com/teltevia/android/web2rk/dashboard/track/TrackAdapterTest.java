/*
 * Unit-tests TrackAdapter's row binding without the dashboard. bind builds an adapter over
 * SurveyItem rows, swaps in a SurveyFrequencyDB subclass that records every cursor selectSurvey
 * returns, and binds the rows one after another into a single holder, the way a recycled
 * RecyclerView row is reused. Each test first adds its survey ids to the database and may store
 * fill dates with updateSurvey. It then checks the bound row's due label, frequency letter, tick
 * icon, alpha and clickability. Fill dates use dbDate's MM-dd-yyyy form, and daily windows are
 * yyyy-MM-dd HH:mm strings.
 */
package com.teltevia.android.web2rk.dashboard.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.teltevia.android.web2rk.data.SurveyFrequencyDB;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Format of the fill dates written to SurveyFrequencyDB and expected back in the labels.
     */
    private final SimpleDateFormat dbDate = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * Every cursor the adapter opened during a test, in order, so that closing can be checked.
     */
    private final List<Cursor> opened = new ArrayList<>();

    /**
     * Builds a row in the General list with the given id, frequency and window strings; the
     * remaining constructor arguments are empty or zero.
     */
    private SurveyItem item(int id, String frequency, String start, String end) {
        return new SurveyItem("Survey " + id, "General", id, new JSONArray(), 0, frequency, start, end);
    }

    /**
     * Binds the rows in turn to one holder the way the RecyclerView does (recycling it) and returns
     * it after the last rebind. Every cursor the adapter opens is kept in opened.
     */
    private TrackAdapter.ViewHolder bind(SurveyItem... rows) {
        ArrayList<SurveyItem> items = new ArrayList<>(Arrays.asList(rows));
        // The click listener does nothing, since only binding is under test.
        TrackAdapter adapter = new TrackAdapter(context, items, "General", (position, listName) -> { });
        // Assigned after construction, so it replaces the adapter's own database before any bind
        // reads it.
        adapter.surveyFrequencyDB = new SurveyFrequencyDB(context) {
            @Override
            public Cursor selectSurvey(String surveyId) {
                Cursor cursor = super.selectSurvey(surveyId);
                opened.add(cursor);
                return cursor;
            }
        };
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        // Only one holder is created, so each later bind reuses it and must reset whatever the
        // earlier bind set.
        TrackAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        for (int i = 0; i < rows.length; i++) {
            adapter.onBindViewHolder(holder, i);
            // Data binding applies changes lazily; executing the pending bindings puts this bind's
            // values into the views before the next bind or assertion.
            holder.mItemTrackBinding.executePendingBindings();
        }
        return holder;
    }

    private String hhmm(int hour) {
        // For example, hour 9 gives 2024-01-01 09:00; the full-day case with the same 2024 date
        // still binds as open today.
        return String.format("2024-01-01 %02d:00", hour);
    }

    @Test
    public void rowsDueTodayGetTheirFrequencyLabel() {
        // Ids must exist in the database before binding; none of these has a fill date yet.
        new SurveyFrequencyDB(context).addSurveys(new ArrayList<>(Arrays.asList("1", "2", "3", "4")));

        TrackAdapter.ViewHolder daily = bind(item(1, "daily", "", ""));
        assertEquals("Due today", daily.mItemTrackBinding.surveyDueOn.getText().toString());
        // The cursor opened for this bind is closed by the time binding returns.
        assertTrue(opened.get(0).isClosed());
        assertEquals("D", daily.mItemTrackBinding.surveyFreqId.getText().toString());
        assertTrue(daily.mItemTrackBinding.itemrowclick.isEnabled());
        assertEquals("Due this week", bind(item(2, "weekly", "", "")).mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals("Due this month", bind(item(3, "monthly", "", "")).mItemTrackBinding.surveyDueOn.getText().toString());
        TrackAdapter.ViewHolder once = bind(item(4, "onetime", "", ""));
        assertEquals("Due today", once.mItemTrackBinding.surveyDueOn.getText().toString());
        // An unfilled one-time survey shows no tick.
        assertEquals(View.GONE, once.mItemTrackBinding.tickIcon.getVisibility());
    }

    @Test
    public void filledRowsAreDimmedAndLockedUntilDue() {
        SurveyFrequencyDB db = new SurveyFrequencyDB(context);
        db.addSurveys(new ArrayList<>(Arrays.asList("5", "6", "9")));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String today = dbDate.format(Calendar.getInstance().getTime());
        // Survey 5 was filled today and is next due tomorrow; survey 6 was filled today and has no
        // next date.
        db.updateSurvey("5", today, dbDate.format(tomorrow.getTime()));
        db.updateSurvey("6", today, "");

        TrackAdapter.ViewHolder weekly = bind(item(5, "weekly", "", ""));
        assertEquals("Next " + dbDate.format(tomorrow.getTime()), weekly.mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals("Last completed: " + today, weekly.mItemTrackBinding.surveyLastFilledLabel.getText().toString());
        assertFalse(weekly.mItemTrackBinding.itemrowclick.isEnabled());
        assertEquals(0.5f, weekly.mItemTrackBinding.itemTitle.getAlpha(), 0f);
        assertEquals(View.VISIBLE, weekly.mItemTrackBinding.tickIcon.getVisibility());

        TrackAdapter.ViewHolder once = bind(item(6, "onetime", "", ""));
        assertFalse(once.mItemTrackBinding.itemrowclick.isEnabled());
        // A filled one-time survey shows no due text at all.
        assertEquals("", once.mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals(View.VISIBLE, once.mItemTrackBinding.tickIcon.getVisibility());

        // The dimmed holder, recycled for a row due today, is open again.
        TrackAdapter.ViewHolder recycled = bind(item(5, "weekly", "", ""), item(9, "daily", "", ""));
        // Binding the unfilled daily survey 9 after the dimmed survey 5 must restore clickability,
        // full alpha and the hidden tick.
        assertTrue(recycled.mItemTrackBinding.itemrowclick.isEnabled());
        assertEquals(1f, recycled.mItemTrackBinding.itemTitle.getAlpha(), 0f);
        assertEquals(View.GONE, recycled.mItemTrackBinding.tickIcon.getVisibility());
    }

    @Test
    public void dailyRowIsOpenOnlyInsideItsTimeWindow() {
        new SurveyFrequencyDB(context).addSurveys(new ArrayList<>(Arrays.asList("7", "8")));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Picks a window that excludes the current hour without passing midnight: at 10:00 start
        // is 12, giving 12:00 to 13:00; at 21:00 start is 18, giving 18:00 to 19:00.
        int start = hour <= 20 ? hour + 2 : hour - 3;

        TrackAdapter.ViewHolder outside = bind(item(7, "daily", hhmm(start), hhmm(start + 1)));
        assertFalse(outside.mItemTrackBinding.itemrowclick.isEnabled());
        // Outside its window, the row's due text is drawn at half alpha.
        assertEquals(0.5f, outside.mItemTrackBinding.surveyDueOn.getAlpha(), 0f);

        TrackAdapter.ViewHolder inside = bind(item(8, "daily", "2024-01-01 00:00", "2024-01-01 23:59"));
        assertTrue(inside.mItemTrackBinding.itemrowclick.isEnabled());
        // A full-day window shows its times in 12-hour form with lowercase am and pm.
        assertEquals("Due today (12:00 am to 11:59 pm)", inside.mItemTrackBinding.surveyDueOn.getText().toString());
    }
}
