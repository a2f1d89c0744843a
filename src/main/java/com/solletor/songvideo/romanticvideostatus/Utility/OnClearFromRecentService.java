/*
 * A service that is never bound and is not restarted by the system; when the app's task is removed
 * it stops itself, cancels all downloads through VideoDownloader and clears all notifications.
 */
package com.solletor.songvideo.romanticvideostatus.Utility;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import unnamed.VideoDownloader;

public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears notifications again whenever the service is destroyed.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        VideoDownloader.getInstance().cancelAll();
        // Cancels notifications again after 200 milliseconds, so those posted during that interval
        // are also removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
            }
        }, 200);
    }

}
