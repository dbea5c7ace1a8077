// Stand-in for the BlurLockView library: the kind of password typed on the lock view.
package com.nightonke.blurlockview;

public enum Password {
    /**
     * Only the number type is defined here; the library also has text.
     */
    NUMBER
}
