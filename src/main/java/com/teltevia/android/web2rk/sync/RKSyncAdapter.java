/*
 * Runs as an Android sync adapter that uploads survey answers stored in a content provider.
 * onPerformSync collects the survey ids that still have unsynced rows. For each id it posts that
 * survey's non-blank answers as JSON through APIRequests, then starts an UploadMedia task that
 * compresses and uploads the survey's files one by one. Volley replies come back to
 * getNetworkResponse or getNetworkError with the survey id, which mark rows synced on success and
 * release the id from the application's posted list. The static helpers create the sync account on
 * first use, turn on automatic sync, and request immediate or periodic syncs.
 */
package com.teltevia.android.web2rk.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.MyApplication;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.NetworkInterface;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.data.SurveyContract;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class RKSyncAdapter extends AbstractThreadedSyncAdapter implements NetworkInterface {
    private static final String AUTHORITY = "com.teltevia.android.web2rk.zingpainapp48.provider";
    private static final String PREFIX = "content://"+AUTHORITY+"/";
    /**
     * Used by configurePeriodicSync, where the interval and flex time are both in seconds, so 20
     * asks for a sync roughly every 20 seconds.
     */
    public static final int SYNC_INTERVAL = 20;
    public static final int SYNC_FLEXTIME = SYNC_INTERVAL;
    boolean isPosted=false, firstPost=false;
    public static final int REQ_POST_DATA = 6001;
    /**
     * Set by the first constructor and used by postSurveyObservations and uploadFileData for
     * shared preferences, URLs, headers and the compressor.
     */
    Context context;
    boolean isTimerFinished = false;
    int surveyCount = 0;
    /**
     * Set by postSurveyObservations and later read by getNetworkResponse for its update, so a
     * reply relies on a post having run in this instance first.
     */
    private Uri surveyUrl;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * Replaced on every onPerformSync so postSurveyObservations queries through the client handed
     * to the current sync.
     */
    private ContentProviderClient providerClient;
    private static final String SERVERLOCATION = "survey_id";
    private static final String CALLTO = "call_to";


    /**
     * Entries include the leading dot because uploadFileData takes the extension from the last '.'
     * onward. Matching is exact, so ".MP4" is not found and such a file is uploaded uncompressed.
     */
    private List<String> videoFormats = new ArrayList<String>(){{
        add(".mp4");
        add(".mpeg");
        add(".flv");
        add(".wmv");
        add(".avi");
    }};


    private List<String> imageFormats = new ArrayList<String>(){{
        add(".png");
        add(".jpeg");
        add(".jpg");
        add(".tiff");
        add(".bmp");
    }};

    public RKSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    public RKSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    /**
     * Expedited and manual flags ask the framework to run this sync at once, outside the periodic
     * schedule. onPerformSync reads neither extra; it picks surveys from the table itself.
     */
    public static void syncImmediately(Context context,int server, String call_to) {
        Bundle bundle = new Bundle();
        bundle.putInt(SERVERLOCATION, server);
        bundle.putString(CALLTO,call_to);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(getSyncAccount(context),
                context.getString(R.string.authority), bundle);
    }

    public static void configurePeriodicSync(Context context, int syncInterval, int flexTime) {
        Account account = getSyncAccount(context);
        String authority = context.getString(R.string.authority);
        // KITKAT is API 19. From there a SyncRequest lets the framework place the run anywhere
        // inside the flex window, while older versions only take a fixed poll frequency.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // we can enable inexact timers in our periodic sync
            SyncRequest request = new SyncRequest.Builder().
                    syncPeriodic(syncInterval, flexTime).
                    setSyncAdapter(account, authority).
                    setExtras(new Bundle()).build();
            ContentResolver.requestSync(request);
        } else {
            ContentResolver.addPeriodicSync(account,
                    authority, new Bundle(), syncInterval);
        }
    }

    /**
     * A null password means the account was never added. It is added with an empty password, so on
     * later calls getPassword returns "" and onAccountCreated does not run again. The method
     * returns null only when adding the account fails.
     */
    public static Account getSyncAccount(Context context) {
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        Context.ACCOUNT_SERVICE);

        // Create the account type and default account
        Account newAccount = new Account(
                context.getString(R.string.web2rk_name), context.getString(R.string.account_type));

        // If the password doesn't exist, the account doesn't exist
        if (null == accountManager.getPassword(newAccount)) {
            /*
             * Add the account and account type, no password or user data
             * If successful, return the Account object, otherwise return null.
             */
            if (!accountManager.addAccountExplicitly(newAccount, "", null)) {
                return null;
            }

            // The first sync requested here calls getSyncAccount again, but the account now
            // exists, so the call does not recurse.
            onAccountCreated(newAccount, context);

        }
        return newAccount;
    }

    private static void onAccountCreated(Account newAccount, Context context) {
        ContentResolver.setSyncAutomatically(newAccount, context.getString(R.string.authority), true);
        /*
         * Finally, let's do a sync to get things started
         */
        syncImmediately(context, 0, null);

    }

    /**
     * Calling getSyncAccount creates the account on first launch. That turns on automatic sync and
     * starts an initial sync, and does nothing on later launches.
     */
    public static void initializeSyncAdapter(Context context) {
        getSyncAccount(context);
    }

    /*
     * Specify the columns to return in the cursor
     */
    private static final String[] SURVEY_PROJECTION = {
            "question_survey",
            "str_value",
            "survey_id",
            "is_synced",
            "created_on",
            "double_value",
            "int_value",
            "survey_type",
            "data_type"
    };
    // Constants representing column positions from the projection.
    private static final int INDEX_COLUMN_QUESTION_SURVEY = 0;
    /**
     * Each index must equal its column's position in SURVEY_PROJECTION; reordering the array
     * without these constants makes postSurveyObservations read the wrong columns.
     */
    private static final int INDEX_COLUMN_STRING_VALUE = 1;
    private static final int INDEX_COLUMN_SURVEY_ID = 2;
    private static final int INDEX_COLUMN_IS_SYNC = 3;
    private static final int INDEX_COLUMN_CREATED_ON = 4;
    private static final int INDEX_COLUMN_DOUBLE_VALUE = 5;
    private static final int INDEX_COLUMN_INTEGER_VALUE = 6;
    private static final int INDEX_COLUMN_SURVEY_TYPE = 7;
    private static final int INDEX_COLUMN_DATA_TYPE = 8;





    /*
     * Specify the columns to return in the cursor for the file
     */
    private static final String[] SURVEY_PROJECTION_FILE = {
            "question_survey",
            "file_path",
            "survey_id",
            "survey_type",
            "is_file_synced"
    };
    // Constants representing column positions from the projection.
    private static final int FILE_INDEX_COLUMN_QUESTION_SURVEY = 0;
    /**
     * Positions in SURVEY_PROJECTION_FILE. uploadFileData reads file_path through
     * FILE_INDEX_COLUMN_FILE_PATH.
     */
    private static final int FILE_INDEX_COLUMN_FILE_PATH = 1;
    private static final int FILE_INDEX_COLUMN_SURVEY_ID = 2;
    private static final int FILE_INDEX_COLUMN_IS_FILE_SYNC = 3;



    /**
     * Collects each survey id that still has rows with is_synced=0, highest _id first. Ids already
     * in the application's posted list are skipped, so a later sync in the same process does not
     * post the survey again while its response is pending. An id leaves that list when its reply or
     * error arrives, or when its post fails before it is sent.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras,
                              String authority, ContentProviderClient provider, SyncResult syncResult) {
        ArrayList<Integer> surveyIDs = new ArrayList<Integer>();
        Uri surveyUrl = SurveyContract.SurveyEntry.CONTENT_URI;
        // Kept in a field so postSurveyObservations, which is called from the loop below, can
        // query through the same client.
        this.providerClient = provider;
        try {
            final String[] SURVEY_PROJECTION_SURVEY_ID = {
                    "survey_id",
            };
            Cursor cursor = providerClient.query(surveyUrl, SURVEY_PROJECTION_SURVEY_ID,
                    "is_synced=0", null, "_id desc");
            // A survey has one row per answer, so the same id repeats. The surveyIDs check keeps
            // one entry per survey, and "_id desc" puts the newest surveys first.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                if (!surveyIDs.contains(id) && !MyApplication.getPostedSurveyList().contains(id)){
                    surveyIDs.add(id);
                    // The id is marked before posting so a sync that starts while this one is
                    // still waiting for replies skips it.
                    MyApplication.addToPostedSurveyList(id);
                }
            }
            cursor.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.i("Web2rk", "Sync Adapter survey sync: " +surveyIDs);
        for (Integer id : surveyIDs){
            try {
                postSurveyObservations(id);
                // The media upload starts right after the post is queued and does not wait for the
                // post's result.
                new UploadMedia().execute(id); // Media files are uploaded in a separate task
            } catch (RemoteException | JSONException e) {
                MyApplication.getPostedSurveyList().remove(id);
                e.printStackTrace();
            }
        }
    }


        /**
         * Builds one JSON body with participant_id and an observations array holding this survey's
         * unsynced rows. It then posts the body, and the reply arrives through getNetworkResponse
         * or getNetworkError with surveyID.
         */
        private void postSurveyObservations(int surveyID) throws RemoteException, JSONException {
            surveyUrl = SurveyContract.SurveyEntry.CONTENT_URI;
            Cursor cursor = providerClient.query(surveyUrl, SURVEY_PROJECTION,
                    "survey_id=" + surveyID + " AND is_synced=0", null, null);
            // Multi-process mode is used because the sync adapter may run in a process other than
            // the app's screens.
            SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("participant_id", sharedPrefMemory.getPaticipantId());
            JSONArray jsonArray = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                int question_survey = cursor.getInt(INDEX_COLUMN_QUESTION_SURVEY);
                String string_value = cursor.getString(INDEX_COLUMN_STRING_VALUE);
                String created_on = cursor.getString(INDEX_COLUMN_CREATED_ON);
                double double_value = cursor.getDouble(INDEX_COLUMN_DOUBLE_VALUE);
                int int_value = cursor.getInt(INDEX_COLUMN_INTEGER_VALUE);
                String survey_type = cursor.getString(INDEX_COLUMN_SURVEY_TYPE);
                String data_type = cursor.getString(INDEX_COLUMN_DATA_TYPE);
                // A row with blank text, int 0 and double 0 is left out. If every row is blank,
                // the survey is still posted with an empty array, and a success reply marks those
                // blank rows synced too.
                if(isQuestionEmpty(string_value,int_value,double_value))
                    continue;
                // Rows of type date or time repeat their text under a "date" or "time" key beside
                // str_value.
                if (data_type.equals("date")) {
                    object.put("date", string_value);
                }
                if (data_type.equals("time")) {
                    object.put("time", string_value);
                }
                object.put("question_survey", question_survey);
                object.put("str_value", string_value);
                object.put("concept_value", "");
                // Converts the stored "yyyy-MM-dd HH:mm:ss" text to ISO style with a time zone
                // offset.
                object.put("entry_date", getDateTime(created_on));
                object.put("double_value", double_value);
                object.put("int_value", int_value);
                object.put("survey_type", survey_type);
                jsonArray.put(object);
            }
            jsonObject.putOpt("observations", jsonArray);
            Log.i("postObservation", String.valueOf(jsonObject));
            cursor.close();
            String url = new URLS(context).getAppBakeryBaseUrl() + URLS.SURVEY_URL(surveyID);// SubmitSurvey url
            HashMap<String, String> httpheaders = new Security(context).getParticipantHeader();
            // Passing this as the NetworkInterface routes the reply to getNetworkResponse or
            // getNetworkError, with surveyID as the request id.
            new APIRequests(context, this).callServer(url, Request.Method.POST, String.valueOf(jsonObject), httpheaders, surveyID);
        }

    // Upload new data for the file uploading.

    private String Observation_url;
    /**
     * Runs on the UploadMedia background thread. Index 0 is question_survey in both projections,
     * so INDEX_COLUMN_QUESTION_SURVEY reads the correct column here. It may run after
     * onPerformSync has returned and its client was released, so it uses the content resolver.
     */
    private void uploadFileData(int surveyID) throws RemoteException, JSONException {
        // The same survey table as the answer rows, filtered here by is_file_synced rather than
        // is_synced.
        Uri surveyUrl = SurveyContract.SurveyEntry.CONTENT_URI;
        Cursor cursor = getContext().getContentResolver().query(surveyUrl, SURVEY_PROJECTION_FILE,
                "survey_id=" + surveyID + " AND is_file_synced=0", null, null);
        SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(getContext(), Context.MODE_MULTI_PROCESS, true);
        Log.i("Web2rk","file cursor.getCount())");
        Log.i("Web2rk", String.valueOf(cursor.getCount()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("participant_id", sharedPrefMemory.getPaticipantId());
        JSONArray jsonArray = new JSONArray();
        while (cursor.moveToNext()) {
            JSONObject object = new JSONObject();
            int question_survey = cursor.getInt(INDEX_COLUMN_QUESTION_SURVEY);
            String string_file = cursor.getString(FILE_INDEX_COLUMN_FILE_PATH);
            Log.i("Web2rk", String.valueOf(cursor.getInt(INDEX_COLUMN_QUESTION_SURVEY)));
            Log.i("Web2rk", cursor.getString(FILE_INDEX_COLUMN_FILE_PATH));
            object.put("question_survey", question_survey);
            object.put("file_path",string_file);
            jsonArray.put(object);
        }
        jsonObject.putOpt("file observations", jsonArray);
        cursor.close();
        String url = new URLS(context).getAppBakeryBaseUrl() + URLS.SURVEY_URL(surveyID);// SubmitSurvey url
        // Each file is uploaded and marked on its own, so one failed upload leaves only its own
        // row at is_file_synced=0.
        if(jsonArray.length()> 0){
            for(int index=0;index<jsonArray.length();index++){
                JSONObject obj = jsonArray.getJSONObject(index);
                Observation_url = new URLS(context).getAppBakeryBaseUrl() + URLS.SURVEY_URL(surveyID);// SubmitSurvey url
                String filePath = obj.optString("file_path");
                Log.i("Web2rk","File path to be uploaded: " + filePath);
                String questionId = String.valueOf(obj.optInt("question_survey"));
                // Only logged, because the substring below overwrites it. When the path has no
                // '.', lastIndexOf gives -1 and substring throws, so this value without a dot is
                // kept and matches neither format list.
                String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                Log.i("Web2rk","file extension " + extension);
                try {
                    // Takes the text from the last '.' onward, dot included. For example,
                    // ".../clip.mp4" gives ".mp4".
                    extension = filePath.substring(filePath.lastIndexOf("."));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // The server-side name joins the question id and the current milliseconds. For
                // question 12 and a .jpg file, that gives "file_12_<millis>.jpg".
                String uploadedfileName= "file_"+questionId+"_"+new Date().getTime()+extension;
                if(videoFormats.contains(extension)){
                    try {
                        // Compression writes a copy into DCIM on external storage and returns its
                        // path, so the compressed copy is what gets uploaded.
                        filePath = SiliCompressor.with(context).compressVideo(filePath, Environment.getExternalStorageDirectory()+"/DCIM/");
                    } catch (URISyntaxException e) {
                        filePath = null;
                        e.printStackTrace();
                    }
                }else if(imageFormats.contains(extension)){
                    // The image compressor takes the source as a file URI string rather than a
                    // plain path.
                    filePath = SiliCompressor.with(context).compress(String.valueOf(Uri.fromFile(new File(filePath))),
                            new File(Environment.getExternalStorageDirectory()+"/DCIM/", ""));
                }
                int statusCode = UploadUtils.uploadFile(Observation_url, filePath, questionId, uploadedfileName, new Security(context).getParticipantHeader());
                Log.i("Web2rk","File Name:"+uploadedfileName+"\nStatus Code got for file upload: " + statusCode);
                // 200 and 201 count as success. The update marks only this file's row.
                if(statusCode==200 ||statusCode==201){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_file_synced",
                            1);
                    // The row is matched by the path read from the table, not by filePath, which
                    // may now point to the compressed copy.
                    getContext().getContentResolver().update(surveyUrl,contentValues,
                            "survey_id=" + surveyID + " AND is_file_synced=0 AND file_path=?",
                            new String[]{obj.optString("file_path")});
                }
            }
        }


    }
    /**
     * Returns true only when all three values are empty: blank or null text, int 0 and double 0.
     * For example, "" with int 3 is kept.
     */
    private boolean isQuestionEmpty(String string_value, int int_value, double double_value) {
        if(StringUtil.isBlank(string_value) && int_value == 0 && double_value == 0)
            return true;
        else
            return false;
    }

    /**
     * A JSON reply whose "success" is true marks every unsynced row of the survey as synced. Any
     * other reply leaves the rows at is_synced=0, and the survey is posted again by a later sync.
     * The reply comes after onPerformSync has returned, so the update goes through the content
     * resolver rather than the sync's released client.
     */
    @Override
    public void getNetworkResponse(String response, int surveyID) {
        Log.i("Web2rk", "Sync Adapter response: " +response);
        try {
            // optBoolean gives false when "success" is missing. A reply that is not a JSON object
            // throws and is only logged, but the id is still released below.
            boolean success = new JSONObject(response).optBoolean("success");
            Log.i("networkResult", "success for is   " + surveyID);
            if (success) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_synced",
                        1);
                // The update goes through surveyUrl, the field last set by postSurveyObservations.
                getContext().getContentResolver().update(surveyUrl,contentValues,
                        "survey_id=" + surveyID + " AND is_synced=0",
                        null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id is released on every reply, so the next sync can pick up any rows still at
        // is_synced=0.
        MyApplication.getPostedSurveyList().remove(Integer.valueOf(surveyID));
    }

    /**
     * Logs and takes the id off the posted list. The rows stay at is_synced=0, so a later sync
     * posts them again.
     */
    @Override
    public void getNetworkError(final VolleyError error, int surveyID) {
        // Volley leaves networkResponse null when no HTTP reply arrived, for example after a
        // timeout or with no connection. In that case only the generic line is logged.
        NetworkResponse networkResponse = error.networkResponse;
        Log.i("networkResult", "call fails for is   ");
        if (networkResponse != null && networkResponse.data != null) {
            Log.i("Web2rk", "data" + new String(networkResponse.data) + networkResponse.statusCode);

        }
        MyApplication.getPostedSurveyList().remove(Integer.valueOf(surveyID));
    }

    /**
     * Both formats use the device's default time zone. The output pattern adds the zone offset
     * after the seconds, with 'T' between the date and the time.
     */
    private String getDateTime(String created_on) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = null;
        try {
            date = sdf.parse(created_on);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df.format(date);
    }


    /**
     * Started once per posted survey. AsyncTask.execute runs these tasks one after another on a
     * single background thread, so the surveys' media uploads do not overlap.
     */
    public class UploadMedia extends AsyncTask<Integer,Void, Void>{
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                uploadFileData(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



}
