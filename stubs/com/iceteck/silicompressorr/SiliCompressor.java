/*
 * Stand-in for com.iceteck.silicompressorr.SiliCompressor (silicompressor is not served): only the
 * members the app calls. An image is decoded, scaled down to fit 816 x 612 and written as JPEG
 * (quality 80) into the destination folder; a video is copied there as it is, since no encoder is
 * at hand. Each returns the path of the new file. An image that cannot be decoded is copied too.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class SiliCompressor {

    private static final int MAX_WIDTH = 816;
    private static final int MAX_HEIGHT = 612;

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Compresses the image at uriString (a file URI or a plain path) into destDir.
     *
     * @return the path of the compressed image, or null when the source cannot be read
     */
    public String compress(String uriString, File destDir) {
        Uri uri = Uri.parse(uriString);
        String path = uri.getPath() != null ? uri.getPath() : uriString;
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        destDir.mkdirs();
        File out = new File(destDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(), (float) MAX_HEIGHT / bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            try (OutputStream os = new FileOutputStream(out)) {
                if (scaled.compress(Bitmap.CompressFormat.JPEG, 80, os) && out.length() > 0) {
                    return out.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String ext = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "";
        return copy(source, new File(destDir, "IMG_" + System.currentTimeMillis() + ext));
    }

    /**
     * Writes the video at videoFilePath into destinationDir.
     *
     * @return the path of the new file, or null when the source cannot be read
     */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        if (videoFilePath == null) {
            throw new URISyntaxException("null", "No video path");
        }
        File source = new File(videoFilePath);
        if (!source.isFile()) {
            return null;
        }
        File dir = new File(destinationDir);
        dir.mkdirs();
        String ext = videoFilePath.lastIndexOf('.') > videoFilePath.lastIndexOf('/') ? videoFilePath.substring(videoFilePath.lastIndexOf('.')) : ".mp4";
        return copy(source, new File(dir, "VIDEO_" + System.currentTimeMillis() + ext));
    }

    private static String copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
