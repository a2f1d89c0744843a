/*
 * Queues video downloads into Video/VideoStatus on external storage and reports on them through
 * system notifications and one shared listener. getInstance creates the singleton together with
 * the static download manager and retry policy. It must therefore run before startDownload, which
 * uses downloader directly. startDownload makes sure the directories exist, builds a request,
 * queues it and saves the returned request id in DownloadPrefs under the video id. For each
 * request, the callback updates a progress notification keyed by the video id. When the download
 * finishes, that notification is replaced by one that opens VideoPlayActivity with the video when
 * tapped.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;
import com.solletor.songvideo.romanticvideostatus.R;

import java.io.File;

public class VideoDownloader {
    /**
     * Static, so it is shared by every instance and stays null until getInstance runs.
     */
    public static DownloadManager downloader;
    /**
     * One listener serves every download; setting a new one replaces the old, and null turns the
     * callbacks off.
     */
    public static DownloadListener listener;
    public static RetryPolicy retryPolicy;
    private static volatile VideoDownloader instance;

    public static VideoDownloader getInstance() {
        VideoDownloader localInstance = instance;
        if (localInstance == null) {
            synchronized (VideoDownloader.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // The manager and policy are created inside the lock together with the
                    // instance, so each is built once.
                    instance = localInstance = new VideoDownloader();
                    downloader = new DownloadManager(100);
                    retryPolicy = new DefaultRetryPolicy();

                }
            }
        }
        return localInstance;
    }

    public static void setListener(DownloadListener listener) {
        VideoDownloader.listener = listener;
    }

    public void cancel(int id) {
        // The null checks let cancel and cancelAll run before getInstance without any effect.
        if (downloader != null) {
            downloader.cancel(id);
        }
    }

    public void startDownload(Context context, String id, String url, String name, VideoModel video) {
        // The directories are created first because the destination path assumes they exist.
        StorageUtils.createAppDirectories();
        int downloaderId = downloader.add(new DownloadRequestBuilder().buildRequest(context, id, url, name, video));
        // Saving the queued request id lets DownloadPrefs.getDownloadId return it later for the
        // same video id.
        DownloadPrefs.saveDownloadId(context, id, downloaderId);
    }

    public void cancelAll() {
        if (downloader != null) {
            downloader.cancelAll();
        }
    }

    /**
     * An inner class, so it needs an enclosing VideoDownloader instance, as startDownload
     * provides.
     */
    public class DownloadRequestBuilder {

        /**
         * Saves the file to Video/VideoStatus/<fileName>. All notifications use
         * video.getId() parsed as an int, so a non-numeric id makes the callbacks throw
         * NumberFormatException.
         */
        public DownloadRequest buildRequest(final Context context, final String id, String url, final String fileName, final VideoModel video) {

            NotificationCompat.Builder mBuilder;
            // The callback captures this manager and builder; the same builder serves every
            // progress update of this request.
            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);


            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(fileName)
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.image_roteate);


            // Must match the directory that createAppDirectories makes and
            // StorageUtils.getVideoFile reads.
            String path = Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/";

            File file = new File(path);

            Uri downloadUri = Uri.parse(url);


            Uri destinationUri = Uri.fromFile(new File(file, fileName));
            DownloadRequest request = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setRetryPolicy(retryPolicy)
                    .setDownloadContext("Download1" + id)
                    .setStatusListener(new DownloadCallback() {

                        @Override
                        public void onError(int requestId, int errorCode, String errorMessage) {
                            // On error the progress notification is removed and the listener is
                            // not called.
                            mNotifyManager.cancel(Integer.parseInt(video.getId()));
                        }

                        @Override
                        public void onProgress(int requestId, long passedByte, long totalByte, int progress) {
                            if (listener != null) {
                                // The same id is passed as both listener arguments.
                                listener.onDownloadProgress(id, id, progress);
                            }

                            // The text is set before notify, so each notification shows the
                            // percentage of this update.
                            mBuilder.setProgress(100, progress, false);
                            mBuilder.setContentText("Downloading " + progress + "%");
                            mNotifyManager.notify(Integer.parseInt(video.getId()), mBuilder.build());
                        }

                        @Override
                        public void onComplete(int requestId) {

                            // Starts an index scan of the saved file through a MediaScanner
                            // connection.
                            MediaScanner scanner = new MediaScanner(context, new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + fileName));
                            String videoPath = scanner.toString();
                            MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, null);
                            if (listener != null) {
                                listener.onDownloadComplete(id, id);
                            }

                            // The current time makes the action, data and request code differ for
                            // each completion. PendingIntents from earlier downloads are therefore
                            // not matched and overwritten, despite FLAG_UPDATE_CURRENT.
                            long when = System.currentTimeMillis();          //get the current time
                            Intent notificationIntent = new Intent(context, VideoPlayActivity.class);
                            notificationIntent.setAction("myString" + when);
                            notificationIntent.setData(Uri.parse("mystring" + when));
                            // Passing the model as an extra requires VideoModel to be Serializable
                            // or Parcelable.
                            notificationIntent.putExtra("array", video);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // The progress notification is cancelled, and a new one is then posted
                            // under the same id.
                            mNotifyManager.cancel(Integer.parseInt(video.getId()));
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)when, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                            // setProgress(0, 0, false) removes the progress bar, and setAutoCancel
                            // clears the notification once it is tapped.
                            mBuilder.setContentTitle("" + fileName)
                                    .setContentText("Download complete")
                                    .setSmallIcon(R.drawable.ic_notication)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                                    .setContentIntent(pendingIntent)
                                    .setProgress(0, 0, false)
                                    .setAutoCancel(true);
                            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                            // Because it is posted under the video id, a later download of the
                            // same video replaces this notification.
                            mNotifyManager.notify(Integer.parseInt(video.getId()),  mBuilder.build());
                        }
                    });
            return request;
        }
    }

    /**
     * VideoDownloader passes the video id as both the request id and the file name.
     */
    public interface DownloadListener {
        void onDownloadComplete(String requestId, String fileName);

        void onDownloadProgress(String requestId, String fileName, int progress);

    }
}
