/*
 * Shows one dot built from two stacked child views, a selected look and an unselected look, and
 * cross-fades between them. It starts in the unselected look, and each real change passed to
 * setSelected fades one view in and the other out over 300 ms.
 */
package com.nightonke.blurlockview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class Dot extends FrameLayout {

    public Dot(Context context) {
        this(context, null);
    }

    public Dot(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root and attach set to true adds the layout's views as children,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.dot_view, this, true);
        selected = findViewById(R.id.selected);
        unselected = findViewById(R.id.unselected);
        clear();
    }

    private View selected;
    private View unselected;

    private boolean isSelected = false;

    private ObjectAnimator selectedAnimator;
    private ObjectAnimator unselectedAnimator;

    /**
     * Overrides View.setSelected without calling super, so only this class's own flag and the two
     * alphas change.
     */
    @Override
    public void setSelected(boolean selected) {
        // XOR is true only when the requested state differs from the stored one, so repeated calls
        // return early and do not restart a fade that is running.
        if ((isSelected ^ selected)) {
            // XOR
            isSelected = selected;
        } else {
            return;
        }
        if (selected) {
            // Alphas are set to the start of the fade first, so a fade cut off midway restarts
            // from fixed values.
            this.selected.setAlpha(0);
            this.unselected.setAlpha(1);
            // The old animators are cancelled before new ones are made; otherwise both pairs would
            // write alpha to the same views at once.
            if (selectedAnimator != null) {
                selectedAnimator.cancel();
            }
            if (unselectedAnimator != null) {
                unselectedAnimator.cancel();
            }
            selectedAnimator = ObjectAnimator.ofFloat(this.selected, "alpha", 0, 1);
            selectedAnimator.setDuration(300);
            selectedAnimator.start();
            unselectedAnimator = ObjectAnimator.ofFloat(this.unselected, "alpha", 1, 0);
            unselectedAnimator.setDuration(300);
            unselectedAnimator.start();
        } else {
            this.selected.setAlpha(1);
            this.unselected.setAlpha(0);
            if (selectedAnimator != null) {
                selectedAnimator.cancel();
            }
            if (unselectedAnimator != null) {
                unselectedAnimator.cancel();
            }
            selectedAnimator = ObjectAnimator.ofFloat(this.selected, "alpha", 1, 0);
            selectedAnimator.setDuration(300);
            selectedAnimator.start();
            unselectedAnimator = ObjectAnimator.ofFloat(this.unselected, "alpha", 0, 1);
            unselectedAnimator.setDuration(300);
            unselectedAnimator.start();
        }
    }

    public void clear() {
        this.selected.setAlpha(0);
        this.unselected.setAlpha(1);
    }

}
