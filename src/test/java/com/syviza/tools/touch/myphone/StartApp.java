/*
 * Walks the app in Robolectric the way a user would, from the splash screen through consent, help,
 * PIN setup, home, settings, song choice and the motion and charger alarms, and saves a numbered
 * PNG of each screen or dialog into target/screens. The View form of save() lays out any view that
 * has not been measured yet, draws it into a bitmap and writes the file. The Activity and Dialog
 * forms first call idle(1000) and then pass on the root or decor view. overlay() finds the
 * LockScreenPinViewActivity view added through the WindowManager, where the alarms take the PIN.
 * The order of steps matters, because each next() picks up the screen that the previous tap
 * opened.
 */
package com.syviza.tools.touch.myphone;

import static com.syviza.tools.touch.myphone.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.touch.myphone.activity.AppSettingsActivity;
import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.HelpActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity;
import com.syviza.tools.touch.myphone.activity.ResetSecurityActivity;
import com.syviza.tools.touch.myphone.activity.SecurityQuestionActivity;
import com.syviza.tools.touch.myphone.activity.SetPinActivity;
import com.syviza.tools.touch.myphone.activity.SongSelectActivity;
import com.syviza.tools.touch.myphone.activity.SplashActivity;
import com.syviza.tools.touch.myphone.activity.StartActivity;
import com.syviza.tools.touch.myphone.service.ChargingService;
import com.syviza.tools.touch.myphone.service.ShakeDetectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app from SplashActivity in the Robolectric host, on an
 * online device on its first run, goes through its screens as a user would, lets the timers run,
 * and saves a PNG of each screen or dialog under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    static final File SCREENS = new File("target/screens");
    /**
     * Numbers the files in the order they are saved. JUnit makes a new instance for each test, so
     * the numbering of tour starts at 01.
     */
    int shot = 0;

    void save(String name, View view) throws Exception {
        // A view that was never attached, such as a dialog's decor view or the overlay, still has
        // width 0. It gets the screen size from @Config: 360dp by 640dp at hdpi (1.5x) is 540 by
        // 960 pixels.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Because shot is incremented before use, the first call writes 01_splash.png and the next
        // writes 02_consent.png.
        File file = new File(SCREENS, String.format("%02d_%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    void save(String name, Activity activity) throws Exception {
        idle(1000);
        save(name, root(activity));
    }

    void save(String name, Dialog dialog) throws Exception {
        idle(1000);
        save(name, dialog.getWindow().getDecorView());
    }

    View overlay() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow lists the views added through addView. The first
        // LockScreenPinViewActivity among them is returned, or null if there is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockScreenPinViewActivity) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void tour() throws Exception {
        // FileOutputStream does not create missing folders, so the folder must exist before the
        // first save.
        SCREENS.mkdirs();
        device();
        online(true);
        songs("Morning Bell", "/sdcard/Music/bell.mp3", "Siren", "/sdcard/Music/siren.mp3");
        // An accelerometer is registered with the shadow SensorManager so the shake service has a
        // sensor to listen to, and the test keeps it to send events later.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save("splash", splash);
        // After the splash delay, the newest dialog is expected to be the consent dialog.
        idle(4000);
        Dialog consent = ShadowDialog.getLatestDialog();
        save("consent", consent);
        consent.findViewById(R.id.eudialog_rel_continue).performClick();
        idle(4000);

        HelpActivity help = next(HelpActivity.class);
        save("help_1", help);
        tap(root(help), "Next");
        save("help_2", help);
        tap(root(help), "Next");
        save("help_3", help);
        tap(root(help), "Finish");

        StartActivity start = next(StartActivity.class);
        save("start", start);
        // Opens the remove-ads dialog, saves it and cancels it before going on.
        start.findViewById(R.id.img_remove_ads).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        save("remove_ads", buy);
        tap(buy.getWindow().getDecorView(), "Cancel");
        start.findViewById(R.id.img_info).performClick();
        save("info", next(InfoActivity.class));

        start.findViewById(R.id.iv_start).performClick();
        SetPinActivity setPin = next(SetPinActivity.class);
        save("set_pin", setPin);
        type(root(setPin), "1234");
        save("confirm_pin", setPin);
        type(root(setPin), "1234");
        SecurityQuestionActivity question = next(SecurityQuestionActivity.class);
        ((EditText) question.findViewById(R.id.et_answer)).setText("Rex");
        save("security_question", question);
        question.findViewById(R.id.btn_save).performClick();

        HomeActivity home = next(HomeActivity.class);
        save("home", home);
        home.findViewById(R.id.card_settings).performClick();
        AppSettingsActivity settings = next(AppSettingsActivity.class);
        settings.findViewById(R.id.sw_vibration).performClick();
        save("settings", settings);
        settings.findViewById(R.id.tv_change_pin).performClick();
        save("change_pin", next(ResetSecurityActivity.class));

        home.findViewById(R.id.card_alaram).performClick();
        SongSelectActivity songs = next(SongSelectActivity.class);
        save("songs", songs);
        ((RecyclerView) songs.findViewById(R.id.rv_mp3)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A new HomeActivity is built and set up here, and the later steps use it instead of the
        // earlier one.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.card_flash).performClick();
        save("home_cards_on", home);

        // The motion alarm: armed after the countdown, a shake sounds it, the PIN stops it.
        ShadowSettings.setCanDrawOverlays(true);
        // The motion switch is expected to start ShakeDetectService. nextService checks that the
        // service was started.
        home.findViewById(R.id.sMotion).performClick();
        nextService(ShakeDetectService.class);
        // Forty readings with gravity only on the z axis imitate a phone lying still while the
        // countdown dialog shows.
        for (int i = 0; i < 40; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, SensorManager.GRAVITY_EARTH}).build());
        }
        save("countdown", ShadowDialog.getLatestDialog());
        // Ten seconds let the countdown finish, so the next shot shows the alarm armed.
        idle(10000);
        save("home_motion_armed", home);
        // This reading differs from the resting one on all three axes. The test expects it to set
        // off the alarm and open the stop screen.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{4, 3, SensorManager.GRAVITY_EARTH + 3}).build());
        DontTouchPhoneStopActivity stop = next(DontTouchPhoneStopActivity.class);
        // Three wrong PINs come before the shot named stop_screen_forgot. The correct PIN, 1234,
        // is then typed on the overlay, and the app returns home.
        type(root(stop), "1111");
        type(root(stop), "2222");
        type(root(stop), "3333");
        save("stop_screen_forgot", stop);
        View lock = overlay();
        save("lock_overlay", lock);
        type(lock, "1234");
        home = next(HomeActivity.class);
        save("home_after_pin", home);

        // The charger alarm: unplugging sounds it, the PIN stops it.
        home.findViewById(R.id.sCharger).performClick();
        nextService(ChargingService.class);
        // EXTRA_PLUGGED 0 means the device runs on battery. The sticky intent is sent before the
        // disconnect broadcast, so anything that reads the sticky battery state when handling the
        // disconnect finds it unplugged.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(100);
        stop = next(DontTouchPhoneStopActivity.class);
        save("charger_alarm_overlay", overlay());
        type(overlay(), "1234");
        save("home_charger_stopped", next(HomeActivity.class));

        // Back on the start screen is expected to show the exit dialog, which is saved last.
        start.onBackPressed();
        save("exit", ShadowDialog.getLatestDialog());
    }
}
