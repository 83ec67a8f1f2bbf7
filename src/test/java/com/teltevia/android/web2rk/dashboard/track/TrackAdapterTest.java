package com.teltevia.android.web2rk.dashboard.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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

@RunWith(RobolectricTestRunner.class)
public class TrackAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SimpleDateFormat dbDate = new SimpleDateFormat("MM-dd-yyyy");

    private SurveyItem item(int id, String frequency, String start, String end) {
        return new SurveyItem("Survey " + id, "General", id, new JSONArray(), 0, frequency, start, end);
    }

    /** Binds one row the way the RecyclerView does and returns its binding after the rebind. */
    private TrackAdapter.ViewHolder bind(SurveyItem item) {
        ArrayList<SurveyItem> items = new ArrayList<>(Arrays.asList(item));
        TrackAdapter adapter = new TrackAdapter(context, items, "General", (position, listName) -> { });
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        TrackAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.mItemTrackBinding.executePendingBindings();
        return holder;
    }

    private String hhmm(int hour) {
        return String.format("2024-01-01 %02d:00", hour);
    }

    @Test
    public void rowsDueTodayGetTheirFrequencyLabel() {
        new SurveyFrequencyDB(context).addSurveys(new ArrayList<>(Arrays.asList("1", "2", "3", "4")));

        TrackAdapter.ViewHolder daily = bind(item(1, "daily", "", ""));
        assertEquals("Due today", daily.mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals("D", daily.mItemTrackBinding.surveyFreqId.getText().toString());
        assertTrue(daily.mItemTrackBinding.itemrowclick.isEnabled());
        assertEquals("Due this week", bind(item(2, "weekly", "", "")).mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals("Due this month", bind(item(3, "monthly", "", "")).mItemTrackBinding.surveyDueOn.getText().toString());
        TrackAdapter.ViewHolder once = bind(item(4, "onetime", "", ""));
        assertEquals("Due today", once.mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals(View.GONE, once.mItemTrackBinding.tickIcon.getVisibility());
    }

    @Test
    public void filledRowsAreDimmedAndLockedUntilDue() {
        SurveyFrequencyDB db = new SurveyFrequencyDB(context);
        db.addSurveys(new ArrayList<>(Arrays.asList("5", "6")));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String today = dbDate.format(Calendar.getInstance().getTime());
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
        assertEquals("", once.mItemTrackBinding.surveyDueOn.getText().toString());
        assertEquals(View.VISIBLE, once.mItemTrackBinding.tickIcon.getVisibility());
    }

    @Test
    public void dailyRowIsOpenOnlyInsideItsTimeWindow() {
        new SurveyFrequencyDB(context).addSurveys(new ArrayList<>(Arrays.asList("7", "8")));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int start = hour <= 20 ? hour + 2 : hour - 3;

        TrackAdapter.ViewHolder outside = bind(item(7, "daily", hhmm(start), hhmm(start + 1)));
        assertFalse(outside.mItemTrackBinding.itemrowclick.isEnabled());
        assertEquals(0.5f, outside.mItemTrackBinding.surveyDueOn.getAlpha(), 0f);

        TrackAdapter.ViewHolder inside = bind(item(8, "daily", "2024-01-01 00:00", "2024-01-01 23:59"));
        assertTrue(inside.mItemTrackBinding.itemrowclick.isEnabled());
        assertEquals("Due today (12:00 am to 11:59 pm)", inside.mItemTrackBinding.surveyDueOn.getText().toString());
    }
}
