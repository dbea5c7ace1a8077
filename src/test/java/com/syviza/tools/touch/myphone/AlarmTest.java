/*
 * Drives both alarms end to end under Robolectric. A fake accelerometer feeds still and shaking
 * readings, power broadcasts simulate unplugging, and PINs typed on the stop screen or its overlay
 * stop the sound. Each test seeds the shared preferences with PIN 1234 and vibration on, resets
 * the app's static fields, then walks HomeActivity's switches into ChargingService,
 * ShakeDetectService, DontTouchPhoneStopActivity, the security question and SetPinActivity. Alarm
 * state is read from Utils.mPlayer, the shadow vibrator, static flags and the stopped-service
 * queue.
 */
package com.syviza.tools.touch.myphone;

import static com.syviza.tools.touch.myphone.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.activity.LockerService;
import com.syviza.tools.touch.myphone.activity.SecurityQuestionActivity;
import com.syviza.tools.touch.myphone.receiver.PowerConnectionReceiver;
import com.syviza.tools.touch.myphone.service.ChargingService;
import com.syviza.tools.touch.myphone.service.ShakeDetectService;
import com.syviza.tools.touch.myphone.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Arming the two alarms, their firing, and stopping them with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    Sensor accelerometer;

    @Before
    public void setUp() {
        device();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The fake accelerometer has to be registered before any screen starts, so the motion
        // service finds a sensor to listen to.
        shadowOf(sensors()).addSensor(accelerometer);
        // commit writes synchronously, so the seeded PIN and vibration setting are in place before
        // the first activity reads them.
        prefs().edit().putString("savefinPass", "1234").putInt("checkvl", 3).putInt("pinsetsave", 1)
                .putString("check3", "yes").commit();
        // The app's statics start fresh, as in a new process.
        HomeActivity.mSwitchSet = 0;
        HomeActivity.vibrator = null;
        HomeActivity.vibratecheck = 0;
        HomeActivity.checkvibr = 0;
        // Stops any player a previous test left running, since Utils.mPlayer is static and
        // outlives each test.
        Utils.mediaPlayStopDefault();
    }

    static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    static Vibrator vibrator() {
        return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    void accelerate(float x, float y, float z) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
    }

    /** Turns the motion alarm on and lets the phone lie still through the countdown. */
    ShakeDetectService armMotion(HomeActivity home) {
        home.findViewById(R.id.sMotion).performClick();
        ShakeDetectService service = nextService(ShakeDetectService.class);
        // Forty readings of gravity alone on z give the service a steady resting value before the
        // countdown ends.
        for (int i = 0; i < 40; i++) {
            accelerate(0, 0, SensorManager.GRAVITY_EARTH);
        }
        // 10.5 seconds outlasts the countdown dialog, so the alarm is armed by the time this
        // returns.
        idle(10500);
        return service;
    }

    boolean sounding() {
        // A player that exists but has stopped counts as silent, as does no player at all.
        return Utils.mPlayer != null && Utils.mPlayer.isPlaying();
    }

    @Test
    public void chargerSwitchRunsTheChargingServiceWhileOn() {
        HomeActivity home = launch(HomeActivity.class);
        Switch charger = home.findViewById(R.id.sCharger);
        charger.performClick();
        assertEquals("yes", prefs().getString("check", null));
        // Taking the started service from the queue also confirms the switch started it.
        ChargingService service = nextService(ChargingService.class);
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof PowerConnectionReceiver));

        charger.performClick();
        assertEquals("no", prefs().getString("check", null));
        // stopService only records the request here, so the test calls onDestroy itself and then
        // checks that the receiver was unregistered.
        assertEquals(ChargingService.class.getName(), lastStopped(ChargingService.class));
        service.onDestroy();
        assertFalse(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof PowerConnectionReceiver));
    }

    String lastStopped(Class<?> type) {
        Intent stopped;
        // Drains the stopped-service queue until it finds the type, consuming the entries before
        // it; it returns null when none matches.
        while ((stopped = shadowOf(app()).getNextStoppedService()) != null) {
            if (stopped.getComponent().getClassName().equals(type.getName())) {
                return type.getName();
            }
        }
        return null;
    }

    @Test
    public void motionSwitchCountsDownThenArms() {
        HomeActivity home = launch(HomeActivity.class);
        armMotion(home);
        assertEquals("Motion Detection Mode Activated", ShadowToast.getTextOfLatestToast());
        assertEquals(1, HomeActivity.mSwitchSet);
        // The label's spelling is asserted exactly as the screen sets it.
        assertEquals("Turn off motion alram", ((TextView) home.findViewById(R.id.tv_motion_txt)).getText().toString());
        assertFalse(sounding());

        home.findViewById(R.id.sMotion).performClick();
        assertEquals("no", prefs().getString("check2", null));
        assertEquals(ShakeDetectService.class.getName(), lastStopped(ShakeDetectService.class));
    }

    @Test
    public void cancellingTheCountdownKeepsMotionOff() {
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.sMotion).performClick();
        // After one second the countdown number must already be below its starting value of 10.
        idle(1000);
        android.app.Dialog countdown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Integer.parseInt(((TextView) countdown.findViewById(R.id.tv_count)).getText().toString()) < 10);
        countdown.findViewById(R.id.btn_cancel).performClick();
        // Idling past the full countdown proves that cancelling stopped the arming for good, not
        // just the dialog.
        idle(10000);
        assertFalse(((Switch) home.findViewById(R.id.sMotion)).isChecked());
        assertEquals(0, HomeActivity.mSwitchSet);
        assertEquals(ShakeDetectService.class.getName(), lastStopped(ShakeDetectService.class));
    }

    @Test
    public void shakeSoundsTheAlarmAndTheRightPinStopsIt() {
        prefs().edit().putBoolean("checkflsh", true).putString("flashval", "1").commit();
        HomeActivity home = launch(HomeActivity.class);
        armMotion(home);
        // A rise of 0.2 on z is too small to set the alarm off, while the reading after it, with
        // x, y and z all moved, is large enough.
        accelerate(0, 0, SensorManager.GRAVITY_EARTH + 0.2f);
        assertFalse(sounding());
        accelerate(4, 3, SensorManager.GRAVITY_EARTH + 3);
        assertTrue(sounding());
        assertTrue(shadowOf(vibrator()).isVibrating());
        // stopThread stays false while the alarm runs and turns true only once the right PIN is
        // typed.
        assertFalse(HomeActivity.stopThread);

        DontTouchPhoneStopActivity stop = next(DontTouchPhoneStopActivity.class);
        type(root(stop), "4321");
        // Two wrong PINs keep the forgot link hidden; the third wrong one shows it.
        type(root(stop), "0000");
        assertEquals(View.GONE, stop.findViewById(R.id.tv_forgotLock).getVisibility());
        type(root(stop), "1111");
        assertEquals(View.VISIBLE, stop.findViewById(R.id.tv_forgotLock).getVisibility());
        // Wrong PINs never stop the sound.
        assertTrue(sounding());
        type(root(stop), "1234");
        assertFalse(sounding());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertTrue(HomeActivity.stopThread);
        // The right PIN also stores "checkpassscn" as 1 and leads back to the home screen.
        assertEquals(1, prefs().getInt("checkpassscn", 0));
        next(HomeActivity.class);
    }

    @Test
    public void aRestartedMotionServiceTakesItsFirstStillReadingForRest() {
        HomeActivity home = launch(HomeActivity.class);
        armMotion(home).onDestroy();
        // A fresh service instance is started, as happens when the system restarts it.
        org.robolectric.Robolectric.buildService(ShakeDetectService.class).create().startCommand(0, 1);
        // The first still reading after a restart becomes the resting value, so it must not sound
        // the alarm.
        accelerate(0, 0, SensorManager.GRAVITY_EARTH);
        assertFalse(sounding());
    }

    @Test
    public void forgotKeepsTheAlarmUntilTheSecurityAnswerIsRight() {
        // "check2" as "yes" makes the motion switch start checked, and the question and answer are
        // seeded for the forgot path.
        prefs().edit().putString("check2", "yes").putString("secque", "Pet?").putString("secans", "rex").commit();
        HomeActivity home = launch(HomeActivity.class);
        Switch motion = home.findViewById(R.id.sMotion);
        assertTrue(motion.isChecked());
        HomeTest.unplug(home);
        DontTouchPhoneStopActivity stop = next(DontTouchPhoneStopActivity.class);
        for (String wrong : new String[]{"1111", "2222", "3333"}) {
            type(root(stop), wrong);
        }
        stop.findViewById(R.id.tv_forgotLock).performClick();
        // Opening the question screen through forgot neither silences the alarm nor unchecks the
        // switch.
        assertTrue(sounding());
        assertTrue(motion.isChecked());

        SecurityQuestionActivity question = next(SecurityQuestionActivity.class);
        ((android.widget.EditText) question.findViewById(R.id.et_answer)).setText("rex");
        question.findViewById(R.id.btn_save).performClick();
        // Only the right answer turns motion off, stops the sound and finishes the stop screen.
        assertFalse(motion.isChecked());
        assertFalse(sounding());
        assertTrue(stop.isFinishing());
        next(com.syviza.tools.touch.myphone.activity.SetPinActivity.class);
        // Cleared so a later test does not start the question screen in forgot mode.
        DontTouchPhoneStopActivity.pinforcheck = 0;
    }

    @Test
    public void withPinOffAShakeSoundsTheAlarmOnHome() {
        // These two values turn PIN protection off, which the home label shows as "pin off".
        prefs().edit().putInt("checkbtnval", 1).putBoolean("checkpinsetval", true).commit();
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("pin off", ((TextView) home.findViewById(R.id.tv_setpin)).getText().toString());
        armMotion(home);
        accelerate(5, 5, SensorManager.GRAVITY_EARTH);
        assertTrue(sounding());
        // With PIN off, checkval stays 0 and the alarm leads back to HomeActivity instead of the
        // stop screen.
        assertEquals(0, HomeActivity.checkval);
        next(HomeActivity.class);
        Utils.mediaPlayStopDefault();
        // After the player is stopped, a second shake leaves it silent.
        accelerate(-5, 0, SensorManager.GRAVITY_EARTH + 5);
        assertFalse(sounding());
    }

    @Test
    public void unpluggingSoundsTheChargerAlarmAndTheOverlayStopsIt() {
        // Drawing over other apps is allowed, so the stop screen can add the PIN overlay.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.sCharger).performClick();
        nextService(ChargingService.class);
        // The sticky battery intent reports no power source, matching the disconnect broadcast
        // sent next.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // The broadcast is handled on the main looper, so a short idle lets the receiver start the
        // alarm.
        idle(100);
        assertTrue(sounding());
        assertTrue(shadowOf(vibrator()).isVibrating());

        DontTouchPhoneStopActivity stop = next(DontTouchPhoneStopActivity.class);
        View overlay = overlay();
        assertNotNull(overlay);
        // Typing the PIN on the overlay stops the alarm and removes the overlay as well as the
        // stop screen.
        type(overlay, "1234");
        assertFalse(sounding());
        assertNull(overlay());
        next(HomeActivity.class);
        assertTrue(stop.isFinishing());
    }

    @Test
    public void forgotOnTheOverlayLeadsToTheSecurityQuestion() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        launch(HomeActivity.class);
        // The stop screen is built directly, without an alarm, to reach its overlay.
        org.robolectric.android.controller.ActivityController<DontTouchPhoneStopActivity> stop =
                org.robolectric.Robolectric.buildActivity(DontTouchPhoneStopActivity.class).setup();
        View overlay = overlay();
        for (String wrong : new String[]{"1111", "2222", "3333"}) {
            type(overlay, wrong);
        }
        // Taps the forgot text only when it is visible; otherwise it taps "-", which matches
        // nothing there.
        tap(overlay, overlay.findViewById(R.id.tv_forgot).getVisibility() == View.VISIBLE
                ? ((TextView) overlay.findViewById(R.id.tv_forgot)).getText().toString() : "-");
        assertNull(overlay());
        // Forgot on the overlay removes it and sets the overlay's own pinforcheck flag, not the
        // stop screen's.
        assertEquals(1, com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity.pinforcheck);
        next(SecurityQuestionActivity.class).onBackPressed();
        // Pausing and resuming the stop screen puts the overlay back after backing out of the
        // question.
        stop.pause().resume();
        type(overlay(), "1234");
        assertNull(overlay());
        // Cleared so later tests start the question screen in set-up mode.
        com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity.pinforcheck = 0;

        // Laid out from a layout file, the overlay is built through the attribute-set constructor.
        com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity.mContext = null;
        // With mContext cleared, the view must still find its PIN pad through the attribute-set
        // constructor.
        assertNotNull(new com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity(stop.get(), null)
                .findViewById(R.id.pin_lock_view));
    }

    @Test
    public void lockerServiceKeepsTheKeyguardOffWhileItRuns() {
        LockerService locker = org.robolectric.Robolectric.buildService(LockerService.class).create().get();
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        // The test reads the keyguard state through a lock it makes itself with the same tag as
        // the service's.
        android.app.KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("LockerService");
        assertFalse(shadowOf(lock).isEnabled());
        locker.onDestroy();
        assertTrue(shadowOf(lock).isEnabled());
    }

    View overlay() {
        android.view.WindowManager wm = (android.view.WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // Scans every view the shadow window manager holds and returns the first PIN overlay, or
        // null when none is attached.
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view instanceof com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity) {
                return view;
            }
        }
        return null;
    }
}
