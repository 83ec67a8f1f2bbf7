/*
 * Reads the stored data-file path and checks that the file exists. It then opens the system's
 * create-document picker for a zip, suggesting the file's own name. When the picker returns a
 * target, saveTo copies the file into it and a toast reports whether that worked. The activity
 * finishes when the file is missing or once the picker replies. The path is read again in saveTo
 * rather than kept from onCreate, so both reads rely on the same stored pref value.
 */
package com.teltevia.android.web2rk.dashboard.DataDownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The "save to files" entry of DownloadData's share chooser. It asks the system where to save the
 * downloaded zip (the path in pref DataFilePath) and copies it there.
 */
public class SavetoPhone extends AppCompatActivity {

    /**
     * The request code that onActivityResult checks to recognise the picker's reply.
     */
    static final int REQUEST_SAVE_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips launching, so a second picker is not opened on top of the
        // first.
        if (savedInstanceState != null) {
            return;
        }
        File file = new File(new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, false).getDataFilePath());
        if (!file.exists()) {
            Toast.makeText(getApplicationContext(), "File doesn't exist", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // CATEGORY_OPENABLE limits the picker to locations that can be opened as a stream, which
        // openOutputStream in saveTo needs.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        startActivityForResult(intent, REQUEST_SAVE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a reply without a Uri, shows no toast and just finishes.
        if (requestCode == REQUEST_SAVE_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (saveTo(data.getData())) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.savedtofiles), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notsavedtofiles), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    private boolean saveTo(Uri uri) {
        File file = new File(new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, false).getDataFilePath());
        // Try-with-resources closes both streams even when the copy fails. If the file has
        // vanished since onCreate, the FileNotFoundException is an IOException, so it is reported
        // as not saved.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = getContentResolver().openOutputStream(uri)) {
            // A null output stream is treated as not saved.
            if (out == null) {
                return false;
            }
            UploadUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e("Web2rk", "Saving the data file failed: " + e);
            return false;
        }
    }
}
