/*
 * Stand-in for the maker's com.teltevia.android.researchdroid.Consent.ConsentUtils (its library is
 * not to be had): only the member the app calls. It writes text to a file in the app's files
 * folder, where the consent PDF service reads it back.
 */
package com.teltevia.android.researchdroid.Consent;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ConsentUtils {

    /**
     * @return the path written, or null when the file cannot be written
     */
    public static String writeFileToStorage(Context context, String content, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
