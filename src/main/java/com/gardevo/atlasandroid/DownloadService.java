/*
 * Keeps one Download per url in a map that is also its lock. onStartCommand adds a download and
 * starts it on its own thread, or flags an existing one as cancelled. Each Download removes itself
 * from the map when its run ends. Progress is counted in zip entries written against the issue's
 * page count, and every state change goes out through sendUpdate. The service stops itself when
 * the last download leaves the map.
 */
package com.gardevo.atlasandroid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvalix.utils.MLog;
import com.garvalix.utils.ThreadPerTaskExecutor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads issues in the background. Type 6 starts the download of an issue file, a zip of page
 * images named n_1, into its fileRoot folder; type 4 cancels the download with that url. Each
 * change goes out as a "com.talvarex.magzter" broadcast: 6 added, 0 progress, 1 complete,
 * 4 cancelled or failed.
 */
public class DownloadService extends Service {
    private final HashMap<String, Download> downloads = new HashMap<String, Download>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            synchronized (downloads) {
                // A type 6 for a url already in the map is ignored, so repeated requests start one
                // download; a type 4 for an unknown url does nothing.
                if (intent.getIntExtra("type", -1) == 6 && !downloads.containsKey(url)) {
                    Download download = new Download(intent);
                    downloads.put(url, download);
                    // The "added" update is sent before the thread starts, so listeners see 6
                    // before any progress for that url.
                    sendUpdate(6, download.position, url, "0");
                    new ThreadPerTaskExecutor().execute(download);
                } else if (intent.getIntExtra("type", -1) == 4 && downloads.containsKey(url)) {
                    // Cancelling only sets the flag. The worker checks it before each zip entry,
                    // so the entry being written at that moment still finishes.
                    downloads.get(url).cancelled = true;
                }
            }
        }
        return START_NOT_STICKY;
    }

    private void sendUpdate(int type, String position, String url, String progress) {
        Intent intent = new Intent("com.talvarex.magzter");
        intent.putExtra("type", type);
        intent.putExtra("zero_pdf_position", position);
        intent.putExtra("url", url);
        intent.putExtra("process_progress", progress);
        sendBroadcast(intent);
    }

    private class Download implements Runnable {
        final String url, position, fileRoot, title, bucket;
        final int pageCount;
        /**
         * volatile so the worker thread sees a flag set by onStartCommand without taking the lock.
         */
        volatile boolean cancelled = false;

        Download(Intent intent) {
            url = intent.getStringExtra("url");
            position = intent.getStringExtra("zero_pdf_position");
            fileRoot = intent.getStringExtra("fileRoot");
            title = intent.getStringExtra("edition_title");
            bucket = intent.getStringExtra("bucket_name");
            // pageCount may arrive as any extra type, so it goes through String.valueOf before
            // parsing. It is clamped to at least 1 so the percentage never divides by zero.
            pageCount = Math.max(1, Integer.parseInt(String.valueOf(intent.getExtras().get("pageCount"))));
        }

        @Override
        public void run() {
            int percentage = 0;
            boolean complete = false;
            HttpURLConnection connection = null;
            try {
                // An empty bucket means url is already a full address; otherwise url is appended
                // to that bucket's S3 https host.
                connection = (HttpURLConnection) new URL(bucket.equals("") ? url : "https://" + bucket + ".s3.amazonaws.com/" + url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                ZipInputStream zip = new ZipInputStream(new BufferedInputStream(connection.getInputStream()));
                new File(fileRoot).mkdirs();
                byte[] buffer = new byte[8192];
                int done = 0;
                ZipEntry entry;
                while (!cancelled && (entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Only the last name part of each entry is kept, so entries in subfolders are
                    // written straight into fileRoot and entries with the same name overwrite each
                    // other.
                    FileOutputStream out = new FileOutputStream(new File(fileRoot, new File(entry.getName()).getName()));
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    // The percentage counts files and is capped at 100. Example: with pageCount
                    // 40, the 10th file gives 10*100/40 = 25; a zip with more files than pages
                    // stays at 100.
                    percentage = Math.min(100, ++done * 100 / pageCount);
                    MLog.v("DownloadService", title + " " + percentage);
                    sendUpdate(0, position, url, "" + percentage);
                }
                zip.close();
                // Complete only when the loop ran out of entries without a cancel; an exception
                // skips this line and leaves complete false.
                complete = !cancelled;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Removal, the final update and the empty check hold the same lock as onStartCommand,
            // so no download can be added between the removal and the isEmpty test.
            synchronized (downloads) {
                downloads.remove(url);
                // Failure and cancellation both report 4, with the last percentage reached.
                sendUpdate(complete ? 1 : 4, position, url, "" + percentage);
                if (downloads.isEmpty()) {
                    stopSelf();
                }
            }
        }
    }
}
