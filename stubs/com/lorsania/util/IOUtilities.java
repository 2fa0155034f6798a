// Stand-in for the maker's com.lorsania.util library (not served by any registry): IOUtilities,
// reading and writing whole files, streams and assets as text or bytes, quiet close and delete.
package com.lorsania.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtilities {
    private static final String TAG = "IOUtilities";

    private IOUtilities() {
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /** Reads the stream to its end; the stream is left open. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** Reads the stream to its end as text in the given charset; the stream is left open. */
    public static String loadContent(InputStream in, String charset) throws IOException {
        return new String(readBytes(in), charset == null ? "UTF-8" : charset);
    }

    /** The UTF-8 text of an asset, or null if it can't be read. */
    public static String loadAssetContent(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return loadContent(in, "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "can't read asset %s: %s", assetPath, e);
            return null;
        } finally {
            closeStream(in);
        }
    }

    /** The UTF-8 text of an asset; throws if it can't be read. */
    public static String readText(Context context, String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return loadContent(in, "UTF-8");
        } finally {
            closeStream(in);
        }
    }

    /** The UTF-8 text of the file, or null if it is missing or can't be read. */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return loadContent(in, "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "can't read %s: %s", path, e);
            return null;
        } finally {
            closeStream(in);
        }
    }

    public static String readFileAsString(String path) {
        return readFile(path);
    }

    public static String readFileContent(String path) {
        return readFile(path);
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    /** Writes the text in the charset, replacing the file; missing parent folders are made. */
    public static void saveToFile(File file, String content, String charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write((content == null ? "" : content).getBytes(charset == null ? "UTF-8" : charset));
            out.flush();
        } finally {
            closeStream(out);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
