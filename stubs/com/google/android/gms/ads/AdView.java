// Stand-in for the AdMob SDK (no ad network here): a banner frame that never gets an ad, so it
// stays empty and takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Nothing can fill the banner, so any previous content is dropped and the frame collapses. */
    public void loadAd(AdRequest request) {
        // The real AdView requests a banner here; this one only hides itself.
        removeAllViews();
        setVisibility(GONE);
    }
}
