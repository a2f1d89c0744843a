// Stand-in for the ad SDK's AdChoicesView (an ad service, not rebuilt here): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    /**
     * The ad and expandable arguments are ignored here; the SDK's view uses them.
     */
    public AdChoicesView(Context context, NativeBannerAd ad, boolean expandable) {
        super(context);
    }
}
