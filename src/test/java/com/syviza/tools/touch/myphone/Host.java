/*
 * Static helpers that the test classes share for driving the app in Robolectric. app and prefs
 * return the application and the "DontTouchPhone" preferences, and device and online give the host
 * a device id, playable media, a flash camera and a network state. next and nextService take the
 * intent the app started last, check its target, and build that component, so tests follow the
 * app's own navigation; launch builds an activity with no intent. find, tap and type walk the view
 * tree to click views by their shown text. songs installs the Songs provider under the media store
 * authority, and idle moves the main looper's clock forward.
 */
package com.syviza.tools.touch.myphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Drives the app in the Robolectric host as the device would: runs the activities and services it
 * starts, lets its timers run, and taps views by their text.
 */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("DontTouchPhone", Context.MODE_PRIVATE);
    }

    /** A device has an id, playable media and a camera flash; the host needs them given. Tests start offline. */
    public static void device() {
        // ANDROID_ID gets a fixed non-null value for code that reads it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0d2c9b7f4e31");
        // Every data source reports a duration of 1500 ms and no preparation delay, so any path
        // the app sets can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Tests start offline, so network and ad paths run only after online(true).
        online(false);
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" reports a flash as available, so flash code finds a camera to use.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
    }

    /** Connects the device to a network, or leaves it offline. */
    public static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; otherwise a connected Wi-Fi network is
        // reported.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void idle(long millis) {
        // Advances the main looper clock by millis and runs every task due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the app started last, which must be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        // This consumes the most recent started intent, so a second call sees an earlier one, or
        // null.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the app's own intent so its extras arrive. setup runs the
        // lifecycle through resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the service the app started last, which must be of the given class. */
    public static <T extends Service> T nextService(Class<T> type) {
        Intent intent;
        // Intents for other services are discarded until one targets type. If the queue empties
        // first, the method fails.
        do {
            intent = shadowOf(app()).getNextStartedService();
            assertNotNull("no service started, expected " + type.getSimpleName(), intent);
        } while (!new ComponentName(app(), type).equals(intent.getComponent()));
        // Creates the service, then calls onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text. contentEquals compares characters, so styled text also matches. Returns null
     * when nothing matches.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        view.performClick();
        // Runs whatever the click posted without moving the clock.
        idle(0);
    }

    /** Types digits on a PIN pad. */
    public static void type(View root, String digits) {
        // Each digit must be shown by a view whose text is exactly that one character.
        for (char c : digits.toCharArray()) {
            tap(root, String.valueOf(c));
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The device's media store, holding the given songs as title and path pairs. */
    public static void songs(String... titlesAndPaths) {
        // titlesAndPaths must hold an even count, alternating title and path. The rows are static
        // because Robolectric creates the provider instance that query runs on.
        Songs.rows = titlesAndPaths;
        // Registers under MediaStore.AUTHORITY, so content queries for that authority reach Songs.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
    }

    /**
     * Every query returns the same rows whatever the uri, projection, selection or order, and
     * writes change nothing.
     */
    public static class Songs extends ContentProvider {
        static String[] rows;
        /**
         * Holds the latest cursor so tests can check whether the app closed it.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            for (int i = 0; i < rows.length; i += 2) {
                // Ids count from 1: pair index i 0 gives id 1, and i 2 gives id 2.
                cursor.addRow(new Object[]{i / 2 + 1, rows[i], rows[i + 1]});
            }
            return last = cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
