/*
 * Turns the vibration switch into the "check3" string in the shared preferences file and opens
 * ResetSecurityActivity to change the PIN. Nothing else is read or written here.
 */
package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.touch.myphone.R;

/**
 * The vibration setting, stored as "check3" = "yes"/"no" for the alarms, and the way to change
 * the PIN.
 */
public class AppSettingsActivity extends AppCompatActivity {

    /**
     * The same preferences file name that SecurityQuestionActivity and Mp3ListAdapter use, so all
     * of them read one store.
     */
    public static final String MY_PREFS_NAME = "DontTouchPhone";
    /**
     * Holds the most recently created instance, so other code can reach this screen after onCreate
     * has run.
     */
    public static Activity app_settings_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        app_settings_activity = this;
        getSupportActionBar().hide();

        final SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        Switch sw_vibration = findViewById(R.id.sw_vibration);
        // The switch starts on only for the exact string "yes"; a missing key (null) or "no"
        // leaves it off, and calling equals on the literal means a null value never throws.
        sw_vibration.setChecked("yes".equals(prefs.getString("check3", null)));
        sw_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is written at once with apply, which saves in the background without
                // blocking the click.
                prefs.edit().putString("check3", b ? "yes" : "no").apply();
            }
        });

        findViewById(R.id.tv_change_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppSettingsActivity.this, ResetSecurityActivity.class));
            }
        });
    }
}
