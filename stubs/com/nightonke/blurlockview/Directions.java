// Stand-in for the BlurLockView library: where the lock view slides in from.
package com.nightonke.blurlockview;

public class Directions {

    public enum ShowType {
        /**
         * Only one direction is defined here; the library offers others too.
         */
        FROM_LEFT_TO_RIGHT
    }
}
