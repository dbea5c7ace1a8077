/*
 * Robolectric tests of the PIN flow: setting a PIN and security answer from the start screen, the
 * set-PIN screen's handling of mismatched entries, recovering a forgotten PIN through the security
 * question, and the settings screen's vibration switch and change-PIN screen. Each test drives the
 * screens through the Host helpers, picks up each new screen with next(), and checks the outcome
 * in prefs() under the keys the app writes. setUpPin() is the shared first step for tests that
 * need a PIN already saved.
 */
package com.syviza.tools.touch.myphone;

import static com.syviza.tools.touch.myphone.Host.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.syviza.tools.touch.myphone.activity.AppSettingsActivity;
import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.activity.ResetSecurityActivity;
import com.syviza.tools.touch.myphone.activity.SecurityQuestionActivity;
import com.syviza.tools.touch.myphone.activity.SetPinActivity;
import com.syviza.tools.touch.myphone.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting the PIN, the security question, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Before
    public void setUp() {
        device();
        // These are static fields that the activities read and a test may change, as the recovery
        // test sets pinforcheck to 1. Statics can keep their values from one test to the next, so
        // both are reset to 0 before each test.
        DontTouchPhoneStopActivity.pinforcheck = 0;
        SecurityQuestionActivity.setnewPass = 0;
    }

    /** Sets PIN 1234 from the start screen and saves the security answer "rex". */
    private HomeActivity setUpPin() {
        // With no PIN saved, the start button leads to SetPinActivity, and the two entries below
        // are the PIN and its confirmation.
        launch(StartActivity.class).findViewById(R.id.iv_start).performClick();
        SetPinActivity setPin = next(SetPinActivity.class);
        type(root(setPin), "1234");
        type(root(setPin), "1234");
        SecurityQuestionActivity question = next(SecurityQuestionActivity.class);
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        question.findViewById(R.id.btn_save).performClick();
        return next(HomeActivity.class);
    }

    @Test
    public void pinTypedTwiceIsSavedAndStartThenGoesHome() {
        setUpPin();
        assertEquals("1234", prefs().getString("savefinPass", null));
        assertEquals(3, prefs().getInt("checkvl", 0));
        assertEquals("Rex", prefs().getString("secans", null));
        // Now that a PIN is saved, the same start tap goes straight to HomeActivity.
        launch(StartActivity.class).findViewById(R.id.iv_start).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void mismatchAsksAgainAndASecondMismatchRestarts() {
        SetPinActivity setPin = launch(SetPinActivity.class);
        type(root(setPin), "1234");
        assertNotNull(find(root(setPin), "Confirm Password"));
        // Trace: 1234 is taken as the new PIN. The first 5678 does not match, but the screen still
        // asks for confirmation. A second 5678 also fails, so the screen returns to Set Password
        // with nothing saved. After that, typing 4444 twice saves normally.
        type(root(setPin), "5678");
        assertNotNull(find(root(setPin), "Confirm Password"));
        type(root(setPin), "5678");
        assertNotNull(find(root(setPin), "Set Password"));
        assertNull(prefs().getString("savefinPass", null));
        type(root(setPin), "4444");
        type(root(setPin), "4444");
        assertEquals("4444", prefs().getString("savefinPass", null));
    }

    @Test
    public void forgotPinIsRecoveredWithTheRightAnswerOnly() {
        setUpPin();
        // With pinforcheck at 1 the question screen opens in recovery mode: it shows the saved
        // question text and hides the question spinner.
        DontTouchPhoneStopActivity.pinforcheck = 1;
        SecurityQuestionActivity question = launch(SecurityQuestionActivity.class);
        assertNotNull(find(root(question), prefs().getString("secque", null)));
        assertEquals(View.GONE, question.findViewById(R.id.sp_question).getVisibility());
        EditText answer = question.findViewById(R.id.et_answer);

        question.findViewById(R.id.btn_save).performClick();
        assertEquals("Please type your answer", ShadowToast.getTextOfLatestToast());
        answer.setText("Max");
        question.findViewById(R.id.btn_save).performClick();
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());
        assertEquals(0, SecurityQuestionActivity.setnewPass);

        // The saved answer is "Rex", so this shows that letter case and surrounding spaces are
        // ignored. Before this, an empty answer and "Max" were refused with toasts and the screen
        // stayed open.
        answer.setText(" rex ");
        question.findViewById(R.id.btn_save).performClick();
        assertTrue(question.isFinishing());
        SetPinActivity setPin = next(SetPinActivity.class);
        type(root(setPin), "9876");
        type(root(setPin), "9876");
        assertEquals("9876", prefs().getString("savefinPass", null));
        assertEquals(0, SecurityQuestionActivity.setnewPass);
        assertEquals(0, DontTouchPhoneStopActivity.pinforcheck);
        next(HomeActivity.class);
    }

    @Test
    public void settingsSwitchVibrationAndChangeThePin() {
        HomeActivity home = setUpPin();
        home.findViewById(R.id.card_settings).performClick();
        AppSettingsActivity settings = next(AppSettingsActivity.class);
        Switch vibration = settings.findViewById(R.id.sw_vibration);
        // Vibration starts off, and each click writes "yes" or "no" to check3.
        assertFalse(vibration.isChecked());
        vibration.performClick();
        assertEquals("yes", prefs().getString("check3", null));
        vibration.performClick();
        assertEquals("no", prefs().getString("check3", null));

        settings.findViewById(R.id.tv_change_pin).performClick();
        ResetSecurityActivity reset = next(ResetSecurityActivity.class);
        // Trace: 1111 is not the old PIN, so the screen keeps asking for it. 1234 is accepted.
        // 5555 is the new PIN, and 5556 is a mismatched confirmation that leaves 1234 saved.
        // Confirming again with 5555 saves it.
        type(root(reset), "1111");
        assertNotNull(find(root(reset), "Enter Old Password"));
        type(root(reset), "1234");
        type(root(reset), "5555");
        type(root(reset), "5556");
        assertEquals("1234", prefs().getString("savefinPass", null));
        type(root(reset), "5555");
        assertEquals("5555", prefs().getString("savefinPass", null));
        // Saving the new PIN finishes the old settings screen and opens a fresh
        // AppSettingsActivity.
        assertTrue(settings.isFinishing());
        next(AppSettingsActivity.class);
    }
}
