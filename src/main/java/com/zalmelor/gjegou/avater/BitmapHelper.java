package com.zalmelor.gjegou.avater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture file for upload and writes a bitmap back to a file.
 */
public class BitmapHelper {

    private static final int MAX_SIDE = 1000;

    /**
     * Decodes the file, halving it until neither side is above 1000 pixels; null when it is not
     * a picture.
     */
    public static Bitmap revisionImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Integer division. For example, 3000x2000 goes from 1 to 2 to 4, and stops at 750x500. If
        // the bounds cannot be read, the loop ends at 1.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The sample is always a power of two.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder; null when it cannot be written.
     */
    public static File saveBitmap2file(Context context, Bitmap bitmap) {
        // The timestamp gives each save its own file, but two saves in the same millisecond share
        // a name.
        File file = new File(context.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the error path, so the stream is never left open.
            IOUtil.close(out);
        }
    }
}
