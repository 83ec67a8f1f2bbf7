/*
 * Drives the Dory tab of the dashboard under Robolectric. A signed-in participant opens the
 * dashboard through InsightsStandIn and taps the tab. The test then reads the WebView's shadow to
 * check the first address loaded. It feeds in history entries and page-finished callbacks to see
 * the back and forward buttons follow the history. Last, it sends load errors to the WebView
 * client. StandInServer is started inside the test and stopped in tearDown.
 */
package com.teltevia.android.web2rk.dashboard;

import static com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.Insights.InsightsStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import standin.StandInServer;

/** The Dory tab: the trial finder in its WebView with back and forward as its history allows. */
@RunWith(RobolectricTestRunner.class)
public class DoryTabTest {

    /**
     * Runs even when an assertion fails, so the server started in the test is stopped before
     * another test starts it.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theTrialFinderLoadsAndItsArrowsFollowTheHistory() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        InsightsStandIn standIn = new InsightsStandIn(context);
        // Jane Doe becomes the app's user: her participant token and health token go into the
        // shared preferences that the dashboard's requests read.
        standIn.signIn(InsightsStandIn.participant("Jane", "Doe"));
        // openDashboard() runs the launch path first. It then idles the main looper until the
        // dashboard shows a fragment, hides its spinner and has stored the study's metrics.
        DashboardControllerActivity activity = standIn.openDashboard();
        activity.findViewById(R.id.dory_icon).performClick();
        // Only the tab change is run: while the page loads, the spinner's endless animation
        // would keep an idling main looper busy.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The fragment in the dashboard's container should now be the Dory tab; the cast throws if
        // the click opened anything else.
        View dory = ((DoryFragment) shown(activity)).getView();
        WebView web = dory.findViewById(R.id.doryWebview);
        View back = dory.findViewById(R.id.bt_webviewback);
        View forward = dory.findViewById(R.id.bt_webviewforward);

        // The shadow records the last address given to loadUrl rather than fetching it, so the
        // tab's first load can be compared with the widget address.
        assertEquals("https://www.centerwatch.com/widget/DOR-KWPVB/", shadowOf(web).getLastLoadedUrl());
        // The history the WebView keeps: the widget, then a page opened from it.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // onPageFinished is where the tab hides its spinner and sets the arrows; with a single
        // history entry there is nowhere to go either way.
        finish(web);
        assertEquals(View.GONE, dory.findViewById(R.id.progress_view).getVisibility());
        assertFalse(back.isEnabled());
        assertFalse(forward.isEnabled());

        // A second entry makes the widget the page before the current one, so after the finish
        // callback only back is enabled.
        shadowOf(web).pushEntryToHistory("https://www.centerwatch.com/clinical-trials/listings/");
        finish(web);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        // Clicking back steps the shadow's history back to the widget; after the next finish
        // callback the arrows swap and only forward is enabled.
        back.performClick();
        finish(web);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());

        // A host-lookup error that is sent twice, the two calls differing only in whether the
        // request is for the main frame.
        WebResourceError hostLookup = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A failed image of the page leaves the page; a failed page is replaced by a blank one.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), hostLookup);
        assertEquals("https://www.centerwatch.com/widget/DOR-KWPVB/", shadowOf(web).getLastLoadedUrl());
        // For the main frame the client loads about:blank in place of the failed page.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), hostLookup);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    /** What the WebView tells its client when the current page has loaded. */
    private static void finish(WebView web) {
        // The loaded address stays the widget's throughout, since pushEntryToHistory does not call
        // loadUrl; the arrow states therefore come from the history, not from this address.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Builds a GET for the widget address with no headers, no gesture and no redirect. Only
     * isForMainFrame varies, and that alone changes what the client does with the error.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://www.centerwatch.com/widget/DOR-KWPVB/");
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
