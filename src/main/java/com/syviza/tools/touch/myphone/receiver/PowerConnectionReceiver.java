/*
 * Reacts to a charger-connect broadcast, or any other broadcast it gets, by arming a one-shot
 * listener for the sticky battery-status broadcast, which the platform delivers as soon as it is
 * registered. For a connect, that listener only unregisters itself and shows a toast. For any
 * other action, it unregisters itself and reloads the settings from the DontTouchPhone
 * preferences. When the charger alarm is "yes", it then picks one of four responses: each launches
 * a screen, may start flash blinking and vibration, and ends by playing the alarm through Utils.
 */
package com.syviza.tools.touch.myphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.utils.Utils;

/**
 * The anonymous listeners made in onReceive are inner classes, so the preference values they read
 * land in this instance's fields. val, vibrators and chargval are static and are shared by every
 * instance.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    /**
     * Copies of the stored ints checkbtnval and checkvl; together with checkpinsetval they select
     * the response branch.
     */
    int checksetvl,checkpinset;
    public static final String MY_PREFS_NAME = "DontTouchPhone";
    Boolean setpinval2,flashEnabled;
    Context con;
    String chargerAlarm;
    MediaPlayer mPlayer;
    String vibrationon;
    Boolean customAlarm;
    public static Vibrator vibrators;
    /**
     * Timings in milliseconds, in the alternating off/on form that
     * NotificationCompat.Builder.setVibrate takes.
     */
    long[] pattern = {50, 100, 100, 250, 150, 350};

    NotificationCompat.Builder notificationBuilder;
    /**
     * Static flag set to 1 and stored under btnclosecharge just before the stop screen is launched
     * in the second and third branches.
     */
    public static int val;
    int updateval;
    int checkpin;
    String data;
    String flshvalcheck;
   public static int chargval;


    @Override
    public void onReceive(Context con, Intent intent) {
        // Keeps the context of the latest broadcast; the builder below is rebuilt on each
        // broadcast.
        this.con = con;
        notificationBuilder = new NotificationCompat.Builder(con);
        // Only the connect action is matched here; every other action, a disconnect included,
        // takes the else branch.
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            BroadcastReceiver br = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering on the first delivery makes this a one-shot listener. The
                    // battery broadcast repeats on every battery change, so without this the toast
                    // would show again on each change.
                    context.unregisterReceiver(this);
                    Toast.makeText(context, "Charging on", Toast.LENGTH_SHORT).show();

                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registered on the application context because the context handed to a receiver may
            // refuse registerReceiver. The battery broadcast is sticky, so onReceive runs right
            // away with the last status.
            con.getApplicationContext().registerReceiver(br, filter);
        } else {

            BroadcastReceiver br = new BroadcastReceiver() {

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Same one-shot pattern, so the alarm logic below runs once per broadcast that
                    // reaches this branch.
                    context.unregisterReceiver(this);
                    Toast.makeText(context, "Charging OF", Toast.LENGTH_SHORT).show();
                    // Settings are reread on each run, so changes made elsewhere apply to the next
                    // broadcast. With the defaults (null strings, false booleans), a missing
                    // setting turns its feature off.
                    SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                     checksetvl = prefs.getInt("checkbtnval", 0);
                     checkpinset = prefs.getInt("checkvl", 0);
                     setpinval2 = prefs.getBoolean("checkpinsetval", false);
                     flashEnabled = prefs.getBoolean("checkflsh", false);
                      updateval = prefs.getInt("updatevl", 0);
                     checkpin = prefs.getInt("checkpin", 100);
                     data = prefs.getString("svdata", null);
                     chargerAlarm = prefs.getString("check", null);
                    customAlarm = prefs.getBoolean("checkalrsave", false);
                    vibrationon = prefs.getString("check3", null);
                    flshvalcheck = prefs.getString("flashval", null);
                    // Marks charging in HomeActivity before any response runs; the same test
                    // guards the responses below.
                    if (chargerAlarm != null && chargerAlarm.equals("yes")) {
                        HomeActivity.chargingCheckval = 1;
                    }

                    if (chargerAlarm != null && chargerAlarm.equals("yes")) {
                // Branches are tried in order. checkbtnval 1 or 2 counts only when checkpinsetval
                // is true. Otherwise checkvl 3 picks the third branch, and anything else falls to
                // the last. Example: checkpinsetval false, checkbtnval 2 and checkvl 3 runs the
                // third branch.
                if (setpinval2 && checksetvl == 1) {
                    Intent homeIntent = new Intent(context, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(homeIntent);
                    // Cleared after launching HomeActivity; only this branch and the last one
                    // reset checkval.
                    HomeActivity.checkval = 0;
                    if (flshvalcheck != null) {
                        // Flash needs both checkflsh true and flashval "1". The blinker runs on
                        // its own thread, with HomeActivity.stopThread set to false before that
                        // thread starts.
                        if (flashEnabled && flshvalcheck.equals("1")) {
                            HomeActivity.FlashBlinker blinker = new HomeActivity.FlashBlinker();
                           HomeActivity.stopThread = false;
                            Thread t = new Thread(blinker);
                            t.start();
                        }
                    }
                    if (vibrationon != null && vibrationon.equals("yes")) {
                        // Stores the vibrator handle in the static field before calling
                        // HomeActivity.vibrationOn; the second and third branches do not assign
                        // it.
                        vibrators = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                     HomeActivity.vibratecheck=1;
                        HomeActivity.vibrationOn(context);
                    }
                }
                else if (setpinval2 && checksetvl == 2) {
                            val = 1;
                            SharedPreferences pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so a read of btnclosecharge in this process sees
                            // 1 straight away.
                            editor.putInt("btnclosecharge", val);
                            editor.apply();
                            if (vibrationon != null && vibrationon.equals("yes")) {
                                HomeActivity.vibratecheck = 1;
                                HomeActivity.vibrationOn(context);
                            }
                            if (flshvalcheck != null) {
                                if (flashEnabled && flshvalcheck.equals("1")) {
                                    HomeActivity.FlashBlinker blinker = new HomeActivity.FlashBlinker();
                                    HomeActivity.stopThread = false;
                                    Thread t = new Thread(blinker);
                                    t.start();
                                }
                            }
                            Intent stopIntent = new Intent(context, DontTouchPhoneStopActivity.class);
                            stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK is needed to start an activity from a context that is not
                            // an activity; setFlags replaces any earlier flags.
                            stopIntent.setAction(Intent.ACTION_MAIN);
                            stopIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(stopIntent);

                            HomeActivity.checkval = 0;
                        }

                        else if (checkpinset == 3) {

                            if (vibrationon != null && vibrationon.equals("yes")) {
                                HomeActivity.vibratecheck = 1;
                                HomeActivity.vibrationOn(context);
                            }
                            val = 1;
                            SharedPreferences pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("btnclosecharge", val);
                            editor.apply();
                            if (flshvalcheck != null) {
                                if (flashEnabled && flshvalcheck.equals("1")) {
                                    HomeActivity.FlashBlinker blinker = new HomeActivity.FlashBlinker();
                                    HomeActivity.stopThread = false;
                                    Thread t = new Thread(blinker);
                                    t.start();
                                }
                            }
                            Intent stopIntent = new Intent(context, DontTouchPhoneStopActivity.class);
                            stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            stopIntent.setAction(Intent.ACTION_MAIN);
                            stopIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(stopIntent);

                            HomeActivity.checkval = 0;
                        }

                        else {
                            Intent homeIntent = new Intent(context, HomeActivity.class);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(homeIntent);
                            HomeActivity.checkval = 0;

                            if (flshvalcheck != null) {
                                if (flashEnabled && flshvalcheck.equals("1")) {
                                    HomeActivity.FlashBlinker blinker = new HomeActivity.FlashBlinker();
                                    HomeActivity.stopThread = false;
                                    Thread t = new Thread(blinker);
                                    t.start();
                                }
                            }


                            if (vibrationon != null && vibrationon.equals("yes")) {
                                HomeActivity.vibratecheck = 1;
                               vibrators = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                HomeActivity.vibrationOn(context);
                            }


                        }
                        // Runs after whichever branch ran, passing the checkalrsave flag and the
                        // saved svdata string.
                        Utils.playAlarm(context, customAlarm, data);
                    }

                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Same registration as in the connect case; the sticky battery status makes the
            // listener fire at once.
            con.getApplicationContext().registerReceiver(br, filter);

        }
    }

    /**
     * Applies the given pattern to the caller's builder.
     */
    public void enableVibration(NotificationCompat.Builder notificationBuilder, long[] vibrate) {
        notificationBuilder.setVibrate(vibrate);
    }


}
