// Stand-in for the AdMob SDK (no ad network here): the banner size asked for; no ad ever fills it.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full screen width, height picked by the view. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
