// Stand-in for the BlurLockView library: the easing curve of the lock view's slide-in.
package com.nightonke.blurlockview;

import android.animation.TimeInterpolator;

public class Eases {

    public enum EaseType {
        EaseInOutBounce
    }

    static TimeInterpolator interpolator(final EaseType type) {
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                switch (type) {
                    case EaseInOutBounce:
                    default:
                        return t < 0.5f
                                ? (1f - bounceOut(1f - 2f * t)) / 2f
                                : (1f + bounceOut(2f * t - 1f)) / 2f;
                }
            }
        };
    }

    /** Falls to 1 and bounces three times, each bounce lower. */
    private static float bounceOut(float t) {
        if (t < 1f / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2f / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        } else {
            t -= 2.625f / 2.75f;
            return 7.5625f * t * t + 0.984375f;
        }
    }
}
