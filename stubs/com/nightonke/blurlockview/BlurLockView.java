// Stand-in for the BlurLockView library: a title, a row of Dots for the typed digits, a digit pad
// of Buttons and a left and right Button. A full entry (or the left button) is checked against
// the correct password and reported as correct or incorrect, then cleared.
package com.nightonke.blurlockview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the lock screen from plain views and draws no blur at all, unlike BlurLockView, which
 * blurs a view set behind it.
 */
public class BlurLockView extends LinearLayout {

    private static final int DEFAULT_LENGTH = 4;

    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"0"}
    };

    public interface OnPasswordInputListener {

        void correct(String inputPassword);

        void incorrect(String inputPassword);

        void input(String inputPassword);
    }

    private final TextView titleView;
    private final LinearLayout dotsRow;
    private final LinearLayout pad;
    private final Button leftButton;
    private final Button rightButton;

    private final StringBuilder typed = new StringBuilder();
    private String correctPassword;
    private OnPasswordInputListener listener;

    public BlurLockView(Context context) {
        this(context, null);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int gap = dp(8);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(gap, gap * 2, gap, gap);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dotsRow = new LinearLayout(context);
        dotsRow.setOrientation(HORIZONTAL);
        dotsRow.setGravity(Gravity.CENTER);
        dotsRow.setPadding(gap, gap, gap, gap * 2);
        addView(dotsRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildDots();

        pad = new LinearLayout(context);
        pad.setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            rowView.setGravity(Gravity.CENTER);
            for (String key : row) {
                rowView.addView(digitButton(context, key), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            // The last row has the single 0 key under the middle column.
            rowView.setWeightSum(3f);
            pad.addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(pad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setPadding(0, gap, 0, gap);
        leftButton = new Button(context);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typed.length() > 0) {
                    handOver();
                }
            }
        });
        rightButton = new Button(context);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });
        buttons.addView(leftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(rightButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    /** The number of dots, and of digits that complete an entry, follow this password (4 if null). */
    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword;
        clearEntry();
        buildDots();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Only numbers exist; with animate the pad fades in. */
    public void setType(Password type, boolean animate) {
        clearEntry();
        if (animate) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(pad, "alpha", 0f, 1f);
            fade.setDuration(300);
            fade.start();
        }
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    /** Shows the view with an empty entry, sliding it in over duration ms. */
    public void show(int duration, Directions.ShowType showType, Eases.EaseType easeType) {
        setVisibility(VISIBLE);
        clearEntry();
        // FROM_LEFT_TO_RIGHT is the only direction: the view comes in from its left.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator slide = ObjectAnimator.ofFloat(this, "translationX", -width, 0f);
        slide.setDuration(duration);
        slide.setInterpolator(Eases.interpolator(easeType));
        slide.start();
    }

    private int passwordLength() {
        return correctPassword == null ? DEFAULT_LENGTH : correctPassword.length();
    }

    private Button digitButton(Context context, final String digit) {
        Button button = new Button(context);
        button.setText(digit);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addDigit(digit);
            }
        });
        return button;
    }

    private void addDigit(String digit) {
        if (typed.length() >= passwordLength()) {
            return;
        }
        typed.append(digit);
        View dot = dotsRow.getChildAt(typed.length() - 1);
        if (dot != null) {
            dot.setSelected(true);
        }
        if (listener != null) {
            listener.input(typed.toString());
        }
        if (typed.length() == passwordLength()) {
            handOver();
        }
    }

    private void deleteDigit() {
        if (typed.length() == 0) {
            return;
        }
        View dot = dotsRow.getChildAt(typed.length() - 1);
        if (dot != null) {
            dot.setSelected(false);
        }
        typed.setLength(typed.length() - 1);
    }

    /** Clears the entry first, so whatever the listener does next starts from an empty one. */
    private void handOver() {
        String entry = typed.toString();
        clearEntry();
        if (listener == null) {
            return;
        }
        if (correctPassword != null && correctPassword.equals(entry)) {
            listener.correct(entry);
        } else {
            listener.incorrect(entry);
        }
    }

    private void clearEntry() {
        typed.setLength(0);
        for (int i = 0; i < dotsRow.getChildCount(); i++) {
            Dot dot = (Dot) dotsRow.getChildAt(i);
            dot.setSelected(false);
            dot.clear();
        }
    }

    private void buildDots() {
        dotsRow.removeAllViews();
        int gap = dp(6);
        for (int i = 0; i < passwordLength(); i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(gap, 0, gap, 0);
            dotsRow.addView(new Dot(getContext()), params);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
