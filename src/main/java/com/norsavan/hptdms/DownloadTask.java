/*
 * Downloads a file from a URL on a background thread as soon as it is constructed. The file is
 * saved under the app's external download folder, and a toast shows the saved path or an error.
 */
package com.norsavan.hptdms;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the new version's file into the app's download folder, starting at once. */
public class DownloadTask {
    private final Context context;

    public DownloadTask(Context context, String downloadUrl) {
        this.context = context;
        new Download().execute(downloadUrl);
    }

    private class Download extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... urls) {
            String url = urls[0];
            // The file name is the part of the URL after the last slash, so a URL ending in
            // "/files/new.apk" gives "new.apk". An existing file of that name is overwritten.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return file;
            } catch (Exception e) {
                // A failed download deletes the partial file so no truncated copy stays behind.
                // Returning null makes onPostExecute show the error toast.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            Toast.makeText(context, file != null ? "Đã tải phiên bản mới: " + file.getPath() : "Lỗi tải phiên bản mới",
                    Toast.LENGTH_LONG).show();
        }
    }
}
