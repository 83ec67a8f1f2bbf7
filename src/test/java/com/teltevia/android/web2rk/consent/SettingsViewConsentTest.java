/*
 * Robolectric tests of ViewConsent, which lists the consent sections of screens.json in
 * consent_layout and, from its fab button, downloads the consent PDF and opens it. setUp clears
 * FileProvider's static root cache and starts the server with a participant through BgStandIn;
 * tearDown stops StandInServer. WithAssets swaps the assets the activity reads, so a test can feed
 * it its own screens.json. headers collects the section titles and checks that each header has one
 * view of text. The PDF tests store a file on the server or leave it empty, click the button,
 * await the download, and check the cached path and the started view intent.
 */
package com.teltevia.android.web2rk.consent;

import static com.teltevia.android.web2rk.dashboard.DataDownload.SettingsDownloadDataTest.awaitDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.teltevia.android.web2rk.BgStandIn;
import com.teltevia.android.web2rk.BuildConfig;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.join.JoinFlowTest;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.NetPaths;
import standin.StandInServer;

/** View consent (ViewConsent): the consent screens of screens.json and the consent PDF. */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewConsentTest {

    /**
     * Application context, used for the prefs and FileProvider URIs.
     */
    Context context;
    /**
     * Owner of the PDF file stored on the server in the PDF test.
     */
    String participantId;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it resolved in a static cache; each test has new folders.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is not public, so the reflective read needs access turned on.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        participantId = BgStandIn.startWithParticipant(context);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** ViewConsent reading its screens.json from {@link JoinFlowTest#assets}. */
    public static class WithAssets extends ViewConsent {
        /**
         * Static because Robolectric builds the activity itself; the test sets it before building.
         */
        static AssetManager assets;

        @Override
        public Context getApplicationContext() {
            // Wraps the real application context and overrides only getAssets, so every other call
            // still reaches the real context.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            };
        }
    }

    /** The headers (section titles) of the shown consent; each is followed by its text. */
    private static List<String> headers(ViewConsent activity) {
        // Assumes the layout holds only header TextViews and the views that show each section's
        // text.
        LinearLayout layout = activity.findViewById(R.id.consent_layout);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                headers.add(((TextView) layout.getChildAt(i)).getText().toString());
            }
        }
        // Every header has exactly one text view after it. For example, 3 headers need 6 children.
        assertEquals(headers.size() * 2, layout.getChildCount());
        return headers;
    }

    @Test
    public void showsEachConsentSectionOfScreensJson() {
        // Every consent_* screen gives a header (its title) and its text; other screens none.
        List<String> headers = headers(Robolectric.buildActivity(ViewConsent.class).setup().get());
        // The header list is the failure message, so a miss shows what was shown.
        assertTrue(headers.toString(), headers.contains("Welcome"));
        // A screen that is not a consent screen adds no header.
        assertEquals(Collections.frequency(headers, "Not Eligible"), 0);
    }

    @Test
    public void aConsentScreenLeavingOutAnElementShowsNothingOfTheScreenBefore() throws Exception {
        // Assets holding only a screens.json made from CreatePdfServiceTest's screens, where a
        // consent screen leaves out an element.
        WithAssets.assets = JoinFlowTest.assets("screens.json", CreatePdfServiceTest.SCREENS_LEAVING_OUT_ELEMENTS);
        // The second section's header is empty rather than a repeat of "Overview".
        assertEquals(List.of("Overview", ""), headers(Robolectric.buildActivity(WithAssets.class).setup().get()));
    }

    @Test
    public void pdfButtonDownloadsTheConsentPdfAndOpensIt() throws Exception {
        // A small body starting with the PDF header; it is compared byte for byte after the
        // download.
        byte[] pdf = "%PDF-1.4 consent".getBytes(StandardCharsets.US_ASCII);
        // Stored under the participant and CONSENT_OWNER with no extra metadata.
        StandInServer.store().addFile(participantId, NetPaths.CONSENT_OWNER, Collections.<String, String>emptyMap(),
                "consent.pdf", "application/pdf", pdf);

        ViewConsent activity = Robolectric.buildActivity(ViewConsent.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        // Blocks until the activity's download has completed.
        awaitDownload(activity);

        // The app records where it saved the PDF in prefs; that path is checked next.
        String cached = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, false).getPdfFilePath();
        // The file name is the app name followed by "_informed_consent.pdf".
        assertTrue(cached.endsWith(context.getString(R.string.web2rk_name) + "_informed_consent.pdf"));
        assertEquals("%PDF-1.4 consent", new String(Files.readAllBytes(new File(cached).toPath()), StandardCharsets.US_ASCII));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI comes from the BuildConfig.FILE_PROVIDER authority; setUp cleared the cache so
        // it resolves this test's folders.
        assertEquals(FileProvider.getUriForFile(context, BuildConfig.FILE_PROVIDER, new File(cached)), view.getData());
        // The read grant lets the opening app read the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noPdfOnTheServerYetOpensNothing() throws Exception {
        ViewConsent activity = Robolectric.buildActivity(ViewConsent.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        awaitDownload(activity);

        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no file on the server, no path is saved and no viewer is started.
        assertEquals("", new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, false).getPdfFilePath());
    }
}
