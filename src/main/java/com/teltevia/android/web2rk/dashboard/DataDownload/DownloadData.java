/*
 * Lets the participant fetch a data zip from the server, then share it or delete it, with the
 * screen switching between a download state and a share/delete state. The shared state is the file
 * path stored in SharedPrefMemory. onCreate, the background task, exportReport and deleteReport
 * each re-read it, and each counts a file as present only when the path is non-empty and the file
 * exists. Tapping Download runs the downloadDataFile task, whose result decides which actions are
 * visible and saves the path and date. Share and Delete each pass through a yes/no dialog before
 * exportReport builds the app chooser or deleteReport removes the file.
 */
package com.teltevia.android.web2rk.dashboard.DataDownload;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.teltevia.android.researchdroid.Forms.Utils.FormUtils;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.AppUtils;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DownloadData extends AppCompatActivity implements View.OnClickListener {

    CircularProgressView progressView;
    ImageView mbackbutton;
    /**
     * Action texts and the date label; which of them are visible follows whether a downloaded file
     * exists.
     */
    TextView mTextinfo, mDownloadReport, mExportReport, mDeleteReport, mBackButtonLabel, mDownloadDate;
    /**
     * Separators between the actions, shown and hidden together with the actions they border.
     */
    View viewtextSeparator, viewExportSeparator, viewDeleteSeparator, viewDownloadSeparator;
    SharedPrefMemory sharedPreferences;
    /**
     * filepath is overwritten by every method that reads the preference, including the background
     * task, so each method re-reads it before use rather than relying on the field; the two event
     * strings are fixed in onCreate and passed to every trackEvent call.
     */
    String filepath, mEventName, mEventParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(FormUtils.darkenColor(getResources().getColor(R.color.colorAccent), .7f));
        }
        setContentView(R.layout.activity_download_data);
        mEventName = "Request Data";
        mEventParameter = "Title Clicked";

        mTextinfo = findViewById(R.id.txt_info);
        mDownloadReport = findViewById(R.id.txt_downloadReport);
        mExportReport = findViewById(R.id.txt_sharedata);
        mDeleteReport = findViewById(R.id.txt_deletereport);
        mBackButtonLabel = findViewById(R.id.back_button_label);

        viewtextSeparator = findViewById(R.id.viewtextSeparator);
        viewDownloadSeparator = findViewById(R.id.viewDownloadSeparator);
        viewExportSeparator = findViewById(R.id.viewExportSeparator);
        viewDeleteSeparator = findViewById(R.id.viewDeleteSeparator);
        mDownloadDate = findViewById(R.id.txt_dwnldate);

        mDownloadReport.setOnClickListener(this);
        mExportReport.setOnClickListener(this);
        mDeleteReport.setOnClickListener(this);

        mbackbutton = findViewById(R.id.activity_back_button);
        mbackbutton.clearColorFilter();
        mbackbutton.setColorFilter(getResources().getColor(R.color.white));
        mbackbutton.setOnClickListener(this);
        mBackButtonLabel.setOnClickListener(this);

        // Holds the downloaded file's path and download date across launches of this screen.
        sharedPreferences = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        progressView = findViewById(R.id.progress_view);

        filepath = sharedPreferences.getDataFilePath();
        // With no usable file, only the download action and its separators are shown. An empty
        // path gives a File whose exists() is false, so an empty path lands in this branch
        // whichever test runs first.
        if (!new File(filepath).exists() || filepath.equals("")) {
            mDownloadReport.setVisibility(View.VISIBLE);
            viewtextSeparator.setVisibility(View.VISIBLE);
            viewDownloadSeparator.setVisibility(View.VISIBLE);
        } else {
            mExportReport.setVisibility(View.VISIBLE);
            mDeleteReport.setVisibility(View.VISIBLE);
            viewDownloadSeparator.setVisibility(View.VISIBLE);
            viewExportSeparator.setVisibility(View.VISIBLE);
            viewDeleteSeparator.setVisibility(View.VISIBLE);
            mDownloadDate.setVisibility(View.VISIBLE);
            // The date shown is the one onPostExecute saved on the last successful download, in
            // MM-dd-yy form.
            mDownloadDate.setText(getResources().getString(R.string.downloaddate) + " " + sharedPreferences.getDataDownloadedDate());
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and its label both close the screen; Share and Delete open a confirmation
        // dialog first, while Download starts at once.
        switch (v.getId()) {
            case R.id.activity_back_button:
            case R.id.back_button_label:
                finish();
                break;

            case R.id.txt_downloadReport:

                // A new task object is needed on every tap because an AsyncTask instance can be
                // executed only once.
                new downloadDataFile().execute();
                break;

            case R.id.txt_deletereport:
                showDeleteAlert();
                break;

            case R.id.txt_sharedata:
                showShareAlert();
                break;
        }

    }

    /**
     * Removes the stored file if present and returns the screen to the download state. The path
     * saved in preferences is left as it is; later checks treat it as missing because the file no
     * longer exists.
     */
    private void deleteReport() {
        filepath = sharedPreferences.getDataFilePath();
        if (new File(filepath).exists() && !filepath.equals("")) {
            // The boolean result of delete() is not checked, so the screen switches to the
            // download state either way.
            new File(filepath).delete();
        }
        // Only the in-memory copy of the path is reset here.
        filepath = "";
        viewtextSeparator.setVisibility(View.VISIBLE);
        viewDownloadSeparator.setVisibility(View.VISIBLE);
        viewExportSeparator.setVisibility(View.GONE);
        viewDeleteSeparator.setVisibility(View.GONE);
        mDownloadReport.setVisibility(View.VISIBLE);
        mExportReport.setVisibility(View.GONE);
        mDeleteReport.setVisibility(View.GONE);
        mDownloadDate.setVisibility(View.GONE);
    }

    /**
     * Re-reads the stored path so that a file that is gone ends in a toast rather than a chooser
     * with nothing to attach.
     */
    private void exportReport() {

        filepath = sharedPreferences.getDataFilePath();

        if (!new File(filepath).exists() || filepath.equals("")) {
            Toast.makeText(getApplicationContext(), "File doesn't exist", Toast.LENGTH_SHORT).show();
        } else {
            createIntentList(filepath);
        }
    }

    /**
     * Builds a share chooser with one explicit entry for every activity that accepts an
     * ACTION_SEND of this zip, plus an in-app Save to Files entry. Each entry is a LabeledIntent
     * carrying that app's own label and icon.
     */
    @SuppressLint("WrongConstant")
    private void createIntentList(String path) {

        File dataFile = new File(path);
        PackageManager pm = this.getApplicationContext().getPackageManager();

        /*Contains file name as a part of intent*/
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // getUriForFile turns the file into a content URI under this authority, which must match a
        // FileProvider declared in the manifest; a file outside that provider's configured paths
        // makes it throw IllegalArgumentException.
        Uri intentUri = FileProvider.getUriForFile(DownloadData.this, "com.teltevia.android.web2rk.zingpainapp48.file_provider", dataFile);
        shareIntent.setDataAndType(intentUri, "application/zip");
        shareIntent.putExtra(Intent.EXTRA_STREAM, intentUri);
        // The read grant lets a receiving app open the content URI instead of failing on a
        // permission check.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Flags of 0 apply no MATCH_DEFAULT_ONLY filter, so matching activities without the
        // DEFAULT category are listed too.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(shareIntent, 0);

        List<Intent> list = new ArrayList<Intent>();

        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resInfo = resolveInfoList.get(i);
            String packageName = resInfo.activityInfo.packageName;
            Intent intent = new Intent();
            // setComponent and setPackage pin each intent to exactly this activity, so picking the
            // entry opens it directly.
            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, intentUri);

            // For this one package only the MIME type is set and the URI travels in EXTRA_STREAM
            // alone; every other app also gets the URI as the intent's data.
            if (packageName.equalsIgnoreCase("com.google.android.gm")) {
                intent.setType("application/zip");
            } else {
                intent.setDataAndType(intentUri, "application/zip");
            }

            // Label and icon are taken from the resolved activity, so each entry looks like the
            // app it opens.
            list.add(new LabeledIntent(intent, packageName, resInfo.loadLabel(pm), resInfo.getIconResource()));
        }

        // Explicit intent for the in-app SavetoPhone activity, offered alongside the external
        // apps.
        Intent savetoPhone = new Intent(this.getApplicationContext(), SavetoPhone.class);
        // With apps A, B and C the list becomes A, Save, B, C. A is then removed as the chooser's
        // main intent, and Save, B and C are shown as extra entries. With no app, Save is the
        // chooser's main intent alone.
        list.add(Math.min(1, list.size()), new LabeledIntent(savetoPhone, this.getPackageName(), getResources().getString(R.string.savetofiles), R.drawable.ic_phone));
        // createChooser takes exactly one main intent, so the first list entry is removed to fill
        // that role, under the fixed title Share.
        Intent chooser = Intent.createChooser(list.remove(0), "Share");
        // The remaining entries are passed as EXTRA_INITIAL_INTENTS, typed as a LabeledIntent
        // array so the chooser shows their labels and icons.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new LabeledIntent[list.size()]));
        startActivity(chooser);
    }

    /*class: To download the data file in the background*/
    private class downloadDataFile extends AsyncTask<HashMap<String, String>, String, String> {
        /**
         * Runs on the UI thread before doInBackground, so the spinner is visible for the whole
         * download.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the UI thread. If a valid file is already stored, its path is returned without
         * any network call, and onPostExecute still refreshes the date and shows the success
         * dialog.
         */
        @Override
        protected String doInBackground(HashMap<String, String>... hashMaps) {
            /*File name*/
            String fileName = getResources().getString(R.string.web2rk_name) + "_datafile.zip";

            /*Check if the file exists*/
            filepath = sharedPreferences.getDataFilePath();
            // Same present-file test as in onCreate; the file is fetched only when this test
            // fails.
            if (!new File(filepath).exists() || filepath.equals("")) {

                Log.i("ResearchDroid", "Starting Downloading file " + fileName);

                String downloadUrl = new URLS(DownloadData.this).getDataDownloadUrl();
                HashMap<String, String> participantHeader = new Security(DownloadData.this).getParticipantHeader();
                // The participant id is concatenated directly after the base download URL with no
                // separator added here, followed by the is_test flag, and the participant header
                // from Security is sent with the request. Whatever path comes back is stored, and
                // onPostExecute treats an empty string as failure.
                String downloadedPath = UploadUtils.downloadFile(downloadUrl + sharedPreferences.getPaticipantId() + "&is_test=" + AppUtils.isAppInTesting(DownloadData.this), fileName, participantHeader, DownloadData.this);
                sharedPreferences.seDataFilePath(downloadedPath);
                // commit() persists the new path so later reads in onCreate, exportReport and
                // deleteReport see it.
                sharedPreferences.commit();
                Log.i("ResearchDroid", "File path " + downloadedPath);
                return downloadedPath;
            }
            return filepath;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (!path.equals("")) {
                Log.i("ResearchDroid", "File Downloaded Successfully");
                Calendar cal = Calendar.getInstance();
                // The device's current date is formatted as two-digit month, day and year joined
                // by dashes, using the default locale.
                String strDate = new SimpleDateFormat("MM-dd-yy").format(cal.getTime());

                sharedPreferences.setDataDownloadedDate(strDate);
                sharedPreferences.commit();
                progressView.setVisibility(View.GONE);
                mDownloadReport.setVisibility(View.GONE);

                // The separator above the download action is hidden along with it, while the other
                // three separators frame the share and delete actions.
                viewtextSeparator.setVisibility(View.GONE);
                mExportReport.setVisibility(View.VISIBLE);
                mDeleteReport.setVisibility(View.VISIBLE);
                mDownloadDate.setVisibility(View.VISIBLE);
                mDownloadDate.setText(getResources().getString(R.string.downloaddate) + " " + strDate);
                viewDownloadSeparator.setVisibility(View.VISIBLE);
                viewExportSeparator.setVisibility(View.VISIBLE);
                viewDeleteSeparator.setVisibility(View.VISIBLE);
                // The analytics event is recorded only on success, after the screen has switched.
                MixPanelClass.trackEvent(mEventName, mEventParameter, "Download Data Clicked", DownloadData.this.getApplicationContext());
                showDownloadAlert();

            } else {
                Log.i("ResearchDroid", "File Downloaded Unsuccessfully " + path);

                Toast.makeText(getApplicationContext(), "Couldn't Download File", Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Informational dialog shown after a successful download; OK only dismisses it.
     */
    public void showDownloadAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.downloadreport));
        alertDialogBuilder.setMessage(getResources().getString(R.string.downloadmessage));

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create an alert dialog
        alertDialogBuilder.create().show();
    }

    /**
     * Confirmation before deleting: Yes records the event and then calls deleteReport, while No
     * only dismisses the dialog.
     */
    private void showDeleteAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.deleteReport));
        alertDialogBuilder.setMessage(getResources().getString(R.string.deletemessage));

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    public void onClick(DialogInterface dialog, int id) {
                        MixPanelClass.trackEvent(mEventName, mEventParameter, "Delete Data Clicked", DownloadData.this.getApplicationContext());
                        deleteReport();
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create an alert dialog
        alertDialogBuilder.create().show();
    }

    /**
     * Confirmation before sharing: Yes records the event and then calls exportReport to open the
     * chooser, while No only dismisses the dialog.
     */
    private void showShareAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.exportreport));
        alertDialogBuilder.setMessage(getResources().getString(R.string.sharemessage));

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    public void onClick(DialogInterface dialog, int id) {
                        MixPanelClass.trackEvent(mEventName, mEventParameter, "Share Data Clicked", DownloadData.this.getApplicationContext());
                        exportReport();
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create an alert dialog
        alertDialogBuilder.create().show();
    }
}
