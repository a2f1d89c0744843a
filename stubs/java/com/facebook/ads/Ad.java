// Stand-in for the ad SDK's Ad (an ad service, not rebuilt here): the member the app calls.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
