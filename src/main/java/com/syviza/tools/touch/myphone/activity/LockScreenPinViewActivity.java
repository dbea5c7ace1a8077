/*
 * Builds a full-screen PIN pad that silences the alarm and stops the guarding services once the
 * saved PIN is entered. Each constructor stores the context and calls init(), which inflates
 * custom_lock, stops ShakeDetectService and loads the DontTouchPhone preferences. PinLockView then
 * drives everything through the listener. Each digit stops LockerService, and a complete PIN
 * either runs the unlock sequence or counts a miss and spins the pad. The "forgot" link, shown
 * after the third miss, hands off to SecurityQuestionActivity and sets the static pinforcheck.
 */
package com.syviza.tools.touch.myphone.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.syviza.tools.touch.myphone.FireBaseInitializeApp;
import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.service.ShakeDetectService;
import com.syviza.tools.touch.myphone.utils.Utils;

/**
 * A FrameLayout overlay, not an Activity. Every lookup below goes through the static mContext,
 * which each constructor assigns.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LockScreenPinViewActivity extends FrameLayout {
    public static final String TAG = "PinLockView";
    String vibrationon,chargerAlarm,data,flshvalcheck,motionAlarm,password;
    /**
     * Being static, it holds the context of the most recently built instance, shared by all
     * instances.
     */
    public static Context mContext;

    Button btn_ok;
    /**
     * wrongPins counts wrong PINs: 0, 1, 2. It never goes past 2, so from the third miss on, the
     * "forgot" link stays visible.
     */
    int passval = 0,wrongPins=0,checkpinbtn,checkpinon3;

    int checkvibrateon;

    Boolean flashEnabled;
    TextView tv_forgot;
    private boolean runningThread = true;
    public static boolean isFlashOn;
    public static boolean stopThread = false;
    /**
     * Set to 1 when the forgot link opens SecurityQuestionActivity; this class never sets it back.
     */
    public static int pinforcheck;
    public static CameraManager camManager;
    public static Camera.Parameters parameters;
    public static Camera mCamera;

    /**
     * Preference file shared with ResetSecurityActivity, which writes savefinPass, the PIN
     * compared in onComplete.
     */
    public static final String MY_PREFS_NAME = "DontTouchPhone";


    public LockScreenPinViewActivity(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LockScreenPinViewActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LockScreenPinViewActivity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init()
    {
        // Sticky immersive mode hides the status and navigation bars so the lock covers the whole
        // screen; a swipe only reveals them briefly.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Inflating with this as the root attaches the layout's views directly to this
        // FrameLayout, so the findViewById calls below must come after it.
        inflate(getContext(), R.layout.custom_lock, this);

        PinLockView mPinLockView = findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = findViewById(R.id.indicator_dots);
        tv_forgot = findViewById(R.id.tv_forgot);

        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL_WITH_ANIMATION);

        // ShakeDetectService is stopped once, here, when the lock is built.
        Intent intent = new Intent(mContext, ShakeDetectService.class);
        mContext.stopService(intent);

        // These values are read again in onComplete, so the copies taken here only serve until the
        // first full PIN.
        SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        flashEnabled = prefs.getBoolean("checkflsh",false);
        data = prefs.getString("svdata", null);
        flshvalcheck = prefs.getString("flashval", null);
        motionAlarm = prefs.getString("check2", null);
        vibrationon = prefs.getString("check3", null);
        passval = prefs.getInt("checkpassscn",0);
        checkpinbtn = prefs.getInt("checkbtnval", 0);
        checkpinon3 = prefs.getInt("checkvl", 0);
        password = prefs.getString("savefinPass", null);
        chargerAlarm = prefs.getString("check", null);

        checkvibrateon = prefs.getInt("checkvbt",0);

        // The "forgot" path unlocks so that the security question can be seen; motion stays as it
        // is until the right answer. pinforcheck = 1 marks that this screen was the caller.
        tv_forgot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FireBaseInitializeApp.unlock();
                pinforcheck =1;

                Intent intent = new Intent(mContext,SecurityQuestionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });

        // PinLockView calls onComplete once the entry reaches its set length; this listener is the
        // only place the PIN is judged.
        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                Log.d("pincom", "Pin complete");

             // Preferences are re-read on each complete PIN, so a password or alarm setting
             // changed after the view was built is the one used.
             SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                 password = prefs.getString("savefinPass", null);

                 flashEnabled = prefs.getBoolean("checkflsh",false);
                 data = prefs.getString("svdata", null);
                 flshvalcheck = prefs.getString("flashval", null);
                 motionAlarm = prefs.getString("check2", null);
                 vibrationon = prefs.getString("check3", null);
                 passval = prefs.getInt("checkpassscn",0);
                 checkpinbtn = prefs.getInt("checkbtnval", 0);
                 checkpinon3 = prefs.getInt("checkvl", 0);
                 chargerAlarm = prefs.getString("check", null);

                 checkvibrateon = prefs.getInt("checkvbt",0);

				// With no saved password nothing happens at all, and the entry is not reset
				// either.
				if (password != null) {

                   if (password.equals(pin))
                   {
                       // On a match the sound and motion alarm stop first, then checkpassscn is
                       // set to 1 before any service is stopped.
                       Utils.mediaPlayStopDefault();
                       Utils.stopSVMotion(mContext);

                       SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                       editor.putInt("checkpassscn", 1);
                       editor.apply();

                       // When check3 is "yes" and checkvbt is 1, the Utils vibrator is cancelled
                       // and checkvbt cleared to 0; otherwise the HomeActivity vibrator is
                       // cancelled only if its vibratecheck flag is 1.
                       if(vibrationon != null) {
                           if (vibrationon.equals("yes")) {
                               if (checkvibrateon == 1) {
                                   Utils.vibrator.cancel();
                                   SharedPreferences.Editor editor2 = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                   editor2.putInt("checkvbt", 0);
                                   editor2.apply();
                               } else {
                                   if (HomeActivity.vibratecheck == 1)
                                   {

                                       HomeActivity.vibrator.cancel();
                                   }
                               }

                           }
                       }
                       // HomeActivity.stopThread is raised only when both the flash toggle is on
                       // and flashval is "1"; a null flashval skips this.
                       if(flshvalcheck != null) {
                           if (flashEnabled && flshvalcheck.equals("1")) {
                               HomeActivity.stopThread = true;

                           }
                       }
                       // LockerService and ShakeDetectService are stopped, the lock is released
                       // and the pad cleared, and DontTouchPhoneStopActivity.Finish_All_Service
                       // runs last.
                       Intent intent = new Intent(mContext,LockerService.class);
                       mContext.stopService(intent);

                       Intent intent2 = new Intent(mContext,ShakeDetectService.class);
                       mContext.stopService(intent2);
                       FireBaseInitializeApp.unlock();
                       mPinLockView.resetPinLockView();
                       DontTouchPhoneStopActivity.Finish_All_Service();
                   }
                    else {

                       if (wrongPins == 0) {
                           wrongPins=1;
                       } else if(wrongPins==1) {
                           wrongPins=2;
                       } else if (wrongPins == 2) {
                           tv_forgot.setVisibility(View.VISIBLE);
                       }

                       //Spin the pin view on a wrong PIN
                       ObjectAnimator vibrate = ObjectAnimator.ofFloat(mPinLockView, "rotation", 0f, 360f);
                       vibrate.setDuration(500);
                       vibrate.start();
                       // Clearing the entry lets the user retry at once while the rotation still
                       // plays.
                       mPinLockView.resetPinLockView();

                   }
               }
            }
            @Override
            public void onEmpty() {
                Log.d("pinemp", "Pin empty");
            }
            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // Runs on every digit added or removed, so LockerService is stopped as soon as
                // typing begins, before any PIN is checked.
                Intent intent = new Intent(mContext,LockerService.class);
                mContext.stopService(intent);

                Log.d("pinchg", "Pin changed, new length " + pinLength);
            }
        });
        // Linking the dots makes them follow the entered length.
        mPinLockView.attachIndicatorDots(mIndicatorDots);
    }
}
