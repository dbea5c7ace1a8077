// Stand-in for the BlurLockView library: the easing curve of the lock view's slide-in.
package com.nightonke.blurlockview;

import android.animation.TimeInterpolator;
import android.view.animation.BounceInterpolator;

public class Eases {

    public enum EaseType {
        EaseInOutBounce
    }

    static TimeInterpolator interpolator(EaseType type) {
        // Ignores the type and always bounces, unlike the library.
        return new BounceInterpolator();
    }
}
