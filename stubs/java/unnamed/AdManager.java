// Stand-in for the app's interstitial ad helper (an ad service, not rebuilt here): shows none.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdManager {
    public static void showAd(Context context, SharedPreferences preferences) {
    }
}
