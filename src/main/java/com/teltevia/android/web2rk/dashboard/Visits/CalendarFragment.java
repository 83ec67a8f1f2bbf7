/*
 * Shows the participant's visits on a month grid and lists the visits of a tapped day.
 * onCreateView loads the visits once, sets shownMonth to the first day of the current month and
 * draws the grid with showMonth. The month buttons move shownMonth by one month and draw the grid
 * again. showMonth tags each day that has visits with its day key. onClick passes that key to
 * showDay, which lists the day's visits below the grid and stores the first one in shared
 * preferences.
 */
package com.teltevia.android.web2rk.dashboard.Visits;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The participant's visits on a month calendar. It opens on the current month; the arrows move a
 * month back or on. Days with a visit are marked; a tap on one lists that day's visits and keeps
 * the first in pref VisitObject.
 */
public class CalendarFragment extends Fragment implements View.OnClickListener {

    TextView monthTitle;
    Button previousMonth, nextMonth;
    GridLayout daysGrid;
    LinearLayout dayVisits;
    /**
     * Loaded once per view creation, in the earliest-first order of Visit.loadVisits, which
     * showDay relies on.
     */
    List<Visit> visits;
    /**
     * Always the first day of the month on screen; showMonth uses it for the title, the leading
     * blanks and the day loop.
     */
    Calendar shownMonth;
    SharedPrefMemory sharedPrefMemory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        sharedPrefMemory = new SharedPrefMemory(getActivity(), Context.MODE_PRIVATE, true);
        monthTitle = view.findViewById(R.id.txt_month);
        previousMonth = view.findViewById(R.id.bt_previous_month);
        nextMonth = view.findViewById(R.id.bt_next_month);
        daysGrid = view.findViewById(R.id.calendar_grid);
        dayVisits = view.findViewById(R.id.day_visits);
        previousMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        visits = Visit.loadVisits(getContext());
        shownMonth = Calendar.getInstance();
        // Pinning day 1 keeps month steps from clamping (Jan 31 plus one month lands on Feb 28 or
        // 29, and the next step on Mar 28 or 29) and makes DAY_OF_WEEK in showMonth that of the
        // month's first day.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
        return view;
    }

    /** Marks this view's switch button in VisitsFragment, whichever way it was opened. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button belongs to the host activity, not to this view, so the check skips hosts that
        // do not have it.
        RadioButton switchButton = getActivity().findViewById(R.id.buttonCalendar);
        if (switchButton != null) {
            switchButton.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_previous_month) {
            shownMonth.add(Calendar.MONTH, -1);
            showMonth();
        } else if (v.getId() == R.id.bt_next_month) {
            shownMonth.add(Calendar.MONTH, 1);
            showMonth();
        } else if (v.getTag() instanceof String) {
            showDay((String) v.getTag());
        }
    }

    /**
     * A linear scan that keeps the list's earliest-first order, so the first match is the day's
     * earliest visit; an unknown day gives an empty list.
     */
    private List<Visit> visitsOn(String day) {
        List<Visit> onDay = new ArrayList<>();
        for (Visit visit : visits) {
            if (visit.getDay().equals(day)) {
                onDay.add(visit);
            }
        }
        return onDay;
    }

    /** Weekday names, then one cell per day of the shown month, starting under its weekday. */
    private void showMonth() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        daysGrid.removeAllViews();
        // The listed day belongs to the month being left, so its rows are cleared along with the
        // grid.
        dayVisits.removeAllViews();
        // Short weekday names are indexed by the Calendar constants 1 (Sunday) to 7, not from 0.
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int firstDay = shownMonth.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Rotates the names to start at the locale's first weekday: with firstDay 2 (Monday),
            // i 0 gives index 2 and i 6 gives (1+6)%7+1 = 1, Sunday.
            daysGrid.addView(cell(weekdays[(firstDay - 1 + i) % 7 + 1], false));
        }
        // Empty cells before day 1: a Wednesday (4) first with Monday (2) weeks gives (4-2+7)%7 =
        // 2, and a Sunday first gives 6; the +7 keeps the value from going negative.
        int blanks = (shownMonth.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            daysGrid.addView(cell("", false));
        }
        // Same pattern and Locale.US as Visit.getDay, so the keys compare equal as strings.
        SimpleDateFormat dayFormat = new SimpleDateFormat(ConstantFields.VisitDateFormat, Locale.US);
        // A copy, so setting days in the loop leaves shownMonth on the 1st.
        Calendar day = (Calendar) shownMonth.clone();
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= daysInMonth; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            String key = dayFormat.format(day.getTime());
            boolean hasVisit = !visitsOn(key).isEmpty();
            TextView cell = cell(String.valueOf(d), hasVisit);
            // Only visit days get a tag and a listener, which is what lets showDay expect at least
            // one visit.
            if (hasVisit) {
                cell.setTag(key);
                cell.setOnClickListener(this);
            }
            daysGrid.addView(cell);
        }
    }

    private TextView cell(String text, boolean visitDay) {
        TextView cell = new TextView(getContext());
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // Width 0 with column weight 1 makes the cells share the row width equally instead of
        // sizing to their text.
        params.width = 0;
        params.setMargins(2, 2, 2, 2);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(text);
        if (visitDay) {
            cell.setBackgroundColor(getResources().getColor(R.color.visit_day));
            cell.setTextColor(getResources().getColor(R.color.visit_day_text));
        }
        return cell;
    }

    private void showDay(String day) {
        dayVisits.removeAllViews();
        List<Visit> onDay = visitsOn(day);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Visit visit : onDay) {
            View row = visit.toRow(inflater, dayVisits);
            dayVisits.addView(row);
        }
        // onDay is not empty here because only cells with visits are clickable; its first entry is
        // the day's earliest visit, and its JSON is stored and then committed.
        sharedPrefMemory.setVisitObject(onDay.get(0).toJson());
        sharedPrefMemory.commit();
    }
}
