package com.syviza.tools.touch.myphone;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.LockScreenPinViewActivity;

/**
 * The application: sets up FastSave, records whether the app came from the Play Store, and shows
 * or removes the PIN overlay that covers the stop screen.
 */
public class FireBaseInitializeApp extends Application {

    /**
     * Holds at most one overlay. It is static so lock and unlock share it.
     */
    private static LockScreenPinViewActivity lock_view;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any FastSave.getInstance call.
        FastSave.init(this);
        // Ads are loaded only for installs that came from the Play Store.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        // The installer is null for sideloaded installs; equals on the constant then gives false.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));
    }

    /**
     * Covers the screen with the PIN overlay, built on the stop screen, while the app may draw
     * over other apps. Does nothing while one is shown.
     */
    public static void lock() {
        // The overlay is built on the stop screen's activity, which must exist when this is
        // called.
        Context context = DontTouchPhoneStopActivity.dont_touch_activity;
        // && binds tighter than ||. This returns when an overlay is shown, or when the permission
        // is missing on API 23 and above. Below API 23 the permission is granted at install.
        if (lock_view != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used only below
        // that.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        lock_view = new LockScreenPinViewActivity(context);
        // Added through the application context's window manager, the same one unlock removes it
        // from.
        windowManager(context).addView(lock_view, params);
    }

    /**
     * Removes the PIN overlay; does nothing when none is shown.
     */
    public static void unlock() {
        if (lock_view != null) {
            windowManager(lock_view.getContext()).removeView(lock_view);
            // Cleared after removal so the next lock can add a new overlay.
            lock_view = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
