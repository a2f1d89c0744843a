// Stand-in for the ad SDK's AdError (an ad service, not rebuilt here).
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
