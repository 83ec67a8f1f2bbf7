/*
 * Drives the Visits tab of a signed-in dashboard under Robolectric. setUp starts StandInServer,
 * signs in a participant, opens the dashboard and taps the visit icon, after which the tab shows a
 * child fragment inside visits_container. The calendar test pages months until the next upcoming
 * visit's day cell appears, taps it, and checks the day list and the visit saved in
 * SharedPrefMemory. The upcoming-list test switches to the list child and compares it with
 * Visit.upcoming. Expected values come from Visit.loadVisits and Visit.upcoming at the current
 * date, so the tests follow whatever visits the app ships.
 */
package com.teltevia.android.web2rk.dashboard.Visits;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import standin.StandInServer;

/** The Visits tab of a clinical-trial app: the shipped visits as a calendar and as an upcoming list. */
@RunWith(RobolectricTestRunner.class)
public class VisitsTabTest {

    private Context context;
    /**
     * Read back to check which visit the app stored as the picked one.
     */
    private SharedPrefMemory prefs;
    private DashboardControllerActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        InsightsStandIn standIn = new InsightsStandIn(context);
        standIn.signIn(InsightsStandIn.participant("Jane", "Doe"));
        prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        activity = standIn.openDashboard();
        activity.findViewById(R.id.visit_icon).performClick();
        idle();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Runs queued main-looper work such as fragment transactions, so that a tap has taken effect
     * before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The child fragment now inside the Visits tab's container, either CalendarFragment or
     * UpComingVisitsFragment.
     */
    private Fragment visitsChild() {
        return shown(activity).getChildFragmentManager().findFragmentById(R.id.visits_container);
    }

    @Test
    public void theCalendarMarksVisitDaysAndKeepsThePickedVisit() throws Exception {
        View visits = ((VisitsFragment) shown(activity)).getView();
        assertTrue(visitsChild() instanceof CalendarFragment);
        assertTrue(((RadioButton) visits.findViewById(R.id.buttonCalendar)).isChecked());
        View calendar = visitsChild().getView();
        // The first visit after now is the target, so the shipped visits must include at least one
        // still to come.
        Visit next = Visit.upcoming(Visit.loadVisits(context), new Date()).get(0);

        // Pages forward at most 200 months until the visit's day cell appears; if none does,
        // findDay still returns null and the click on the next line throws.
        for (int i = 0; i < 200 && findDay(calendar, next.getDay()) == null; i++) {
            calendar.findViewById(R.id.bt_next_month).performClick();
        }
        findDay(calendar, next.getDay()).performClick();

        LinearLayout dayVisits = calendar.findViewById(R.id.day_visits);
        assertEquals(next.getTitle(), ((TextView) dayVisits.getChildAt(0).findViewById(R.id.txt_visit_title)).getText().toString());
        // The tapped visit is also stored in prefs as JSON, with its title under the title key.
        assertEquals(next.getTitle(), new JSONObject(prefs.getVisitObject()).getString("title"));

        // Tapping the overlay hides the tip, and it stays hidden after the visit icon is tapped
        // again, so closing it outlasts reopening the tab.
        visits.findViewById(R.id.overlayLayout).performClick();
        assertEquals(View.GONE, visits.findViewById(R.id.overlay_view).getVisibility());
        activity.findViewById(R.id.visit_icon).performClick();
        idle();
        assertEquals(View.GONE, ((VisitsFragment) shown(activity)).getView().findViewById(R.id.overlay_view).getVisibility());
    }

    @Test
    public void anotherTabTakesTheCalendarAlong() throws Exception {
        activity.findViewById(R.id.settings_icon).performClick();
        idle();
        // After Settings shows, no top-level fragment may be a CalendarFragment; the fragment's
        // toString names the offending one in the failure message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment.toString(), fragment instanceof CalendarFragment);
        }
    }

    /** The calendar cell of a visit day (yyyy-MM-dd), or null while another month is shown. */
    private static View findDay(View calendar, String day) {
        // Day cells carry their date string as the tag, so matching is by tag and not by the text
        // shown; a cell without a tag never matches, because day.equals(null) is false.
        GridLayout grid = calendar.findViewById(R.id.calendar_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (day.equals(grid.getChildAt(i).getTag())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theUpcomingListShowsTheVisitsStillToCome() throws Exception {
        ((VisitsFragment) shown(activity)).getView().findViewById(R.id.buttonUpcomingVisits).performClick();
        idle();
        assertTrue(visitsChild() instanceof UpComingVisitsFragment);
        LinearLayout list = visitsChild().getView().findViewById(R.id.upcoming_list);
        List<Visit> upcoming = Visit.upcoming(Visit.loadVisits(context), new Date());

        // The shipped visits must include some still to come and some already past, or the row
        // comparisons below would not show that past visits are left out.
        assertTrue(upcoming.size() > 0);
        assertTrue(upcoming.size() < Visit.loadVisits(context).size());
        // One row for each upcoming visit, in the order Visit.upcoming returns.
        assertEquals(upcoming.size(), list.getChildCount());
        for (int i = 0; i < upcoming.size(); i++) {
            assertEquals(upcoming.get(i).getTitle(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.txt_visit_title)).getText().toString());
        }
        // Tapping the row at index 1 must store that visit, so at least two upcoming visits are
        // needed.
        list.getChildAt(1).performClick();
        assertEquals(upcoming.get(1).getTitle(), new JSONObject(prefs.getVisitObject()).getString("title"));
    }
}
