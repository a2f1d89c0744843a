/*
 * Prepares a cached video file and sends it to other apps through share intents. downloadForShare
 * copies the cached file under Video/VideoStatus/image_catch to a copy ending in .mp4. Each share
 * method wraps a file in a FileProvider URI with the authority package name plus ".provider" and
 * starts an ACTION_SEND intent. The targeted methods pin the intent to one app package and show a
 * toast when that app is absent. shareFile lets the user pick any app, and shareToFacebook builds
 * a chooser limited to matching packages. Every share method swallows its other exceptions, so
 * such a failure shows nothing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoShareHelper {

    /**
     * Set by downloadForShare only when the cached file exists; otherwise it keeps whatever value
     * it had before.
     */
    File cacheFile;
    Context context;

    public VideoShareHelper(Context context) {
        this.context = context;
    }


    /**
     * Returns the .mp4 copy, or null when no cached file that decodes exists.
     */
    public File downloadForShare(VideoModel video) {
        // The name is the video URL up to its last dot, with spaces encoded as %20; "a b.mp4"
        // gives "a%20b". A URL with no dot gives index -1, and substring throws
        // StringIndexOutOfBoundsException.
        String imageFileName = video.getVideoUrl().substring(0, video.getVideoUrl().lastIndexOf('.')).replace(" ", "%20");


        File dest = null;
        // cacheImageExists needs the file to decode as a bitmap, so a file that BitmapFactory
        // cannot read is never copied.
        if (StorageUtils.cacheImageExists(imageFileName)) {
            cacheFile = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/image_catch/" + imageFileName);
            dest = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/image_catch/" + imageFileName + ".mp4");
            // copyFile overwrites dest, so repeated shares reuse the same copy.
            copyFile(this.cacheFile, dest);
        }

        Log.d("SOURCE", "" + cacheFile);
        Log.d("despath", "" + dest);

        return dest;
    }

    public void shareFile(File file) {
        try {
            // The authority must match a FileProvider declared for the app; otherwise
            // getUriForFile throws IllegalArgumentException, which is swallowed here.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/mp4");
            // NEW_TASK lets the intent start from a context that is not an activity.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(share);
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1 KB chunks and overwrites dest. Both streams are closed, and any exception is
     * swallowed.
     */
    public void copyFile(File source, File dest) {
        try (InputStream is = new FileInputStream(source);
             OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;
            // Loops until read returns -1 at end of file; each pass writes only the bytes actually
            // read.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {

        }

    }

    public void shareToWhatsapp(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

            Intent share = new Intent(Intent.ACTION_SEND);
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // app is missing, and the inner catch turns that into a toast.
            share.setPackage("com.whatsapp");
            share.setType("video/mp4");
            // Grants the receiving app read access to the content URI; setFlags replaces any flags
            // set earlier.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as the method above, with a different package and toast text.
     */
    public void shareToHike(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.setPackage("com.bsb.hike");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Hike Messanger have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pinned-package flow, with its own missing-app toast.
     */
    public void shareToInstagram(File file) {

        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            share.setPackage("com.instagram.android");
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same pinned-package flow; here the toast is shown for longer.
     */
    public void shareToMessenger(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage("com.facebook.orca");
            try {
                context.startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }

    }

    public void shareToFacebook(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            final List<Intent> targetedShareIntents = new ArrayList<>();

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/mp4");
            // Finds every activity that handles a video/mp4 send, so the loop can pick out the
            // target app.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("video/*");
                    // Matching ignores case and works by substring on the package or activity
                    // name, so any name containing the target string qualifies.
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || info.activityInfo.name.toLowerCase().contains("com.facebook.katana")) {
                        targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
                // The first match becomes the chooser's main target, and the rest go into
                // EXTRA_INITIAL_INTENTS. With no match, remove(0) throws
                // IndexOutOfBoundsException, which the outer catch swallows, so nothing opens.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
        }

    }

}
