package com.teltevia.android.web2rk.dashboard.DataDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.BuildConfig;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.StandInServer;
import standin.Store;

/** "Download my data" (DownloadData) and its "save to files" entry (SavetoPhone). */
@RunWith(RobolectricTestRunner.class)
public class SettingsDownloadDataTest {

    Context context;
    String participantId;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it resolved in a static cache; each test has new folders.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        Store store = StandInServer.store();
        JsonObject fields = new JsonObject();
        fields.addProperty("first_name", "Ada");
        // The id is kept as a string for preferences; the download test parses it to tag
        // observations as this participant's or another's.
        participantId = store.addParticipant(fields).get("id").getAsString();
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setPaticipantId(participantId);
        prefs.setParticipantToken(store.issueToken(participantId));
        prefs.commit();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * A new instance per call, used only to read back what the activity committed.
     */
    private SharedPrefMemory prefs() {
        return new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, false);
    }

    /** Runs the main looper until the download's progress view is gone again. */
    public static void awaitDownload(Activity activity) throws InterruptedException {
        // The do-while always runs at least one looper pass before looking at the view. So if the
        // progress view never became visible, the loop ends after one pass; otherwise it fails
        // after 15 seconds.
        long deadline = System.currentTimeMillis() + 15000;
        do {
            assertTrue("download did not end", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.findViewById(R.id.progress_view).getVisibility() == View.VISIBLE);
    }

    private File savedFile(String text) throws IOException {
        // The name follows the pattern the download itself writes, as checked by the endsWith
        // test: the app name followed by "_datafile.zip".
        File file = new File(context.getFilesDir(), context.getString(R.string.web2rk_name) + "_datafile.zip");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.seDataFilePath(file.getAbsolutePath());
        // The fixed date is what the share test expects to find in the date row.
        prefs.setDataDownloadedDate("01-02-26");
        prefs.commit();
        return file;
    }

    @Test
    public void downloadSavesTheZipOfTheParticipantsObservationsAndShowsTheDate() throws Exception {
        JsonObject observation = new JsonObject();
        observation.addProperty("question_survey", 501);
        observation.addProperty("str_value", "tired, but fine");
        observation.addProperty("participant_id", Integer.parseInt(participantId));
        observation.addProperty("survey_id", 7);
        StandInServer.store().observations.add(observation);
        // A copy under the next participant id with "not mine" as its value must be left out of
        // this participant's export.
        JsonObject someoneElses = observation.deepCopy();
        someoneElses.addProperty("participant_id", Integer.parseInt(participantId) + 1);
        someoneElses.addProperty("str_value", "not mine");
        StandInServer.store().observations.add(someoneElses);

        DownloadData activity = Robolectric.buildActivity(DownloadData.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_downloadReport).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_sharedata).getVisibility());

        // Before the download, only the download row is visible and the share row is hidden; the
        // click starts the request.
        activity.findViewById(R.id.txt_downloadReport).performClick();
        awaitDownload(activity);

        String path = prefs().getDataFilePath();
        assertTrue(path.endsWith("_datafile.zip"));
        String csv;
        // Only the first entry is read; it must be observations.csv.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("observations.csv", entry.getName());
            csv = new String(readAll(zip), StandardCharsets.UTF_8);
        }
        // The value is quoted because it contains a comma, so the CSV keeps it as one field.
        assertTrue(csv, csv.contains("\"tired, but fine\""));
        assertFalse(csv, csv.contains("not mine"));

        assertEquals(View.GONE, activity.findViewById(R.id.txt_downloadReport).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_sharedata).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_deletereport).getVisibility());
        String shownDate = ((android.widget.TextView) activity.findViewById(R.id.txt_dwnldate)).getText().toString();
        // The date row shows the downloaddate text, a space, and the stored date, which has the
        // two-digits-dash form such as 01-02-26.
        assertEquals(context.getString(R.string.downloaddate) + " " + prefs().getDataDownloadedDate(), shownDate);
        assertTrue(prefs().getDataDownloadedDate().matches("\\d\\d-\\d\\d-\\d\\d"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedDownloadKeepsTheDownloadRowAndSaysSo() throws Exception {
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        // The server does not know this token, so the download fails: the path stays empty, the
        // toast reports it and the rows stay as before.
        prefs.setParticipantToken("unknown-token");
        prefs.commit();

        DownloadData activity = Robolectric.buildActivity(DownloadData.class).setup().get();
        activity.findViewById(R.id.txt_downloadReport).performClick();
        awaitDownload(activity);

        assertEquals("", prefs().getDataFilePath());
        assertEquals("Couldn't Download File", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_downloadReport).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_sharedata).getVisibility());
    }

    @Test
    public void shareOffersTheAppsThatTakeTheZipAndSaveToFiles() throws Exception {
        File file = savedFile("zip bytes");
        // Registers a mail app for the same ACTION_SEND with the zip's content URI and type, so
        // the package manager offers it for the share.
        Uri uri = FileProvider.getUriForFile(context, BuildConfig.FILE_PROVIDER, file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setDataAndType(uri, "application/zip");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, mailApp);

        DownloadData activity = Robolectric.buildActivity(DownloadData.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_sharedata).getVisibility());
        assertEquals(context.getString(R.string.downloaddate) + " 01-02-26",
                ((android.widget.TextView) activity.findViewById(R.id.txt_dwnldate)).getText().toString());
        Intent chooser = share(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail app becomes the chooser's main target, with the file's URI as the stream, and
        // SavetoPhone is the only extra initial intent.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("org.example.mail", "org.example.mail.Compose"), target.getComponent());
        assertEquals(uri, target.getParcelableExtra(Intent.EXTRA_STREAM));
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, extra.length);
        assertEquals(SavetoPhone.class.getName(), ((Intent) extra[0]).getComponent().getClassName());
    }

    @Test
    public void shareWithNoAppForTheZipOffersSaveToFiles() throws Exception {
        savedFile("zip bytes");
        Intent chooser = share(Robolectric.buildActivity(DownloadData.class).setup().get());

        // With no app found, SavetoPhone becomes the main target and the initial intents are
        // empty.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SavetoPhone.class.getName(), target.getComponent().getClassName());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    /** Shares the saved file, confirming the dialog, and returns the chooser that is started. */
    private static Intent share(DownloadData activity) {
        // The share click opens a confirmation dialog, and only its positive button starts the
        // chooser; the looper is run so that start is recorded.
        activity.findViewById(R.id.txt_sharedata).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void saveToFilesCopiesTheZipWhereTheUserPicks() throws Exception {
        savedFile("the participant's zip");
        SavetoPhone activity = Robolectric.buildActivity(SavetoPhone.class).setup().get();
        // On setup, SavetoPhone asks for a document with ACTION_CREATE_DOCUMENT and a zip type,
        // for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        assertEquals("application/zip", pick.getType());

        Uri picked = Uri.parse("content://org.example.documents/document/picked.zip");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registering a stream for the picked URI makes the copy land in this byte array.
        shadowOf(context.getContentResolver()).registerOutputStream(picked, saved);
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));

        // The bytes written must equal the saved file's text exactly, and the activity finishes
        // once it is done.
        assertEquals("the participant's zip", saved.toString("UTF-8"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheFileAndOffersTheDownloadAgain() throws Exception {
        File file = savedFile("zip bytes");
        DownloadData activity = Robolectric.buildActivity(DownloadData.class).setup().get();
        activity.findViewById(R.id.txt_deletereport).performClick();
        // Delete also asks for confirmation; after the positive button and a looper pass, the file
        // is gone and the screen is back to offering the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(file.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_downloadReport).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_sharedata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_dwnldate).getVisibility());
    }

    /**
     * Reads in 4096-byte chunks until read returns -1. On a ZipInputStream that is the end of the
     * current entry, not of the whole zip.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
