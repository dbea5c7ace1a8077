/*
 * Runs as a foreground service that watches the accelerometer and raises the anti-touch alarm when
 * a smoothed change in acceleration passes 0.5 while HomeActivity's mSwitchSet and checkval are
 * both 1. onCreate creates the notification channel and goes foreground, and onStartCommand
 * registers the sensor listener. onSensorChanged filters each sample, rereads the DontTouchPhone
 * preferences and picks one of four responses: launch HomeActivity or the stop screen, flash
 * blinking on a thread, vibration, then Utils.playAlarm. Removing the task starts the service
 * again, and onDestroy unregisters the listener. State is shared through static fields here and in
 * HomeActivity.
 */
package com.syviza.tools.touch.myphone.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.database.DbHelper;
import com.syviza.tools.touch.myphone.utils.Modeldatabase;
import com.syviza.tools.touch.myphone.utils.Utils;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ShakeDetectService extends Service implements SensorEventListener {
    /**
     * Smoothed acceleration change: each sample adds its change in magnitude to 90% of the
     * previous value, so steady readings decay back toward 0.
     */
    private float mAccel;
    // Readings start at rest, at Earth's gravity, so the first sample is not taken for a jolt.
    private float mAccelCurrent = SensorManager.GRAVITY_EARTH;
    private float mAccelLast = SensorManager.GRAVITY_EARTH;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private static final int SENSOR_SENSITIVITY = 4;
    private Sensor accelerometer;
    /**
     * A copy of the event values, because the platform may reuse the event's array after the
     * callback returns.
     */
    private float[] mGravity;
    private SensorManager sensorMan;

    public static final String MY_PREFS_NAME = "DontTouchPhone";
    String chargerAlarm, flshvalcheck;
    String motionAlarm;
    public static Boolean isFlashOn = false;
    int checksetvl, checkpinset;
    Boolean setpinval2, flashEnabled;
    int updateval;
    int checkpin, checkvbrt = 0;
    Boolean customAlarm;
    MediaPlayer player;
    String vibrationon;
    String data;
    ArrayList<Modeldatabase> arrdata;
    DbHelper dbHelper;

    public static Camera mCamera;
    public static Camera.Parameters parameters;
    public static CameraManager camManager;
    public static Vibrator vibrator, vibrators;
    /**
     * Set to the service itself in onCreate; onSensorChanged uses it for toasts and activity
     * starts.
     */
    public static Context context;
    public static Thread flashThread;
    private PowerManager.WakeLock wakeLock;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Builds a VM policy with no checks selected and installs it, replacing any process-wide
        // VM policy already in place.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The channel must exist before startForeground on API 26 and up, since the notification
        // names it by its id "NOTIFICATION_CHANNEL". 1001 is the notification id, which must be
        // nonzero.
        createNotificationChannel();
        startForeground(1001,
                new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL")
                        .setSmallIcon(R.mipmap.app_icon).build());

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorMan != null) {
            Sensor accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Each start command registers this listener again, at the normal sensor rate.
            sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // START_STICKY asks the system to recreate the service after killing it and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return START_STICKY;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onSensorChanged(SensorEvent event) {

        // A blank toast with a transparent background is shown on every sensor event. getView()
        // is null for text toasts on newer platform versions, which show it unstyled.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        View toastView = toast.getView();
        if (toastView != null) {
            toastView.setBackgroundResource(R.drawable.transback);
        }
        toast.show();
        float x;
        float y;
        float z;

        // Only accelerometer events feed the filter; the toast above shows for any event.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();
            // Shake detection
            x = mGravity[0];
            y = mGravity[1];
            z = mGravity[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector in m/s², gravity included, so a phone at rest
            // reads about 9.81. Example: a jump from 9.81 to 11.0 gives delta 1.19, and with
            // mAccel at 0 the new mAccel is 1.19, which is above 0.5. If the next reading is 9.81
            // again, mAccel becomes 1.19 × 0.9 − 1.19 = −0.119.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            mAccel = mAccel * 0.9f + delta;

            // Preferences are reread for every accelerometer sample, before the threshold test, so
            // setting changes apply to the next sample. Null strings and false booleans turn their
            // features off.
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            checksetvl = prefs.getInt("checkbtnval", 0);
            checkpinset = prefs.getInt("checkvl", 0);
            setpinval2 = prefs.getBoolean("checkpinsetval", false);
            flashEnabled = prefs.getBoolean("checkflsh", false);
            updateval = prefs.getInt("updatevl", 0);
            checkpin = prefs.getInt("checkpin", 100);
            data = prefs.getString("svdata", null);
            chargerAlarm = prefs.getString("check", null);
            motionAlarm = prefs.getString("check2", null);
            flshvalcheck = prefs.getString("flashval", null);
            customAlarm = prefs.getBoolean("checkalrsave", false);
            vibrationon = prefs.getString("check3", null);

            // The test uses the filtered value, not a single delta. A slow tilt spreads its change
            // over samples that decay by 0.9 each time, so it may never reach 0.5.
            if (mAccel > 0.5) {
                // The alarm fires only when both HomeActivity flags are 1. The first and last
                // branches set checkval to 0, so later samples fail this gate until something sets
                // it to 1 again.
                if ((HomeActivity.mSwitchSet == 1) && (HomeActivity.checkval == 1)) {
                    // Branches are tried in order: checkbtnval 1 or 2 counts only when
                    // checkpinsetval is true, and checkvl 3 is tested only after both fail,
                    // whatever checkpinsetval holds.
                    if (setpinval2 && checksetvl == 1) {
                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(homeIntent);
                        HomeActivity.checkval = 0;
                        if (vibrationon != null && vibrationon.equals("yes")) {
                            // This service sets HomeActivity.checkvibr, where
                            // PowerConnectionReceiver sets vibratecheck. The HomeActivity branches
                            // call HomeActivity.vibrationOn, while the stop-screen branches call
                            // Utils.vibrationOn.
                            HomeActivity.checkvibr = 1;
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
                    }
                    else if (setpinval2 && checksetvl == 2) {
                        if (vibrationon != null && vibrationon.equals("yes")) {
                            HomeActivity.checkvibr = 1;
                            Utils.vibrationOn(context);
                            SharedPreferences prefs1 = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs1.edit();
                            // checkvbt is stored as 1 only when this branch or the next one
                            // started vibration.
                            editor.putInt("checkvbt", 1);
                            editor.apply();
                        }
                        if (motionAlarm != null && motionAlarm.equals("yes")) {
                            // Unchecks HomeActivity's static motion switch when the motion alarm
                            // is on. This touches a view; listeners registered without a handler
                            // get their callbacks on the main thread.
                            HomeActivity.motionSwitch.setChecked(false);
                        }
                        if (flshvalcheck != null) {
                            if (flashEnabled && flshvalcheck.equals("1")) {
                                HomeActivity.FlashBlinker blinker = new HomeActivity.FlashBlinker();
                                HomeActivity.stopThread = false;
                                Thread t = new Thread(blinker);
                                t.start();
                            }
                        }
                        // Launched after vibration, switch and flash are handled; checkval is left
                        // unchanged in this branch and the next.
                        Intent stopIntent = new Intent(context, DontTouchPhoneStopActivity.class);
                        stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        stopIntent.setAction(Intent.ACTION_MAIN);
                        stopIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(stopIntent);
                    }

                else if (checkpinset == 3) {
                        if (vibrationon != null && vibrationon.equals("yes")) {
                            HomeActivity.checkvibr = 1;
                            Utils.vibrationOn(context);
                            SharedPreferences prefs1 = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs1.edit();
                            editor.putInt("checkvbt", 1);
                            editor.apply();
                        }
                        if (motionAlarm != null && motionAlarm.equals("yes")) {
                            HomeActivity.motionSwitch.setChecked(false);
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
                        stopIntent.setAction(Intent.ACTION_MAIN);
                        stopIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(stopIntent);
                    }

                else {
                    Intent homeIntent = new Intent(context, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(homeIntent);
                    HomeActivity.checkval = 0;
                    if (vibrationon != null && vibrationon.equals("yes")) {
                        HomeActivity.checkvibr = 1;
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
                }
                    // Called after any of the four branches, inside the gate, with the
                    // checkalrsave flag and the saved svdata string.
                    Utils.playAlarm(context, customAlarm, data);
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored; the method is here only because SensorEventListener declares
     * it.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }

    public void createNotificationChannel() {
        // Channels exist only on API 26 and up. Creating one with an id that already exists leaves
        // the importance the user set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "NOTIFICATION_CHANNEL",
                    "Channel name",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            serviceChannel.setDescription("Description");
            NotificationManager manager = getApplicationContext().getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the user removes the app's task, the service starts itself again. On API 26 and up
        // this uses startForegroundService, which requires a startForeground call soon after;
        // onCreate makes that call.
        super.onTaskRemoved(rootIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this,ShakeDetectService.class));
        } else {
            startService(new Intent(this,ShakeDetectService.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the accelerometer callbacks registered in onStartCommand so they end with the
        // service.
        sensorMan.unregisterListener(this);
    }
}
