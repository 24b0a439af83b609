// Stand-in for the Google Mobile Ads AdListener: callers subclass it to hear when the stand-in
// InterstitialAd has been closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
