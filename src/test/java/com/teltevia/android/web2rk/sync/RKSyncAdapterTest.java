package com.teltevia.android.web2rk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.BgStandIn;
import com.teltevia.android.web2rk.MyApplication;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.data.SurveyContract;
import com.teltevia.android.web2rk.data.SurveyContract.SurveyEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Reply;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RKSyncAdapterTest {

    @After
    public void tearDown() {
        // MyApplication keeps the posted-survey list statically, so it is emptied here to keep
        // survey 77 from one test out of the next.
        StandInServer.stop();
        // Each test has a new application, as a new process would.
        MyApplication.getPostedSurveyList().clear();
    }

    @Test
    public void unsyncedRowsArePostedAndMarkedSyncedAndTheirFilesUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgStandIn.startWithParticipant(app);
        ContentResolver resolver = app.getContentResolver();
        // The test later expects the uploaded name to end in .mp4, the extension given here.
        File video = file(app, "walk.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Question 51 has a value and no file, so row() marks its file as already synced. Question
        // 52 has an empty value and a file path, so its file waits for an upload.
        resolver.insert(SurveyEntry.CONTENT_URI, row(51, "yes", null));
        resolver.insert(SurveyEntry.CONTENT_URI, row(52, "", video.getPath()));

        // The next two asserts expect the adapter to register the account named by the app's
        // string resources and to turn on automatic sync for the survey authority.
        RKSyncAdapter.initializeSyncAdapter(app);
        Account account = new Account(app.getString(R.string.web2rk_name), app.getString(R.string.account_type));
        assertEquals(account, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0]);
        assertTrue(ContentResolver.getSyncAutomatically(account, SurveyContract.AUTHORITY));

        // The sync is run directly on this thread rather than requested from the system, so the
        // test does not depend on the framework scheduling it.
        sync(app, account);

        BgStandIn.waitFor(() -> count(resolver, "is_synced=0") == 0 && count(resolver, "is_file_synced=0") == 0);
        // Two rows give only one observation, and the row with a file and an empty value is
        // expected to go up as a file instead.
        assertEquals(1, StandInServer.store().observations.size());
        JsonObject observation = StandInServer.store().observations.get(0);
        assertEquals(77, observation.get("survey_id").getAsInt());
        assertEquals(51, observation.get("question_survey").getAsInt());
        assertEquals("yes", observation.get("str_value").getAsString());
        assertEquals(1, StandInServer.store().files.size());
        // The expected name has the form file_<question>_<digits> with the local file's extension,
        // for example file_52_ followed by a number and then .mp4.
        assertTrue(StandInServer.store().files.get(0).fileName.matches("file_52_\\d+\\.mp4"));
    }

    @Test
    public void aReplyWithoutSuccessLeavesTheRowsForTheNextSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgStandIn.startWithParticipant(app);
        JsonObject failure = new JsonObject();
        failure.addProperty("success", false);
        AtomicInteger posts = new AtomicInteger();
        // Replaces the observations endpoint for survey 77 with one that answers {"success":
        // false} and counts each POST it receives.
        StandInServer.route("POST", StandInServer.API + "/surveys/77/observations/", StandInServer.Auth.NONE, request -> {
            posts.incrementAndGet();
            return Reply.json(failure);
        });
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(SurveyEntry.CONTENT_URI, row(51, "yes", null));

        sync(app, null);
        // Waits for the post and for survey 77 to leave the posted list after the unsuccessful
        // reply. The second sync below is then expected to post the same row again.
        BgStandIn.waitFor(() -> posts.get() == 1 && !MyApplication.getPostedSurveyList().contains(77));
        // The unsuccessful reply leaves the row unsynced for the next sync.
        assertEquals(1, count(resolver, "is_synced=0"));
        sync(app, null);
        BgStandIn.waitFor(() -> posts.get() == 2);
    }

    @Test
    public void aFileThatFailsStaysUnsyncedAfterAnotherUploads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgStandIn.startWithParticipant(app);
        ContentResolver resolver = app.getContentResolver();
        // Question 53 points at a file written here. Question 54 points at a path that is never
        // created, so its upload cannot succeed.
        resolver.insert(SurveyEntry.CONTENT_URI, row(53, "", file(app, "note.txt", new byte[]{'n', 'o', 't', 'e'}).getPath()));
        resolver.insert(SurveyEntry.CONTENT_URI, row(54, "", new File(app.getFilesDir(), "gone.txt").getPath()));

        sync(app, null);
        // Waits for the good file to reach the server and for at least one file flag to clear.
        // After that, only the missing file's row may remain unsynced.
        BgStandIn.waitFor(() -> StandInServer.store().files.size() == 1 && count(resolver, "is_file_synced=0") < 2);
        assertEquals(1, count(resolver, "is_file_synced=0 AND question_survey=54"));
    }

    /**
     * Writes the bytes into the app's files directory, overwriting any file of that name, and
     * returns the file.
     */
    private static File file(Application app, String name, byte[] data) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Builds the adapter directly and runs one sync with empty extras and a fresh SyncResult. The
     * provider client is closed afterwards.
     */
    private static void sync(Application app, Account account) {
        ContentProviderClient provider = app.getContentResolver().acquireContentProviderClient(SurveyContract.AUTHORITY);
        new RKSyncAdapter(app, true).onPerformSync(account, new Bundle(), SurveyContract.AUTHORITY, provider, new SyncResult());
        provider.close();
    }

    /**
     * Builds a row for survey 77 with a fixed type, data type and creation time. is_file_synced
     * starts at 1 when there is no file path, so only rows with a file wait for an upload.
     */
    private static ContentValues row(int question, String value, String filePath) {
        ContentValues values = new ContentValues();
        values.put(SurveyEntry.COLUMN_SURVEY_ID, 77);
        values.put(SurveyEntry.COLUMN_QUESTION_SURVEY, question);
        values.put(SurveyEntry.COLUMN_STRING_VALUE, value);
        values.put(SurveyEntry.COLUMN_INTEGER_VALUE, 0);
        values.put(SurveyEntry.COLUMN_DOUBLE_VALUE, 0);
        values.put(SurveyEntry.COLUMN_SURVEY_TYPE, "General");
        values.put(SurveyEntry.COLUMN_DATA_TYPE, "text");
        values.put(SurveyEntry.COLUMN_CREATED_ON, "2026-01-05 10:30:00");
        values.put(SurveyEntry.COLUMN_IS_FILE_SYNC, filePath == null ? 1 : 0);
        values.put(SurveyEntry.COLUMN_FILE_PATH, filePath);
        return values;
    }

    /**
     * Counts the survey rows matching a raw SQL where clause such as "is_synced=0".
     * Try-with-resources closes the cursor.
     */
    private static int count(ContentResolver resolver, String where) {
        try (Cursor cursor = resolver.query(SurveyEntry.CONTENT_URI, null, where, null, null)) {
            return cursor.getCount();
        }
    }
}
