// Stand-in for the PinLockView library: a 4-digit PIN pad of Buttons (1-9, 0 and "DEL") that
// reports each change to its listener and fills the attached dots.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

public class PinLockView extends LinearLayout {

    /**
     * In this stub the length is fixed at 4. PinLockView lets the PIN length be set with
     * setPinLength.
     */
    static final int PIN_LENGTH = 4;
    static final String DELETE_TEXT = "DEL";

    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {null, "0", DELETE_TEXT}
    };

    private final StringBuilder pin = new StringBuilder();
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            rowView.setGravity(Gravity.CENTER);
            for (String key : row) {
                rowView.addView(key == null ? new Space(context) : keyButton(context, key),
                        new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.updateDots(pin.length());
    }

    /** Clears the typed PIN and the dots without reporting anything. */
    public void resetPinLockView() {
        pin.setLength(0);
        if (indicatorDots != null) {
            indicatorDots.updateDots(0);
        }
    }

    private Button keyButton(Context context, final String key) {
        Button button = new Button(context);
        button.setText(key);
        button.setAllCaps(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DELETE_TEXT.equals(key)) {
                    deleteDigit();
                } else {
                    addDigit(key);
                }
            }
        });
        return button;
    }

    /** A full PIN takes no more digits until it is reset or a digit is deleted. */
    private void addDigit(String digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin.append(digit);
        String typed = pin.toString();
        if (indicatorDots != null) {
            indicatorDots.updateDots(typed.length());
        }
        if (listener != null) {
            listener.onPinChange(typed.length(), typed);
            if (typed.length() == PIN_LENGTH) {
                listener.onComplete(typed);
            }
        }
    }

    private void deleteDigit() {
        if (pin.length() == 0) {
            return;
        }
        pin.setLength(pin.length() - 1);
        String typed = pin.toString();
        if (indicatorDots != null) {
            indicatorDots.updateDots(typed.length());
        }
        if (listener != null) {
            listener.onPinChange(typed.length(), typed);
            if (typed.isEmpty()) {
                listener.onEmpty();
            }
        }
    }
}
