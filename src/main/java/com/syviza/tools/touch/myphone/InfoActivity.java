/*
 * Shows the fixed info layout under an action bar titled About; the screen has no other behaviour
 * or input.
 */
package com.syviza.tools.touch.myphone;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells what the app does.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getSupportActionBar().setTitle("About");
    }
}
