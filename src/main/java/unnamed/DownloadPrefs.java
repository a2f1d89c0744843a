/*
 * Keeps the download request id for each video in private shared preferences, under the key "DOWN"
 * followed by the video id, so the request for a video can be looked up later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPrefs {

    public static int getDownloadId(Context context, String id) {
        SharedPreferences prefs = getPreferences(context);

        // Returns 0 when no id was saved for this video.
        return prefs.getInt("DOWN" + id, 0);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "ACMEVIDEOSTATUS",
                Context.MODE_PRIVATE
        );
    }

    public static void saveDownloadId(Context context, String id, int downloadId) {
        SharedPreferences prefs = getPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DOWN" + id, downloadId);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }
}
