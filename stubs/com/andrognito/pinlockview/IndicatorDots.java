// Stand-in for the PinLockView library: a row of PIN dots, filled as many as digits typed; with
// FILL_WITH_ANIMATION a newly filled dot grows into place.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    public @interface IndicatorType {
        int FILL_WITH_ANIMATION = 2;
    }

    private static final int DOT_SIZE_DP = 14;
    private static final int DOT_GAP_DP = 8;
    // A light blue that shows on dark and light backgrounds alike.
    private static final int DOT_COLOR = 0xFF03A9F4;

    private int indicatorType = 0;
    private int filled = 0;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    /**
     * The dot count is fixed at PIN_LENGTH, and XML attributes for dot size, spacing and type are
     * not read, unlike the library.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots(PinLockView.PIN_LENGTH);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
    }

    /** Fills the first pinLength dots and empties the rest. */
    void updateDots(int pinLength) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean fill = i < pinLength;
            dot.setBackground(dotDrawable(fill));
            dot.setSelected(fill);
            if (fill && i >= filled && indicatorType == IndicatorType.FILL_WITH_ANIMATION) {
                dot.setScaleX(0.2f);
                dot.setScaleY(0.2f);
                dot.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        }
        filled = pinLength;
    }

    private void buildDots(int count) {
        removeAllViews();
        int size = dp(DOT_SIZE_DP);
        int gap = dp(DOT_GAP_DP);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(gap, gap, gap, gap);
            dot.setLayoutParams(params);
            dot.setBackground(dotDrawable(false));
            addView(dot);
        }
        filled = 0;
    }

    /** A filled dot is a solid circle; an empty one is only its outline. */
    private GradientDrawable dotDrawable(boolean fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fill ? DOT_COLOR : Color.TRANSPARENT);
        drawable.setStroke(dp(2), DOT_COLOR);
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
