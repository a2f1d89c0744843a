package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPrefs {

    /**
     * Returns the int last saved for this id, or 0 if none. VideoDownloader stores its download id
     * here.
     */
    public static int getDownloadCount(Context context, String id) {
        SharedPreferences prefs = getPreferences(context);

        return prefs.getInt("DOWN" + id, 0);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "ACMEVIDEOSTATUS",
                Context.MODE_PRIVATE
        );
    }

    public static void saveDownloadCount(Context context, String id, int count) {
        SharedPreferences prefs = getPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DOWN" + id, count);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }
}
