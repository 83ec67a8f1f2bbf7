/*
 * Exercises the app's networking against the StandInServer. It covers APIRequests with both
 * callback styles (int codes through NetworkInterface, string tags through VolleyInterface), the
 * participant header from Security, request cancelling, UploadUtils' multipart upload and
 * download, and Security.generateHash. Caller records each answer under its code and idles the
 * main looper, where Volley delivers, until that code is answered. setUp starts the server and a
 * fresh Caller before each test, and tearDown stops the server. Two tests stop it midway as well.
 */
package com.teltevia.android.web2rk.NetworkCall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallTest {

    /** Keeps what reaches the caller, by request code. */
    static class Caller implements NetworkInterface, VolleyInterface {
        /**
         * Keyed by Object, so int codes (boxed to Integer) and String tags share one map. A lookup
         * must use the same type: 11 finds Integer 11, but "11" does not.
         */
        final Map<Object, String> responses = new HashMap<>();
        final Map<Object, VolleyError> errors = new HashMap<>();

        @Override
        public void getNetworkResponse(String response, int requestCode) {
            // A later answer for the same code overwrites the earlier one.
            responses.put(requestCode, response);
        }

        @Override
        public void getNetworkError(VolleyError error, int requestCode) {
            errors.put(requestCode, error);
        }

        @Override
        public void getVolleyResponse(String response, String requestCode) {
            responses.put(requestCode, response);
        }

        @Override
        public void getVolleyError(VolleyError error, String requestCode) {
            errors.put(requestCode, error);
        }

        /** Runs the main looper (where Volley delivers) until code got an answer. */
        void await(Object code) throws InterruptedException {
            // Allows 15 seconds. Once they pass, assertTrue fails the test with the unanswered
            // code in its message.
            long deadline = System.currentTimeMillis() + 15000;
            // An entry in either map counts as an answer, so await returns on success and on
            // failure alike.
            while (!responses.containsKey(code) && !errors.containsKey(code)) {
                assertTrue("no answer for " + code, System.currentTimeMillis() < deadline);
                // Idling runs the Volley callbacks queued on the main looper. Without it no answer
                // would ever be recorded.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    Context context;
    Caller caller;
    URLS urls;

    @Before
    public void setUp() throws Exception {
        // Started before each test, so every request has a running server unless the test stops
        // it.
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        caller = new Caller();
        urls = new URLS(context);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Stores the token that the participant header, built afterwards by Security, is expected to
     * carry. commit writes it before the header is read.
     */
    private void storeToken(String token) {
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setParticipantToken(token);
        prefs.commit();
    }

    /** A participant registered on the stand-in, with its token stored as enrolment stores it. */
    private String enrol() {
        // Registers the participant straight in the store, without HTTP. It stores the token the
        // store issues for it and returns the new id.
        JsonObject fields = new JsonObject();
        fields.addProperty("first_name", "Ann");
        String id = StandInServer.store().addParticipant(fields).get("id").getAsString();
        storeToken(StandInServer.store().issueToken(id));
        return id;
    }

    @Test
    public void postAndGetReachTheCallerWithTheirRequestCodes() throws Exception {
        // The cast picks the NetworkInterface constructor. Caller implements both interfaces, so
        // the call would otherwise be ambiguous.
        APIRequests apiRequests = new APIRequests(context, (NetworkInterface) caller);
        String base = urls.getAppBakeryBaseUrl();
        // Creates the participant over HTTP; the new id in its response is used by the next steps.
        apiRequests.callServer(base + URLS.PARTICIPANT_URL, Request.Method.POST,
                new JSONObject().put("first_name", "Ann").put("uuid", "u-1").toString(), new HashMap<String, String>(), 11);
        caller.await(11);
        int participantId = new JSONObject(caller.responses.get(11)).getInt("id");

        // The token request needs the id answered under code 11, so each step awaits the previous
        // answer before it is sent.
        apiRequests.callServer(base + URLS.CREATE_PARTICIPANT_TOKEN, Request.Method.POST,
                new JSONObject().put("participant_id", participantId).toString(), new HashMap<String, String>(), 12);
        caller.await(12);
        storeToken(new JSONObject(caller.responses.get(12)).getString("token"));

        JSONObject observation = new JSONObject().put("question_survey", 102).put("int_value", 4);
        JSONObject body = new JSONObject().put("participant_id", participantId)
                .put("observations", new JSONArray().put(observation));
        // The survey post and the read under 13 are sent without waiting between them, then each
        // is awaited by its own code, so they may answer in either order.
        apiRequests.callServer(base + URLS.SURVEY_URL(7), Request.Method.POST, body.toString(),
                new Security(context).getParticipantHeader(), 7);
        // The overload without a method or body; its answer is expected to be the participant's
        // own record.
        apiRequests.callServer(base + URLS.PARTICIPANT_URL, new Security(context).getParticipantHeader(), 13);
        caller.await(7);
        caller.await(13);

        assertTrue(new JSONObject(caller.responses.get(7)).getBoolean("success"));
        assertEquals("Ann", new JSONObject(caller.responses.get(13)).getString("first_name"));
        // The store keeps the observation with the survey id taken from the URL (7) and the
        // participant id, next to the posted fields.
        JsonObject kept = StandInServer.store().observations.get(0);
        assertEquals(102, kept.get("question_survey").getAsInt());
        assertEquals(7, kept.get("survey_id").getAsInt());
        assertEquals(participantId, kept.get("participant_id").getAsInt());
    }

    @Test
    public void unknownTokenReachesGetNetworkErrorAs401() throws Exception {
        // A token the store never issued. The post must be refused with 401, and no observation
        // may be kept.
        storeToken("not-issued");
        new APIRequests(context, (NetworkInterface) caller).callServer(urls.getAppBakeryBaseUrl() + URLS.SURVEY_URL(7), Request.Method.POST,
                "{\"observations\":[]}", new Security(context).getParticipantHeader(), 21);
        caller.await(21);

        assertNull(caller.responses.get(21));
        // networkResponse is present because the server did answer. In the server-down case below
        // it is null.
        assertEquals(401, caller.errors.get(21).networkResponse.statusCode);
        assertTrue(StandInServer.store().observations.isEmpty());
    }

    @Test
    public void serverDownReachesGetNetworkError() throws Exception {
        // With the server stopped the connection itself fails, so the error carries no HTTP
        // response.
        StandInServer.stop();
        new APIRequests(context, (NetworkInterface) caller).callServer(urls.getAppBakeryBaseUrl() + URLS.PARTICIPANT_URL,
                new HashMap<String, String>(), 31);
        caller.await(31);

        assertNotNull(caller.errors.get(31));
        assertNull(caller.errors.get(31).networkResponse);
    }

    @Test
    public void cancelRequestStopsTheReplyOfThatCodeOnly() throws Exception {
        // The VolleyInterface cast selects the string-tag callbacks, which cancelRequest works
        // with.
        APIRequests apiRequests = new APIRequests(context, (VolleyInterface) caller);
        String surveyUrl = urls.getAppBakeryBaseUrl() + URLS.SURVEY_URL_JSON("daily_pain");
        apiRequests.callServer(surveyUrl, new HashMap<String, String>(), "QUESTIONS");
        // Cancelled right after it is queued, before the looper runs any delivery.
        apiRequests.cancelRequest("QUESTIONS");
        apiRequests.callServer(surveyUrl, new HashMap<String, String>(), "OTHER");
        caller.await("OTHER");
        // After OTHER arrives, the looper is idled 30 more times 10 ms apart, about 300 ms, so
        // that a late QUESTIONS answer would have the chance to show up.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The daily_pain survey JSON on the store is expected to carry id 7.
        assertEquals(7, new JSONObject(caller.responses.get("OTHER")).getInt("id"));
        assertFalse(caller.responses.containsKey("QUESTIONS"));
        assertFalse(caller.errors.containsKey("QUESTIONS"));
    }

    @Test
    public void uploadAndDownloadRoundTripAFile() throws Exception {
        String participantId = enrol();
        // A created Activity is needed because downloadFile takes one.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // The content holds a CRLF and a line starting with two dashes. An upload that lets file
        // bytes be read as multipart framing would fail the byte comparison below.
        byte[] photoBytes = "image bytes\r\n--not a boundary".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), photoBytes);
        File pdf = new File(context.getCacheDir(), "consent.pdf");
        byte[] pdfBytes = "%PDF-1.4 consent".getBytes(StandardCharsets.UTF_8);
        Files.write(pdf.toPath(), pdfBytes);
        HashMap<String, String> header = new Security(context).getParticipantHeader();

        // uploadFile returns the HTTP status, 201 here. "105" goes in the question_survey field,
        // and the store files the upload under survey:7 for this participant.
        assertEquals(201, UploadUtils.uploadFile(urls.getAppBakeryBaseUrl() + URLS.SURVEY_URL(7), photo.getPath(), "105", "file_105_1.jpg", header));
        Store.StoredFile kept = StandInServer.store().latestFile(participantId, "survey:7");
        assertEquals("105", kept.fields.get("question_survey"));
        assertEquals("file_105_1.jpg", kept.fileName);
        assertArrayEquals(photoBytes, kept.data);

        // The consent PDF is sent with an empty question id. downloadFile then fetches from the
        // same URL and returns the saved file's path, whose bytes must match.
        assertEquals(201, UploadUtils.uploadFile(urls.getUploadPdfUrl(), pdf.getPath(), "", "signed.pdf", header));
        String saved = UploadUtils.downloadFile(urls.getUploadPdfUrl(), "downloaded.pdf", header, activity);
        assertArrayEquals(pdfBytes, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void failedTransfersReportFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        HashMap<String, String> unknown = new HashMap<>();
        unknown.put("Authorization", "Token not-issued");

        // The package resource path is an existing file, so the request reaches the server and
        // comes back 401 for the unissued token.
        assertEquals(401, UploadUtils.uploadFile(urls.getUploadPdfUrl(), context.getPackageResourcePath(), "", "signed.pdf", unknown));
        // A null file path gives -1 instead of an HTTP status.
        assertEquals(-1, UploadUtils.uploadFile(urls.getUploadPdfUrl(), null, "", "signed.pdf", unknown));
        // downloadFile returns an empty string on failure, both when the server refuses the token
        // and, after the stop, when it cannot be reached.
        assertEquals("", UploadUtils.downloadFile(urls.getUploadPdfUrl(), "downloaded.pdf", unknown, activity));
        StandInServer.stop();
        assertEquals("", UploadUtils.downloadFile(urls.getUploadPdfUrl(), "downloaded.pdf", unknown, activity));
    }

    @Test
    public void generateHashIsStableAndTellsInputsApart() {
        // Equal inputs give equal hashes, and first arguments one minute apart give different
        // hashes.
        assertEquals(Security.generateHash("2026-01-05 09:00", ""), Security.generateHash("2026-01-05 09:00", ""));
        assertFalse(Security.generateHash("2026-01-05 09:00", "").equals(Security.generateHash("2026-01-05 09:01", "")));
    }
}
