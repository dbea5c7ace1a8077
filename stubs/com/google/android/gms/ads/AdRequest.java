// Stand-in for the AdMob SDK (no ad network here): a request that keeps its network extras, and
// the no-fill report every load ends in, since there is no network to fill it.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    /**
     * Matches AdRequest.ERROR_CODE_NO_FILL, which the real SDK makes public.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** Runs the report on the main looper, so a listener set just after loadAd still gets it. */
    static void postToMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, new Bundle(extras));
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
