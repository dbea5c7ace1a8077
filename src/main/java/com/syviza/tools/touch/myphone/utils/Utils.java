/*
 * Provides static helpers that start and stop two background services, run and cancel a repeating
 * vibration, and play a looping alarm sound. Playback shares one MediaPlayer in mPlayer. mediaPlay
 * and playdefault release whatever player is there before building a new one, mediaPlayStop only
 * stops it, and mediaPlayStopDefault stops it, releases it and sets it to null. The custom sound
 * path comes from the first record that DbHelper.getSounds returns.
 */
package com.syviza.tools.touch.myphone.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.database.DbHelper;
import com.syviza.tools.touch.myphone.service.ChargingService;
import com.syviza.tools.touch.myphone.service.ShakeDetectService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Handler;

public class Utils {

    public static Vibrator vibrator;
    public static Context con;
    public static final String MY_PREFS_NAME = "DontTouchPhone";
    public static MediaPlayer mPlayer = new MediaPlayer();
    public static MediaPlayer mPlayer2 = new MediaPlayer();
    public static String data;
    public static DbHelper dbHelper;
    public static ArrayList<Modeldatabase> arrdata;
    public static Handler handler;


    public static void stopSV(Context context) {
        // Any exception is printed and swallowed, so the caller gets no error.
        try {
            context.stopService(new Intent(context, ChargingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSV(Context context) {
        try {
            Intent notificationIntent = new Intent(context, ChargingService.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(notificationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stopSVMotion(Context context) {
        try {
            context.stopService(new Intent(context, ShakeDetectService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startMotion(Context context) {
        try {
            Intent notificationIntent = new Intent(context, ShakeDetectService.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(notificationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void vibrationOn(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Timings alternate off and on: wait 50 ms, buzz 100, pause 100, buzz 250, pause 150,
            // buzz 350. Repeat index 0 loops the whole pattern until vibrationOff cancels it.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{50, 100, 100, 250, 150, 350}, 0));
        } else {
            // Before Android O, the same pattern and repeat index go through the older long[]
            // overload.
            vibrator.vibrate(new long[]{50, 100, 100, 250, 150, 350}, 0);
        }


    }

    public static void vibrationOff(Context context) {
        // The Vibrator is fetched again instead of reusing the static field, so cancelling works
        // even if vibrationOn never ran.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();

    }

    public static void mediaPlay(final Context context) {
        dbHelper = new DbHelper(context);

        arrdata = dbHelper.getSounds();
        // Only the first sounds record is read, and an empty list makes get(0) throw.
        data = arrdata.get(0).getUrisave();

        // The previous player is released before the field is replaced, so its native resources
        // are freed.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // A non-null path is played from storage; null, or a file that cannot be played, falls
        // back to the raw resource.
        if (data != null) {
            mPlayer = new MediaPlayer();
            try {
                // A failed setDataSource is only logged; prepare() then fails too.
                mPlayer.setDataSource(data);
            } catch (Exception e) {
                e.printStackTrace();
            }


            mPlayer.setLooping(true);
            mPlayer.setVolume(2f, 2f);

            try {
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // When prepare or start throws, playdefault releases this player and loops the
                // bundled sound instead.
                playdefault(context);
            }


        } else {


            mPlayer = MediaPlayer.create(context, R.raw.whatsapp_whistle_new);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Sets the music stream to volume index 1 with no flags, so no volume panel is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
            mPlayer.start();
            mPlayer.setLooping(true);
        }
    }


    public static void mediaPlayStop() {
        // Stops without releasing, so the player stays in mPlayer until a later play call releases
        // it.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }


    public static void playdefault(Context context) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(context, R.raw.whatsapp_whistle_new);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        mPlayer.start();
        mPlayer.setLooping(true);
    }

    /**
     * Sounds a fired alarm: the chosen song when a custom alarm is set, else the default whistle.
     * Does nothing while an alarm is already sounding, so each firing plays once.
     */
    public static void playAlarm(Context context, Boolean customAlarm, String data) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            return;
        }
        // The data argument only picks the branch, because mediaPlay reads its own path from the
        // database. A null customAlarm would throw when it is unboxed here.
        if (customAlarm && data != null) {
            mediaPlay(context);
        } else {
            playdefault(context);
        }
    }

    public static void mediaPlayStopDefault() {
        if (mPlayer != null) {
            // After the field is set to null, the null checks in playAlarm, mediaPlay and
            // playdefault skip this player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


}
