package com.teltevia.android.web2rk.consent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

/**
 * Uploads the consent PDF that CreatePdfService wrote (pref PdfFilePath) to URLS.getUploadPdfUrl()
 * and sets IsPdfUploaded when the server took it. A missing file or a failed upload leaves the flag
 * off, so the dashboard tries again on its next start.
 */
public class UploadPdfService extends IntentService {

    public UploadPdfService() {
        super("UploadPdfService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPrefMemory spm = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        String filePath = spm.getPdfFilePath();
        // uploadFile answers -1 when there is no file, which leaves the flag off.
        String fileName = getResources().getString(R.string.web2rk_name) + "_informed_consent.pdf";
        int status = UploadUtils.uploadFile(new URLS(this).getUploadPdfUrl(), filePath, "", fileName,
                new Security(this).getParticipantHeader());
        if (status == 200 || status == 201) {
            spm.setIsPdfUploaded(true);
            spm.commit();
        }
    }
}
