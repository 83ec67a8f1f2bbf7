/*
 * Drives the consent flow of ConsentControllerActivity from end to end against the StandInServer.
 * It answers the forms the activity starts for result, then checks the registered participant, the
 * consent record and the stored prefs. Next it runs CreatePdfService and UploadPdfService by hand
 * and follows the confirmation screen to the dashboard. awaitForm and awaitStarted, shared with
 * JoinFlowTest, wait for the next form or the next started activity. A cancelled first form must
 * register nobody and go back to the join screen.
 */
package com.teltevia.android.web2rk.consent;

import static com.teltevia.android.web2rk.join.JoinFlowTest.awaitForm;
import static com.teltevia.android.web2rk.join.JoinFlowTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ConsentEnrolmentTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void consentRegistersTheParticipantWritesAndUploadsThePdfAndOpensTheDashboard() throws Exception {
        // setup() takes the activity through create, start and resume, after which it starts its
        // first form.
        ConsentControllerActivity consent = Robolectric.buildActivity(ConsentControllerActivity.class).setup().get();
        ShadowActivity.IntentForResult consentForm = awaitForm(consent);
        // The first form's survey JSON must hold four questions.
        assertEquals(4, new JSONObject(consentForm.intent.getStringExtra("survey_json")).getJSONArray("questions").length());
        // Answered with empty JSON, the first form only moves the flow on to the review form.
        shadowOf(consent).receiveResult(consentForm.intent, Activity.RESULT_OK, new Intent().putExtra("json_data", "{}"));

        ShadowActivity.IntentForResult review = awaitForm(consent);
        // The review answers, each under its key as an object with a value field.
        JSONObject answers = new JSONObject()
                .put("consent_review", new JSONObject().put("value", "Ann Lee"))
                .put("first_name", new JSONObject().put("value", "Ann"))
                .put("last_name", new JSONObject().put("value", "Lee"))
                .put("email", new JSONObject().put("value", "ann@example.org"));
        shadowOf(consent).receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra("json_data", answers.toString()));

        // The confirmation screen is awaited first, so the store and pref checks below run after
        // the registration is done.
        Intent confirmation = awaitStarted(consent);
        assertEquals(ConsentConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());

        Store store = StandInServer.store();
        JsonObject participant = store.findParticipant("email", "ann@example.org");
        assertNotNull(participant);
        String id = participant.get("id").getAsString();
        assertEquals(1, store.list("consents").size());
        SharedPrefMemory prefs = new SharedPrefMemory(consent, Context.MODE_MULTI_PROCESS, false);
        assertEquals(id, prefs.getPaticipantId());
        // The stored token must be one the store issued for this same participant.
        assertEquals(id, store.participantIdForToken(prefs.getParticipantToken()));
        assertEquals(participant.get("gethealth_access_token").getAsString(), prefs.getGHUserAccessToken());
        assertEquals(participant.get("uuid").getAsString(), prefs.getUuid());
        assertEquals("Lee", prefs.getLastName());
        assertEquals("+1 555 0100", prefs.getInvestigatorPhone());
        // Only requires that a start time was set; any positive value passes.
        assertTrue(prefs.getStartTime() > 0);
        assertEquals("2026-01-05 09:00", prefs.getConsentGenratedDate());

        // The PDF service AppUtils started writes the consent PDF, and the upload sends it.
        Intent pdfIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CreatePdfService.class.getName(), pdfIntent.getComponent().getClassName());
        // Built with the started intent, with onHandleIntent called directly, so the PDF is
        // written before its bytes are read.
        Robolectric.buildService(CreatePdfService.class, pdfIntent).create().get().onHandleIntent(pdfIntent);
        byte[] pdf = Files.readAllBytes(Paths.get(prefs.getPdfFilePath()));
        // The first four bytes must be the PDF header.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(new SharedPrefMemory(consent, Context.MODE_MULTI_PROCESS, false).getIsPdfCreated());

        // Called with a null intent; the test expects the upload to need nothing from it.
        Robolectric.buildService(UploadPdfService.class).create().get().onHandleIntent(null);
        // The store's latest consent file for this id must equal the written PDF byte for byte.
        assertTrue(Arrays.equals(pdf, store.latestFile(id, "consent").data));
        assertTrue(new SharedPrefMemory(consent, Context.MODE_MULTI_PROCESS, false).getIsPdfUploaded());

        ConsentConfirmationActivity confirm = Robolectric.buildActivity(ConsentConfirmationActivity.class, confirmation).setup().get();
        confirm.findViewById(R.id.confirmation_button).performClick();
        // The intent the confirmation button's click started.
        Intent dashboard = shadowOf(confirm).getNextStartedActivity();
        assertEquals(DashboardControllerActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard is opened with an empty DashboardStatus extra.
        assertEquals("", dashboard.getStringExtra("DashboardStatus"));
    }

    @Test
    public void cancelledConsentRegistersNobodyAndGoesBackToTheJoinScreen() throws Exception {
        ConsentControllerActivity consent = Robolectric.buildActivity(ConsentControllerActivity.class).setup().get();
        // The first form is cancelled with no result data.
        shadowOf(consent).receiveResult(awaitForm(consent).intent, Activity.RESULT_CANCELED, null);
        assertEquals("com.teltevia.android.web2rk.join.JoinNowActivity", awaitStarted(consent).getComponent().getClassName());
        // No participant reached the store, and the participant id pref stays empty.
        assertTrue(StandInServer.store().participants.isEmpty());
        assertTrue(new SharedPrefMemory(consent, Context.MODE_MULTI_PROCESS, false).getPaticipantId().isEmpty());
    }
}
