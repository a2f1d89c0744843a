/*
 * Provides a lazily created single instance with small toast and logging helpers and a
 * connectivity check. isNetworkAvailable reads the active network from ConnectivityManager. When
 * no network is connected it also shows a long toast, so callers get both the result and a message
 * for the user.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class NetworkHelper {


    private static volatile NetworkHelper instance;

    /**
     * Double-checked locking: the volatile field, together with the second read inside the lock,
     * makes sure only one instance is created when threads race on the first call.
     */
    public static NetworkHelper getInstance() {
        NetworkHelper localInstance = instance;
        if (localInstance == null) {
            synchronized (NetworkHelper.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NetworkHelper();
                }
            }
        }
        return localInstance;
    }


    public void showToast(Context context, String message) {
        // Prepending an empty string turns a null message into the text "null" instead of passing
        // null.
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public void logDebug(String tag, String message) {
        // The given tag is appended to a fixed prefix.
        Log.d("OMSHANTI" + tag, message);
    }


    public boolean isNetworkAvailable(Context context) {

        boolean isInternetPresent = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected yet.
        isInternetPresent = activeNetwork != null && activeNetwork.isConnected();

        if (isInternetPresent == false) {

            showToast(context, "No Network Present!!");

        }
        return isInternetPresent;
    }
}
