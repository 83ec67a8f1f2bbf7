/*
 * Drives the Messages tab of a signed-in dashboard under Robolectric against StandInServer. setUp
 * signs in a participant, stores an investigator phone number, opens the dashboard, taps the
 * messaging icon and lays out the contact list so that its first row exists as a child view. The
 * first test follows that row's message button into MessageActivity and checks that a send adds
 * one bubble and one stored message. The second checks that the call button first asks for a
 * permission and dials only once CALL_PHONE is granted.
 */
package com.teltevia.android.web2rk.dashboard.Messaging;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The Messages tab of a clinical-trial app: the investigator, the conversation, the call. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    private Context context;
    private DashboardControllerActivity activity;
    /**
     * First contact row of the laid-out list; both tests click buttons on it.
     */
    private View row;

    @Before
    public void setUp() throws Exception {
        // Started before any sign-in so the server is up for everything setUp does next; tearDown
        // stops it.
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        InsightsStandIn standIn = new InsightsStandIn(context);
        standIn.signIn(InsightsStandIn.participant("Jane", "Doe"));
        // Written and committed before the dashboard opens, so the call button later dials this
        // number, as the tel: URI check in the call test expects.
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setInvestigatorPhone("+1 555 0100");
        prefs.commit();
        activity = standIn.openDashboard();
        activity.findViewById(R.id.messaging_icon).performClick();
        // Runs the work posted by the tap so that shown(activity) returns the messages fragment.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView contacts = ((FragmentMessageList) shown(activity)).getView().findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand makes it create its visible rows, so
        // getChildAt(0) has a row to return.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 800);
        row = contacts.getChildAt(0);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void messageOpensTheConversationWhichLoadsAndSends() throws Exception {
        assertEquals(context.getString(R.string.investigator_name),
                ((TextView) row.findViewById(R.id.txt_contact_name)).getText().toString());
        row.findViewById(R.id.bt_message).performClick();
        // Takes the intent the tap started; it is then reused to build the real MessageActivity
        // with the same extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(context.getString(R.string.investigator_name), started.getStringExtra("ContactName"));

        MessageActivity conversation = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        LinearLayout messages = conversation.findViewById(R.id.messages_list);
        // One child once the conversation has loaded; waitFor idles the main looper until then.
        waitFor("the conversation", () -> messages.getChildCount() == 1);
        EditText text = conversation.findViewById(R.id.edt_message);
        // A text of only spaces is sent first; the later counts of two bubbles and one stored
        // message show that it added nothing.
        text.setText("   ");
        conversation.findViewById(R.id.bt_send).performClick();
        text.setText("When is my next visit?");
        conversation.findViewById(R.id.bt_send).performClick();

        waitFor("my message", () -> messages.getChildCount() == 2);
        assertEquals("When is my next visit?", ((TextView) messages.getChildAt(1)).getText().toString());
        // Exactly one record in the server's messages list, so the blank send never reached the
        // server.
        assertEquals(1, StandInServer.store().list("messages").size());
        // The input field is emptied after a send goes through.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void callAsksForThePermissionThenDialsTheInvestigator() {
        row.findViewById(R.id.bt_call).performClick();
        // Without CALL_PHONE the first tap requests the permission with request code 10 and must
        // not start an ACTION_CALL intent; asked is null when nothing was started.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertNotEquals(Intent.ACTION_CALL, asked == null ? null : asked.getAction());

        // Granting the permission on the application lets the second tap dial directly.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.bt_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number from setUp, passed unchanged with its spaces.
        assertEquals("tel:+1 555 0100", call.getData().toString());
    }
}
