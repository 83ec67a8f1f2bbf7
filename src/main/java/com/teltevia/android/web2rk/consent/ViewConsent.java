/*
 * Shows the study consent document and lets the participant open it as a PDF. onCreate first fills
 * the static screen_names list, then parseJson reads screens.json from assets. For each screen
 * whose type is in that list, parseJson adds a header and a web view to consent_layout. viewPdf
 * opens a cached PDF path from preferences, or else runs downloadAndShowPdf, which downloads the
 * file off the main thread, stores its path and opens it through openPdfFile.
 * verifyStoragePermissions and onRequestPermissionsResult form a loop that requests storage
 * access, downloads once it is granted, and offers the request again when it is denied.
 */
package com.teltevia.android.web2rk.consent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.teltevia.android.researchdroid.Consent.ConsentWebView;
import com.teltevia.android.researchdroid.Forms.Utils.FormUtils;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ViewConsent extends AppCompatActivity {

    View mView;
    CircularProgressView progressView;
    SharedPrefMemory sharedPreferences;
    LinearLayout consent_layout;
    // 0. Overview ,1. data gathering,2:study purpose,3:duration,4:participation,5:risks,6:benefits,7: privacy,8: surveys
    // 9: Info, 10: CostPayment,11: dataUse,12: studyCommitment,13: tasks, 14: withdrawal, 15: questions, 16:custom, 17: dataUse
    // 18: time Commitment
    static ArrayList<String> screen_names;

    /**
     * Raw text of screens.json, kept after parsing.
     */
    String consent_json;
    ImageButton showPdfButton;

    /**
     * Declaration of array for storage permissions in API level 23+
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together; onRequestPermissionsResult inspects only the first
     * result.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE


    };

    /**
     * Slide names, in the order in which they are parsed
     **/
    public static ArrayList<String> getScreenList() {
        // Null until populateScreenList has run in some ViewConsent instance, since the field is
        // static and is filled only there.
        return screen_names;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21; the accent colour is darkened by a factor of 0.7
        // for the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(FormUtils.darkenColor(getResources().getColor(R.color.colorAccent), 0.7f));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_viewconsent);
        showPdfButton = findViewById(R.id.fab);
        consent_layout = findViewById(R.id.consent_layout);
        showPdfButton.setColorFilter(getResources().getColor(R.color.colorAccent));
        progressView = findViewById(R.id.progress_view);
        sharedPreferences = new SharedPrefMemory(ViewConsent.this, Context.MODE_MULTI_PROCESS, true);
        // Must run before parseJson, which filters screens through getScreenList.
        populateScreenList();

        consent_json = SurveyUtils.loadJSONFromAsset(getApplicationContext(), "screens.json");
        try {
            // A JSONException stops parsing where it happened, so screens already added stay
            // visible and the rest are missing.
            parseJson(consent_json, consent_layout);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void viewPdf(View view) {
        // Nothing happens for a participant marked as already registered.
        if(!sharedPreferences.getIsAlreadyRegistered()){
            String pdfFilePath = sharedPreferences.getPdfFilePath();
            // A missing file or an empty stored path sends control to the download task, which
            // repeats this check on its worker thread before fetching.
            if (!new File(pdfFilePath).exists() || pdfFilePath.equals("")) {
                new downloadAndShowPdf().execute();
            } else {
                openPdfFile(pdfFilePath);
            }
        }
    }

    public void openPdfFile(String filePath) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");

        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Another app can open a FileProvider content URI but not a raw file path; the
            // authority string must match the provider declared for the app.
            Uri fileUri = FileProvider.getUriForFile(this, "com.teltevia.android.web2rk.zingpainapp48.file_provider", file);
            intent.setDataAndType(fileUri, type);
            // Grants the receiving viewer temporary read access to that URI; without it the viewer
            // cannot read the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including no installed app able to view PDFs, ends in this toast.
            Toast.makeText(this, "Could not open Pdf", Toast.LENGTH_SHORT).show();
        }

    }

    private void populateScreenList() {
            // Each call replaces the static list with a new one, so repeated onCreate calls don't
            // accumulate entries; the order matches the index comment on the field.
            screen_names = new ArrayList<String>();
            screen_names.add("consent_overview");
            screen_names.add("consent_data_gathering");
            screen_names.add("consent_study_purpose");
            screen_names.add("consent_duration");
            screen_names.add("consent_participants");
            screen_names.add("consent_risks");
            screen_names.add("consent_benefits");
            screen_names.add("consent_privacy");
            screen_names.add("consent_surveys");
            screen_names.add("consent_info");
            screen_names.add("consent_cost_payment");
            screen_names.add("consent_data_use");
            screen_names.add("consent_study_commitment");
            screen_names.add("consent_tasks");
            screen_names.add("consent_withdrawal");
            screen_names.add("consent_questions");
            screen_names.add("consent_custom");
            // consent_data_use appears twice, matching entries 11 and 17 of the index comment;
            // contains() treats both the same.
            screen_names.add("consent_data_use");
            screen_names.add("consent_time_commitment");


    }

    private void parseJson(String consent_json, LinearLayout consent_layout) throws JSONException {

        JSONObject consent_object = new JSONObject(consent_json);
        JSONObject data_obj = consent_object.getJSONObject("data");
        JSONArray screens_list = data_obj.getJSONArray("screens");

        String text_title = null, text_short_description = null, text_long_description = null;

        for (int i = 0; i < screens_list.length() ; i++) {
            JSONObject jsonscreen = screens_list.getJSONObject(i);
            String type = jsonscreen.optString("type");

            // Screens whose type is not in the list are skipped entirely and add no views.
            if (getScreenList().contains(type)) {
                // Reset for each screen, so text from a previous screen never carries over when an
                // element is absent.
                text_title = text_short_description = text_long_description = null;
                JSONArray elementsArray = jsonscreen.getJSONArray("elements");
                for (int j = 0; j < elementsArray.length(); j++) {
                    JSONObject elements_object = elementsArray.getJSONObject(j);
                    // getString and getJSONObject throw when an element lacks "element" or
                    // "properties", which aborts the whole parse.
                    String element = elements_object.getString("element");
                    JSONObject properties_object = elements_object.getJSONObject("properties");
                    switch (element) {
                        case "title":
                            text_title = properties_object.optString("text_value");
                            break;
                        case "short_description":
                            text_short_description = properties_object.optString("text_value");

                            break;
                        // Both "description" and "long_description" fill the long text; if a
                        // screen has both, the later element in the array wins.
                        case "description":
                            text_long_description = properties_object.optString("text_value");
                            break;
                            case "long_description":
                            text_long_description = properties_object.optString("text_value");
                            break;
                    }
                }
                consent_layout.addView(headerview(text_title));
                // The long text is preferred; an absent, empty or "<p><br></p>" value falls back
                // to the short description. E.g. title "Risks", short "<p>Minor</p>" and long
                // "<p><br></p>" give a "Risks" header followed by a web view of "<p>Minor</p>".
                if (text_long_description == null || text_long_description.isEmpty()||text_long_description.equals("<p><br></p>")) {
                    mView = new ConsentWebView(this).setupWebview(text_short_description);
                    consent_layout.addView(mView);

                } else{
                    mView = new ConsentWebView(this).setupWebview(text_long_description);
                    consent_layout.addView(mView);
                }

            }
        }
    }

    private TextView headerview(String title) {
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setPadding(0, 15, 0, 0);
        // The one-argument setTextAppearance exists only from API 23, so older versions use the
        // deprecated Context overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(this, R.style.SubHeader);
        } else {
            textView.setTextAppearance(R.style.SubHeader);
        }
        textView.setTextColor(getResources().getColor(R.color.textview_textcolor));
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.my_custom_font_family));
        return textView;
    }

    private HtmlTextView bodyview(String html) {
        HtmlTextView textView = new HtmlTextView(this);
        textView.setHtml(html);
        textView.setPadding(0, 0, 0, 15);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(this, R.style.Body);
        } else {
            textView.setTextAppearance(R.style.Body);
        }
        textView.setTextColor(getResources().getColor(R.color.textview_textcolor));
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.my_custom_font_family));

        return textView;
    }

    /**
     * Closes this screen and returns to whichever activity started it.
     */
    public void gotoSettings(View view) {

        finish();
    }

    /**
     * An inner class, so it can reach progressView, sharedPreferences and openPdfFile; each run
     * needs a fresh instance because an AsyncTask executes only once.
     */
    public class downloadAndShowPdf extends AsyncTask<HashMap<String, String>, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread and shows the spinner until onPostExecute hides it.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(HashMap<String, String>... hashMaps) {
            // E.g. an app name "Study" gives "Study_informed_consent.pdf".
            String fileName = getResources().getString(R.string.web2rk_name) + "_informed_consent.pdf";
            String pdfFilePath = sharedPreferences.getPdfFilePath();

            if (!new File(pdfFilePath).exists() || pdfFilePath.equals("")) {
                String filePath = UploadUtils.downloadFile(new URLS(ViewConsent.this).getUploadPdfUrl(), fileName, new Security(ViewConsent.this).getParticipantHeader(),ViewConsent.this);
                // The returned path is saved and committed, so later viewPdf calls open the cached
                // file instead of downloading again.
                sharedPreferences.setPdfFilePath(filePath);
                sharedPreferences.commit();
                return filePath;
            } else {
                return pdfFilePath;
            }
        }

        @Override
        protected void onPostExecute(String pdfFilePath) {
            super.onPostExecute(pdfFilePath);
            progressView.setVisibility(View.GONE);
            // If the download returns an empty path, nothing is opened and only the spinner is
            // hidden.
            if (!pdfFilePath.isEmpty()) {
                openPdfFile(pdfFilePath);
            }
        }
    }

    public void verifyStoragePermissions(Activity activity) {
        // Only the write permission decides the branch; if it is already granted, the download
        // starts at once.
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            new downloadAndShowPdf().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Results for other request codes are ignored.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {

            // grantResults is empty when the permission request is cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new downloadAndShowPdf().execute();
            } else {
                // On denial or cancellation, the dialog's OK calls verifyStoragePermissions again,
                // which re-requests the permission, while Cancel just dismisses the dialog; the
                // toast shows alongside it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert");
                builder.setMessage("Please provide the required storage permission for storing study consent");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                verifyStoragePermissions(ViewConsent.this);
                            }
                        });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                Toast.makeText(this, "Permission denied.....", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
