/*
 * A started service that downloads one APK and hands it to the installer. onStartCommand reads the
 * URL, file name and toast title from the intent, shows the title, and downloads on a new thread.
 * The result is posted back to the main thread, which opens the install screen on success and
 * stops the service for that start id either way. A download that throws deletes its partial file.
 */
package com.ralrorix.common.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK (extras download_url, download_file_name, title) into the app's external files off the
 * main thread, then opens the package installer on it through the FileProvider and stops.
 */
public class DownloadAPKService extends Service {
    /**
     * getUriForFile throws for an authority with no FileProvider declared or for a file outside
     * that provider's paths.
     */
    private static final String AUTHORITY = "com.ralrorix.common.fileprovider";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With no intent there is nothing to download, so only this start is stopped.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("download_url");
        // Saved in the app-specific external files directory.
        final File file = new File(getExternalFilesDir(null), intent.getStringExtra("download_file_name"));
        Toast.makeText(this, intent.getStringExtra("title"), Toast.LENGTH_LONG).show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final boolean ok = download(url, file);
            // Runs on the main thread; stopSelf(startId) stops the service only if this was the
            // latest start, so parallel downloads keep it alive.
            main.post(() -> {
                if (ok) {
                    install(file);
                }
                stopSelf(startId);
            });
        }, "DownloadAPK").start();
        // The system does not restart the service after the process is killed, so a running
        // download is lost.
        return START_NOT_STICKY;
    }

    private static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns false before the file is opened, so no file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file so a failed download leaves no truncated APK.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed to start an
        // activity from a service context.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
