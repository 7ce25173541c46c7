package com.jalralor.showcase.utils;

import android.util.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Saves a downloaded zip into a folder and unzips it there. A zip holding one SQLite database is extracted as
 * {@code name}; other entries (images) keep their own names. Returns the extracted file's path (the folder's path
 * when there are several files), or null on failure.
 */
public class Download {

    private static final String TAG = "Download";
    private static final byte[] SQLITE_HEADER = "SQLite format 3\u0000".getBytes(StandardCharsets.US_ASCII);

    public static String downloadFile(String url, File folder, String zipName, String name) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "Download failed: " + response);
                return null;
            }
            return downloadFile(response.body().source(), folder, zipName, name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String downloadFile(BufferedSource source, File folder, String zipName, String name) {
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File zipFile = new File(folder, zipName);
        try {
            try (BufferedSink sink = Okio.buffer(Okio.sink(zipFile))) {
                if (sink.writeAll(source) == 0) {
                    return null;
                }
            }
            return unzip(zipFile, folder, name);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            zipFile.delete();
        }
    }

    private static String unzip(File zipFile, File folder, String name) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            List<ZipEntry> entries = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    entries.add(entry);
                }
            }
            if (entries.isEmpty()) {
                return null;
            }
            if (entries.size() == 1 && isDatabase(zip, entries.get(0))) {
                File file = new File(folder, name);
                copy(zip.getInputStream(entries.get(0)), file);
                return file.getAbsolutePath();
            }
            File file = null;
            for (ZipEntry entry : entries) {
                // keep only the file name so an entry cannot escape the folder
                file = new File(folder, new File(entry.getName()).getName());
                copy(zip.getInputStream(entry), file);
            }
            return entries.size() == 1 ? file.getAbsolutePath() : folder.getAbsolutePath();
        }
    }

    private static boolean isDatabase(ZipFile zip, ZipEntry entry) throws IOException {
        byte[] header = new byte[SQLITE_HEADER.length];
        try (DataInputStream in = new DataInputStream(zip.getInputStream(entry))) {
            in.readFully(header);
            return Arrays.equals(header, SQLITE_HEADER);
        } catch (EOFException e) {
            return false;
        }
    }

    private static void copy(InputStream input, File file) throws IOException {
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
