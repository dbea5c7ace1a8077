// Stand-in for the AdMob SDK (no ad network here): every load reports no fill (error code 3) to
// the listener, so the ad is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The listener is read when the report runs, not now.
        AdRequest.postToMain(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** No ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Only a loaded ad could be shown, and none ever loads, so this shows nothing. */
    public void show() {
    }
}
