/*
 * Serves two flows with one layout, chosen once in onCreate from the two static pinforcheck flags.
 * In set-up mode the spinner's question and the typed answer are saved, and the user moves on to a
 * fresh HomeActivity. In forgot mode the saved question is shown; a matching answer removes the
 * overlay, turns the motion switch off, finishes the stop screen, clears both flags and opens
 * SetPinActivity with setnewPass at 1. Both paths finish this screen.
 */
package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.touch.myphone.FireBaseInitializeApp;
import com.syviza.tools.touch.myphone.R;

/**
 * After a new PIN, the user picks a question and saves its answer. Opened from "forgot" on the
 * stop screen or the lock overlay, it asks the saved question, and the right answer unlocks,
 * switches motion off, closes the stop screen and leads to setting a new PIN.
 */
public class SecurityQuestionActivity extends AppCompatActivity {

    public static final String MY_PREFS_NAME = "DontTouchPhone";
    // 1 while SetPinActivity is setting a new PIN after the right answer.
    public static int setnewPass = 0;
    /**
     * Set to the latest instance in onCreate so other screens can reach it.
     */
    public static Activity security_que_activity;

    SharedPreferences prefs;
    Spinner sp_question;
    TextView tv_question;
    EditText et_answer;
    boolean forgot_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        security_que_activity = this;
        getSupportActionBar().hide();

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        sp_question = findViewById(R.id.sp_question);
        tv_question = findViewById(R.id.tv_question);
        et_answer = findViewById(R.id.et_answer);
        Button btn_save = findViewById(R.id.btn_save);

        // Read only once here, so a flag changed while this screen is open does not switch its
        // mode.
        forgot_mode = DontTouchPhoneStopActivity.pinforcheck == 1 || LockScreenPinViewActivity.pinforcheck == 1;
        if (forgot_mode) {
            // With no question saved the label is left empty, since the default is "".
            tv_question.setText(prefs.getString("secque", ""));
            sp_question.setVisibility(View.GONE);
            btn_save.setText("Check");
        } else {
            sp_question.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                    getResources().getStringArray(R.array.security_questions)));
            tv_question.setVisibility(View.GONE);
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is trimmed before both saving and checking, so " rex " is stored and
                // compared as "rex".
                String answer = et_answer.getText().toString().trim();
                // An empty answer only shows a toast, so nothing is saved and no check runs.
                if (answer.isEmpty()) {
                    Toast.makeText(SecurityQuestionActivity.this, "Please type your answer", Toast.LENGTH_SHORT).show();
                } else if (forgot_mode) {
                    CheckAnswer(answer);
                } else {
                    SaveAnswer(answer);
                }
            }
        });
    }

    private void SaveAnswer(String answer) {
        // Saves the question's text, not its position, so forgot mode can show it directly without
        // the array.
        prefs.edit().putString("secque", sp_question.getSelectedItem().toString())
                .putString("secans", answer)
                .apply();
        // Any existing home screen is finished first, so only the new one started below remains.
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void CheckAnswer(String answer) {
        // The comparison ignores case, so "Rex" matches a saved "rex"; with no saved answer the
        // default is null, and equalsIgnoreCase(null) is false, so every answer counts as wrong.
        if (!answer.equalsIgnoreCase(prefs.getString("secans", null))) {
            Toast.makeText(this, "Wrong answer", Toast.LENGTH_SHORT).show();
            return;
        }
        // The overlay is removed before the stop screen closes, so nothing is left covering the
        // display.
        FireBaseInitializeApp.unlock();
        HomeActivity.motionSwitch.setChecked(false);
        if (DontTouchPhoneStopActivity.dont_touch_activity != null) {
            DontTouchPhoneStopActivity.dont_touch_activity.finish();
        }
        // Both flags are cleared so the next opening of this screen starts in set-up mode.
        DontTouchPhoneStopActivity.pinforcheck = 0;
        LockScreenPinViewActivity.pinforcheck = 0;
        setnewPass = 1;
        startActivity(new Intent(this, SetPinActivity.class));
        finish();
    }
}
