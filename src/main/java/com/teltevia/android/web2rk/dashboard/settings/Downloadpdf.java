/*
 * Runs in the background to make a PDF available, then opens it in a viewer. It reuses a
 * previously saved file when one exists, and otherwise downloads the file and records its path.
 * onPreExecute shows progress, doInBackground resolves the path off the main thread, and
 * onPostExecute hides progress and opens the file through a FileProvider URI. The context passed
 * to the constructor must be an Activity, since it is cast for URLS, Security, the download and
 * the provider lookup; the HashMap params given to execute are never read.
 */
package com.teltevia.android.web2rk.dashboard.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.databinding.FragmentSettingsBinding;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.io.File;
import java.util.HashMap;

public class Downloadpdf extends AsyncTask<HashMap<String, String>, String, String> {

    SharedPrefMemory sharedPrefMemory;
    Context mContext;
    FragmentSettingsBinding fragmentSettingsBinding;

    public Downloadpdf(Context context, FragmentSettingsBinding binding) {
        fragmentSettingsBinding = binding;
        mContext = context;
        sharedPrefMemory=new SharedPrefMemory(mContext,
                Context.MODE_MULTI_PROCESS, true);

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragmentSettingsBinding.setProgressbar(true);
    }

    @Override
    protected String doInBackground(HashMap<String, String>... params) {

        // The file name is the app-name string followed by "_informed_consent.pdf".
        String pdfName = mContext.getResources().
                getString(R.string.web2rk_name)+ "_informed_consent.pdf";
        String pdfFilePath=sharedPrefMemory.getPdfFilePath();
       File file= new File(pdfFilePath);
        // The stored path is reused only when it is non-empty and the file still exists on disk;
        // otherwise the PDF is downloaded again.
        if(file.exists()&&!pdfFilePath.equals("")){
            return pdfFilePath;
        }
        URLS urls=new URLS((Activity) mContext);
        String downloadUrl = urls.getUploadPdfUrl();
        HashMap<String, String> header=new Security((Activity) mContext).getParticipantHeader();
        String downloadedPath = UploadUtils.downloadFile(downloadUrl, pdfName, header, (Activity) mContext);
        // The new path is saved and committed so a later run can take the reuse branch above.
        sharedPrefMemory.setPdfFilePath(downloadedPath);
        sharedPrefMemory.commit();
        return downloadedPath;
    }

    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);
        fragmentSettingsBinding.setProgressbar(false);
        // The progress bar is hidden first in every case; an empty path skips opening the file.
        if (!filePath.isEmpty()) {
            openPdfFile(filePath);
        }
    }
    public void openPdfFile(String filePath) {
        // The MIME type is looked up from the "pdf" extension through the platform's extension
        // table.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        try {
            File file=new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Activity activity = (Activity) mContext;
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared by the app; if it does not,
            // getUriForFile throws an IllegalArgumentException, which the catch turns into the
            // toast.
            Uri contentUri = FileProvider.getUriForFile(
                    activity, "com.teltevia.android.web2rk.zingpainapp48.file_provider",
                    file);
            intent.setDataAndType(contentUri,mime);
            // Read permission on the content URI lets the receiving viewer app open a file it
            // could not otherwise reach.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Could not open Pdf", Toast.LENGTH_SHORT).show();
        }
    }
}
