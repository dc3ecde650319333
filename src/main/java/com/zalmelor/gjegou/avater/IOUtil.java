/*
 * Byte-stream helpers. readStream drains an InputStream into a byte array and then closes it.
 * close shuts any number of Closeables, skipping nulls and carrying on after a failure. writeTo
 * and createNewFile each wrap a single file operation. Every method catches IOException and prints
 * its stack trace instead of throwing.
 */
package com.zalmelor.gjegou.avater;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
    final static String TAG = "IOUtil";

    /**
     * Reads until read returns -1; for example, a 2500-byte stream may arrive as 1024, 1024 and
     * 452 bytes. Returns null if an IOException occurs, and closes the caller's stream in every
     * case.
     */
    public static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = null;
        byte[] returnByte = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            outStream = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            returnByte = outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(outStream, inStream);
        }
        return returnByte;
    }

    /**
     * Closes each non-null item in order; an IOException from one is printed and the loop moves on
     * to the next.
     */
    public static void close(Closeable... ios) {
        for (Closeable closeable : ios) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeTo(ByteArrayOutputStream baos, File file) {
        try {
            // Passing false opens the file for overwrite, so earlier content is replaced, not
            // appended.
            baos.writeTo(new FileOutputStream(file, false));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void createNewFile(File file) {
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
