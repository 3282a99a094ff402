/*
 * Hands an APK download to the system DownloadManager and tells the user with a toast. The request
 * carries the caller's title, the Android package MIME type and a notification that stays after
 * completion. The toast shows once the download is queued, not when it finishes.
 */
package com.jalmerio.storyh5;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void downloadApk(String title, String uri, String toastStr) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
    }
}
