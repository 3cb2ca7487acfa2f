package com.brivevia.medibasehealth.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Text files in a folder, and files fetched over HTTP.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public interface OnResult {
        void OnResult(String str);
    }

    /**
     * Writes text (UTF-8) to dir/name, replacing the file.
     */
    public static void saveFile(String text, String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "saveFile: " + e);
        }
    }

    /**
     * The text of dir/name, or "" when it can't be read.
     */
    public static String getFile(String dir, String name) {
        try (InputStream in = new FileInputStream(new File(dir, name))) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "getFile: " + e);
            return "";
        }
    }

    /**
     * Downloads url into dir/name on the calling thread. Returns 0 when the file was written, -1
     * otherwise.
     */
    public static int downlaodFile(String url, String dir, String name) {
        try {
            byte[] body = get(url);
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "downlaodFile: " + e);
            return -1;
        }
    }

    /**
     * Fetches url as text on a new thread and hands it to the callback on that thread. A failed
     * download is logged and not reported.
     */
    public static void downloadXML(final String url, final OnResult onResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onResult.OnResult(new String(get(url), "UTF-8"));
                } catch (IOException e) {
                    Log.e(TAG, "downloadXML: " + e);
                }
            }
        }).start();
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
