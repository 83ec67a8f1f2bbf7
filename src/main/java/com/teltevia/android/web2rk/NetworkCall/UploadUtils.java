package com.teltevia.android.web2rk.NetworkCall;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking file transfers to and from the study's server. Call these off the main thread.
 */
public class UploadUtils {

    private static final String LINE_END = "\r\n";

    /**
     * Posts the file as multipart/form-data: field "question_survey" with questionId and field
     * "file" with the file's bytes under uploadFileName. Returns the HTTP status, or -1 when the
     * file cannot be read or the server cannot be reached.
     */
    public static int uploadFile(String url, String filePath, String questionId, String uploadFileName, HashMap<String, String> headers) {
        if (filePath == null || !new File(filePath).isFile()) {
            Log.i("Web2rk", "No file to upload: " + filePath);
            return -1;
        }
        String boundary = "----web2rk" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            addHeaders(connection, headers);
            try (OutputStream out = connection.getOutputStream();
                 InputStream in = new FileInputStream(filePath)) {
                String fields = "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"question_survey\"" + LINE_END + LINE_END
                        + questionId + LINE_END
                        + "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + uploadFileName + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
                out.write(fields.getBytes(StandardCharsets.UTF_8));
                copy(in, out);
                out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } catch (IOException e) {
            Log.e("Web2rk", "Upload failed: " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Gets url and saves the body as fileName in the activity's files folder. Returns the saved
     * file's path, or "" when the server does not answer 200 or the file cannot be written.
     */
    public static String downloadFile(String url, String fileName, HashMap<String, String> headers, Activity activity) {
        HttpURLConnection connection = null;
        File file = new File(activity.getFilesDir(), fileName);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            addHeaders(connection, headers);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i("Web2rk", "Download failed with status " + connection.getResponseCode());
                return "";
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("Web2rk", "Download failed: " + e);
            file.delete();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void addHeaders(HttpURLConnection connection, HashMap<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    /** Copies the rest of in to out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
