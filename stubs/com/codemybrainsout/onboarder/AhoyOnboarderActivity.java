// Stand-in for the Ahoy onboarding library: shows the cards one at a time with a "Next" button,
// and on the last card a finish button that calls onFinishButtonPressed().
package com.codemybrainsout.onboarder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class AhoyOnboarderActivity extends AppCompatActivity {

    private static final int DEFAULT_TITLE_COLOR = Color.WHITE;
    private static final int DEFAULT_DESCRIPTION_COLOR = Color.LTGRAY;
    private static final int[] GRADIENT = {0xFF3F51B5, 0xFF1A237E};

    private final List<AhoyOnboarderCard> pages = new ArrayList<>();
    private int current = 0;

    private LinearLayout root;
    private LinearLayout card;
    private ImageView image;
    private TextView title;
    private TextView description;
    private LinearLayout navigation;
    private Button backButton;
    private TextView counter;
    private Button nextButton;
    private Button finishButton;

    public abstract void onFinishButtonPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(buildLayout());
        showPage();
    }

    public void setFinishButtonTitle(String text) {
        finishButton.setText(text);
    }

    /** The back button and the page counter. */
    public void showNavigationControls(boolean show) {
        navigation.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setGradientBackground() {
        root.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT));
    }

    public void setFinishButtonDrawableStyle(Drawable drawable) {
        finishButton.setBackground(drawable);
    }

    /** Replaces the cards and shows the first one. */
    public void setOnboardPages(List<AhoyOnboarderCard> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        current = 0;
        showPage();
    }

    private View buildLayout() {
        int gap = dp(16);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(gap, gap, gap, gap);
        image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setMaxHeight(dp(280));
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(24);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, gap, 0, gap / 2);
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        description = new TextView(this);
        description.setGravity(Gravity.CENTER);
        description.setTextSize(16);
        card.addView(description, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        cardParams.setMargins(gap, gap, gap, gap);
        root.addView(card, cardParams);

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(gap, gap / 2, gap, gap);
        navigation = new LinearLayout(this);
        navigation.setOrientation(LinearLayout.HORIZONTAL);
        navigation.setGravity(Gravity.CENTER_VERTICAL);
        navigation.setVisibility(View.GONE);
        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current > 0) {
                    current--;
                    showPage();
                }
            }
        });
        navigation.addView(backButton);
        counter = new TextView(this);
        counter.setTextColor(DEFAULT_TITLE_COLOR);
        counter.setPadding(gap, 0, gap, 0);
        navigation.addView(counter);
        bottom.addView(navigation, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // In this stub, a Next button shows on every card except the last, and it is the only way
        // to move forward. In the Ahoy library the cards sit in a ViewPager and are swiped.
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current < pages.size() - 1) {
                    current++;
                    showPage();
                }
            }
        });
        bottom.addView(nextButton);
        finishButton = new Button(this);
        finishButton.setText("Finish");
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishButtonPressed();
            }
        });
        bottom.addView(finishButton);
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Fills the card from the current page; the finish button takes Next's place on the last. */
    private void showPage() {
        if (pages.isEmpty()) {
            card.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
            backButton.setEnabled(false);
            counter.setText("");
            return;
        }
        AhoyOnboarderCard page = pages.get(current);
        card.setVisibility(View.VISIBLE);
        if (page.imageResourceId != 0) {
            image.setImageResource(page.imageResourceId);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
        }
        title.setText(page.title);
        title.setTextColor(color(page.titleColor, DEFAULT_TITLE_COLOR));
        description.setText(page.description);
        description.setTextColor(color(page.descriptionColor, DEFAULT_DESCRIPTION_COLOR));
        card.setBackgroundColor(color(page.backgroundColor, Color.TRANSPARENT));

        boolean last = current == pages.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        finishButton.setVisibility(last ? View.VISIBLE : View.GONE);
        backButton.setEnabled(current > 0);
        counter.setText((current + 1) + " / " + pages.size());
    }

    private int color(int colorRes, int fallback) {
        return colorRes == 0 ? fallback : ContextCompat.getColor(this, colorRes);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
