package com.syviza.tools.touch.myphone.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in dp, used to pick the banner's height.
 */
public class Screen {

    private final DisplayMetrics metrics;

    public Screen(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getHeight() {
        // For example, 2340 px at density 3.0 gives 780 dp.
        return Math.round(metrics.heightPixels / metrics.density);
    }
}
