package com.teltevia.android.web2rk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.work.ListenableWorker;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.BgStandIn;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Reply;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerHandlerTest {

    private Application app;
    /**
     * The survey cache holds unsent answers under survey ids and reads "{}" when empty. The
     * multimedia data reads "[]" when no upload is pending.
     */
    private SharedPrefMemory prefs;

    @Before
    public void setUp() throws Exception {
        // The handler is a process-wide singleton; each test has a new application.
        Field field = ServerHandler.class.getDeclaredField("serverHandler");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPrefMemory(app, Context.MODE_MULTI_PROCESS, true);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void formResultIsPostedAndLeavesTheCache() throws Exception {
        BgStandIn.startWithParticipant(app);
        // A cache left unreadable (here cut short) is started afresh.
        prefs.setSurveyCacheData("{\"5\":[");
        // Commit writes the broken value so the handler finds it when it reads the preferences.
        prefs.commit();
        // The three answers are a string, an integer and a date marked with data_type "date". The
        // asserts below expect them as str_value, int_value and date, in question order.
        JSONObject result = new JSONObject("{\"21\":{\"value\":\"yes\"},\"22\":{\"value\":4},\"23\":{\"value\":\"2024-05-01\",\"data_type\":\"date\"}}");

        ServerHandler.getServerHandler(app).sendDataToServer(result, "General", 7);

        // Waiting on both the observation count and the emptied cache keeps the asserts from
        // running before the handler has finished.
        BgStandIn.waitFor(() -> StandInServer.store().observations.size() == 3 && "{}".equals(prefs.getSurveyCacheData()));
        JsonObject first = StandInServer.store().observations.get(0);
        assertEquals(7, first.get("survey_id").getAsInt());
        assertEquals(21, first.get("question_survey").getAsInt());
        assertEquals("yes", first.get("str_value").getAsString());
        assertEquals("General", first.get("survey_type").getAsString());
        assertEquals(4, StandInServer.store().observations.get(1).get("int_value").getAsInt());
        assertEquals("2024-05-01", StandInServer.store().observations.get(2).get("date").getAsString());
    }

    @Test
    public void anErrorKeepsTheAnswersAndTheWorkerResendsThem() throws Exception {
        // The server is started without enrolling a participant, unlike the other tests.
        StandInServer.start();
        // No participant token yet: the server answers 401.
        AtomicInteger finished = finishedRequests();
        ServerHandler.getServerHandler(app).sendDataToServer(new JSONObject("{\"31\":{\"value\":\"no\"}}"), "General", 9);
        // A second survey before the first one's answer.
        ServerHandler.getServerHandler(app).sendDataToServer(new JSONObject("{\"32\":{\"value\":\"yes\"}}"), "General", 10);
        // Both requests must have finished before the cache is read, otherwise the check would
        // depend on timing.
        BgStandIn.waitFor(() -> finished.get() == 2);
        // Both surveys' answers are expected in the cache, so the second send must not replace the
        // first.
        assertTrue(prefs.getSurveyCacheData().contains("31") && prefs.getSurveyCacheData().contains("32"));
        assertTrue(StandInServer.store().observations.isEmpty());

        // Enrolling supplies the token, and the returned id is what every resent observation must
        // carry.
        String participantId = BgStandIn.enrol(app);
        // The hourly worker, built as WorkManager would build it, is what resends the cached
        // answers here.
        ListenableWorker.Result result = SyncDataWorkerTest.worker(app).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        BgStandIn.waitFor(() -> StandInServer.store().observations.size() == 2 && "{}".equals(prefs.getSurveyCacheData()));
        for (JsonObject observation : StandInServer.store().observations) {
            // Observations may arrive in either order, so the expected question and value are
            // chosen by survey id: 9 maps to question 31 with "no", and 10 maps to question 32
            // with "yes".
            assertEquals(observation.get("survey_id").getAsInt() == 9 ? 31 : 32, observation.get("question_survey").getAsInt());
            assertEquals(observation.get("survey_id").getAsInt() == 9 ? "no" : "yes", observation.get("str_value").getAsString());
            assertEquals(Integer.parseInt(participantId), observation.get("participant_id").getAsInt());
        }
    }

    @Test
    public void aReplyWithoutSuccessKeepsTheAnswers() throws Exception {
        BgStandIn.startWithParticipant(app);
        JsonObject failure = new JsonObject();
        failure.addProperty("success", false);
        // The observations route for survey 12 answers {"success": false} without checking
        // authorisation.
        StandInServer.route("POST", StandInServer.API + "/surveys/12/observations/", StandInServer.Auth.NONE, request -> Reply.json(failure));
        AtomicInteger finished = finishedRequests();

        ServerHandler.getServerHandler(app).sendDataToServer(new JSONObject("{\"51\":{\"value\":\"yes\"}}"), "General", 12);

        BgStandIn.waitFor(() -> finished.get() == 1);
        // The quoted key "12" is still in the cache after the unsuccessful reply.
        assertTrue(prefs.getSurveyCacheData().contains("\"12\""));
    }

    /** Counts the Volley requests whose reply or error has been delivered. */
    private AtomicInteger finishedRequests() {
        AtomicInteger finished = new AtomicInteger();
        // Volley sends REQUEST_FINISHED once per request, whether it ended with a reply or an
        // error.
        APIRequests.getQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        });
        return finished;
    }

    @Test
    public void aMediaAnswerIsUploadedToTheSurvey() throws Exception {
        BgStandIn.startWithParticipant(app);
        File photo = new File(app.getFilesDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        // A media answer is an entry with a file_path, and its value holds the file name.
        JSONObject result = new JSONObject().put("41", new JSONObject().put("value", "answer.png").put("file_path", photo.getPath()));

        ServerHandler.getServerHandler(app).sendDataToServer(result, "General", 11);

        BgStandIn.waitFor(() -> StandInServer.store().files.size() == 1 && "[]".equals(prefs.getMultiMediaData()));
        // The uploaded file is owned by the survey, written as survey:<id>, here survey:11.
        assertEquals("survey:11", StandInServer.store().files.get(0).owner);
        assertTrue(StandInServer.store().files.get(0).fileName.startsWith("file_41_"));
    }
}
