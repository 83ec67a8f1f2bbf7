/*
 * Checks how the consent PDF is built. AppUtils.startPfdCreationService turns consent JSON into
 * sections and starts CreatePdfService, whose handler writes the PDF and records its path and a
 * created flag in prefs. The first test reads the written file as text. The second looks only at
 * the sections the start call puts into the intent.
 */
package com.teltevia.android.web2rk.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreatePdfServiceTest {

    @Test
    public void theConsentOfAParticipantIsWrittenAsAPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The participant fields are committed before the service runs; the PDF's participant line
        // is expected to show the first and last name.
        SharedPrefMemory prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
        prefs.setUuid("u-1");
        prefs.setFirstName("Ada");
        prefs.setLastName("Lovelace");
        prefs.setStartDate("2026-01-05");
        prefs.commit();
        // One overview screen with a title, a short description holding paragraph tags and
        // parentheses, and an empty long description.
        String consent = "{\"data\":{\"screens\":[{\"type\":\"consent_overview\",\"elements\":["
                + "{\"element\":\"title\",\"properties\":{\"text_value\":\"Overview\"}},"
                + "{\"element\":\"short_description\",\"properties\":{\"text_value\":\"<p>What (the study) is about</p>\"}},"
                + "{\"element\":\"long_description\",\"properties\":{\"text_value\":\"\"}}]}]}}";

        AppUtils.startPfdCreationService(app, consent);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CreatePdfService.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to onHandleIntent directly, so the file exists when the
        // next line reads it.
        Robolectric.setupService(CreatePdfService.class).onHandleIntent(started);

        File pdf = new File(prefs.getPdfFilePath());
        // ISO-8859-1 maps each byte to one char, so the PDF text operators can be searched for as
        // plain strings.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4"));
        assertTrue(text.contains("(Overview) Tj"));
        // The paragraph tags are gone, and the parentheses are escaped with backslashes, as PDF
        // string literals require.
        assertTrue(text.contains("(What \\(the study\\) is about) Tj"));
        assertTrue(text.contains("(Participant: Ada Lovelace) Tj"));
        // Trimmed so that a trailing newline after the end marker does not matter.
        assertTrue(text.trim().endsWith("%%EOF"));
        assertTrue(prefs.getIsPdfCreated());
    }

    /** A first consent screen without long_description, then one without title or short_description. */
    public static final String SCREENS_LEAVING_OUT_ELEMENTS = "{\"data\":{\"screens\":[{\"type\":\"consent_overview\",\"elements\":["
            + "{\"element\":\"title\",\"properties\":{\"text_value\":\"Overview\"}},"
            + "{\"element\":\"short_description\",\"properties\":{\"text_value\":\"Short\"}}]},"
            + "{\"type\":\"consent_privacy\",\"elements\":["
            + "{\"element\":\"long_description\",\"properties\":{\"text_value\":\"Long\"}}]}]}}";

    @Test
    public void eachConsentScreenGivesItsOwnSectionWhenItLeavesOutAnElement() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.startPfdCreationService(app, SCREENS_LEAVING_OUT_ELEMENTS);

        // The sections come back from the intent as a serializable list whose toString shows each
        // section as a map.
        List<?> sections = (List<?>) shadowOf(app).getNextStartedService().getSerializableExtra("json");
        // Each screen gives its own section even though neither has all three elements. The first
        // takes its description from short_description, the second from long_description, and the
        // missing title shows as null.
        assertEquals("[{description=Short, title=Overview}, {description=Long, title=null}]", sections.toString());
    }
}
