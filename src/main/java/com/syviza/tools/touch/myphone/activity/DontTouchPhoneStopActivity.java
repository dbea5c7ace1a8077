/*
 * Shows a full-screen PIN pad that must be answered to silence an armed alarm. onCreate stops
 * ShakeDetectService, writes checkpassscn into the DontTouchPhone preferences and wires the pad.
 * Each completed PIN rereads those preferences and compares the entry with the saved password. A
 * match stops sound, motion and vibration, may set HomeActivity's stopThread, writes checkpassscn
 * 1 and hands control back to HomeActivity through Finish_All_Service, while the third and later
 * wrong PINs reveal the forgot link. onResume locks again and decides whether a banner ad is
 * shown.
 */
package com.syviza.tools.touch.myphone.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.FireBaseInitializeApp;
import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.ads.Screen;
import com.syviza.tools.touch.myphone.service.ShakeDetectService;
import com.syviza.tools.touch.myphone.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class DontTouchPhoneStopActivity extends AppCompatActivity {

    TextView tv_forgot;
    /**
     * Set to this in onCreate; the static Finish_All_Service starts HomeActivity and finishes
     * through it, so it needs onCreate to have run and acts on the last created instance.
     */
    static Activity mContext;

    public static final String MY_PREFS_NAME = "DontTouchPhone";
    /**
     * Copies of DontTouchPhone preference values, loaded in onCreate and loaded again on every
     * completed PIN, so a value changed while this screen is open is used at the next attempt.
     */
    String chargerAlarm, motionAlarm, data, flshvalcheck, password, vibrationon;
    Boolean flashEnabled;
    int checkpinbtn, checkpinon3, checkvibrateon;

    public static boolean isFlashOn = false;

    /**
     * Set to 1 when the forgot link is tapped; nothing in this class sets it back to 0.
     */
    public static int pinforcheck = 0;

    private WindowManager.LayoutParams params;
    int passval = 0;
    /**
     * Counts wrong PINs up to 2 and is never reset while this instance lives, so once the forgot
     * link appears it stays visible.
     */
    int wrongPins = 0;

    public static CameraManager camManager;
    public static Camera mCamera;
    public static Camera.Parameters parameters;

    static LockerService.ViewServiceBinder binder;
    public static Activity dont_touch_activity;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window asks to dismiss the keyguard, so the pad is shown when the device wakes on
        // this activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_dont_touch_phone_stop);

        dont_touch_activity = this;

        FireBaseInitializeApp.lock();

        getSupportActionBar().hide();

        SharedPreferences sharedpreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // 2 marks that the PIN screen is showing; a correct PIN later writes 1. apply updates the
        // in-memory preferences at once, so passval read below already sees 2.
        editor.putInt("checkpassscn", 2);
        editor.apply();

        // Installs a VM policy built with no detections, replacing whatever VM policy the process
        // had before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mContext = this;
        params = getWindow().getAttributes();

        PinLockView mPinLockView = findViewById(R.id.pin_lock_viewLock);
        IndicatorDots mIndicatorDots = findViewById(R.id.indicator_dotsLock);
        tv_forgot = findViewById(R.id.tv_forgotLock);
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL_WITH_ANIMATION);

        //stop observmethod
        Intent mainService = new Intent(mContext, ShakeDetectService.class);
        // ShakeDetectService is stopped as soon as the pad is shown, and stopped again after a
        // correct PIN.
        mContext.stopService(mainService);


        SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        flashEnabled = prefs.getBoolean("checkflsh", false);
        data = prefs.getString("svdata", null);
        flshvalcheck = prefs.getString("flashval", null);
        motionAlarm = prefs.getString("check2", null);
        vibrationon = prefs.getString("check3", null);

        passval = prefs.getInt("checkpassscn", 0);//0 is the default value.
        checkpinbtn = prefs.getInt("checkbtnval", 0);
        checkpinon3 = prefs.getInt("checkvl", 0);
        password = prefs.getString("savefinPass", null);

        chargerAlarm = prefs.getString("check", null);
        checkvibrateon = prefs.getInt("checkvbt", 0);

        tv_forgot.setOnClickListener(new View.OnClickListener() {
            // Leaving by "forgot" keeps the alarm as it is; only the right answer to the security
            // question unlocks and switches motion off.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                pinforcheck = 1;
                Intent intentbutton = new Intent(mContext, SecurityQuestionActivity.class);
                intentbutton.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intentbutton);
            }
        });


        mPinLockView.setPinLockListener(new PinLockListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onComplete(String pin) {
                Log.d("pincom", "Pin complete");

                // Rereading on each attempt means a password or alarm option saved since onCreate
                // is the one compared and acted on.
                SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                password = prefs.getString("savefinPass", null);
                flashEnabled = prefs.getBoolean("checkflsh", false);
                data = prefs.getString("svdata", null);
                flshvalcheck = prefs.getString("flashval", null);
                motionAlarm = prefs.getString("check2", null);
                vibrationon = prefs.getString("check3", null);
                passval = prefs.getInt("checkpassscn", 0);//0 is the default value.
                checkpinbtn = prefs.getInt("checkbtnval", 0);
                checkpinon3 = prefs.getInt("checkvl", 0);
                chargerAlarm = prefs.getString("check", null);
                checkvibrateon = prefs.getInt("checkvbt", 0);

                // With no saved password nothing happens at all: the pad is not reset, no
                // animation runs and the alarm keeps going.
                if (password != null) {

                    if (password.equals(pin)) {

                        // Sound and motion are stopped first, before any preference is written, so
                        // they end even if the later branches find nothing to cancel.
                        Utils.mediaPlayStopDefault();
                        Utils.stopSVMotion(mContext);

                        SharedPreferences sharedpreferences = mContext.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // 1 replaces the 2 written in onCreate.
                        editor.putInt("checkpassscn", 1);
                        editor.apply();

                        if (vibrationon != null) {
                            if (vibrationon.equals("yes")) {
                                // checkvbt 1 means Utils.vibrator is the one running; it is
                                // cancelled and checkvbt cleared to 0. Otherwise
                                // HomeActivity.vibrator is cancelled when vibratecheck is 1.
                                // Example: check3 "yes", checkvbt 0, vibratecheck 1 cancels only
                                // HomeActivity.vibrator.
                                if (checkvibrateon == 1) {
                                    Utils.vibrator.cancel();
                                    SharedPreferences sharedpreferences2 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = sharedpreferences2.edit();
                                    editor2.putInt("checkvbt", 0);
                                    editor2.apply();
                                } else if (HomeActivity.vibratecheck == 1) {
                                    HomeActivity.vibrator.cancel();
                                }
                            }
                        }

                        if (flshvalcheck != null) {
                            // stopThread is set only when flashval is present, checkflsh is true
                            // and flashval equals "1"; this class does not switch the flash off
                            // itself.
                            if (flashEnabled) {
                                if (flshvalcheck.equals("1")) {
                                    HomeActivity.stopThread = true;
                                }
                            }
                        }


                        //stop observmethod
                        Intent mainService2 = new Intent(mContext, ShakeDetectService.class);
                        mContext.stopService(mainService2);

                        FireBaseInitializeApp.unlock();

                        // The pad is cleared before leaving, then Finish_All_Service calls unlock
                        // again, so unlock runs twice on this path.
                        mPinLockView.resetPinLockView();
                        Finish_All_Service();

                    } else {
                        // Example: first wrong PIN sets 1, second sets 2, third and each later one
                        // shows the forgot link; every wrong entry also spins and clears the pad.
                        if (wrongPins == 0) {
                            wrongPins = 1;
                        } else if (wrongPins == 1) {
                            wrongPins = 2;
                        } else if (wrongPins == 2) {
                            tv_forgot.setVisibility(View.VISIBLE);
                        }
                        // A full 0 to 360 degree turn over 500 ms ends at the starting angle, so
                        // the pad only appears to shake.
                        ObjectAnimator mAnimation = ObjectAnimator.ofFloat(mPinLockView, "rotation", 0, 360);
                        mAnimation.setDuration(500);
                        mAnimation.start();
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
                // Runs for every digit added or removed, so LockerService is stopped again on each
                // keystroke.
                Intent intent = new Intent(mContext, LockerService.class);
                mContext.stopService(intent);
                Log.d("pinchg", "Pin changed, new length " + pinLength);
            }
        });

        mPinLockView.attachIndicatorDots(mIndicatorDots);
    }


    /**
     * Reached after a correct PIN, or from elsewhere through the class name, in which case
     * mContext must already hold a created instance.
     */
    public static void Finish_All_Service() {
        FireBaseInitializeApp.unlock();

        // The old HomeActivity is finished first, CLEAR_TOP then starts a new one on top of the
        // task, and this screen closes so that back does not return to it.
        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }

        Intent intents = new Intent(mContext, HomeActivity.class);
        intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intents);
        mContext.finish();
        // Called after finish so the closing of this screen plays no animation.
        mContext.overridePendingTransition(0, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Covers the screen again when the user comes back from an unanswered security question.
        FireBaseInitializeApp.lock();

        //Check App is Online and load Ads
        AdMobConsent();
    }

    //==============================================================================================
    //                                 AdMob Start
    //==============================================================================================

    //When device is online
    private void AdMobConsent() {

        //if remove ads purchased then hide ads
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            //if device is online then show ads + accept dialog
            if (CatchyClass.isOnline(this)) {

                //if user is from EEA (European Economic Area Union) then,
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    //if user is already accept or decline then show ads
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else { //if user is not accept or decline then show dialog to accept or decline ads

                        // DoConsentProcess gets this and dont_touch_activity, which are the same
                        // instance after onCreate.
                        CatchyClass.DoConsentProcess(this, dont_touch_activity);
                    }

                } else { //not is EEA then show ads
                    AdsProcess();
                }

            } else { //if device is not online then hide ads
                HideViews();
            }

        } else { //hide all ads if remove ads purchased
            HideViews();
        }
    }

    /**
     * A banner is loaded only when GOOGLE_PLAY_STORE_USER_ONLY is true; when false the ad area is
     * hidden even though consent passed.
     */
    private void AdsProcess() {

        //if user is a play store user then show ads
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            //show banner ad
            LoadAdMobBannerAd();

        } else { //otherwise hide ads
            HideViews();
        }
    }

    //Hide banner ad
    private void HideViews() {

        // The ad area is looked up on each call, since this path can run before LoadAdMobBannerAd
        // has ever set the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //show banner ad
    private void LoadAdMobBannerAd() {

        try {

            Bundle extras = new Bundle();
            // The npa extra is built every time but attached to the request only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {

                banner_adRequest = new AdRequest.Builder().build();
            }

            rel_ad_layout = findViewById(R.id.ad_layout);
            // Each resume that reaches here replaces the AdView in ad_layout.
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(CatchyHelper.ad_mob_banner_ad_id);
            mAdView.loadAd(banner_adRequest);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(mAdView);

            //get screen height
            Screen screen = new Screen(this);
            // Height picks the ad area size in the units Screen.getHeight returns: above 800 gives
            // 90dp, 401 to 800 gives 50dp, below 400 gives 32dp. Exactly 400 matches no branch and
            // leaves the layout parameters unchanged; 800 itself gets 50dp.
            float height = screen.getHeight();

            if (height > 800) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CatchyClass.dpToPx(90));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(layoutParams);
            } else if (height > 400) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CatchyClass.dpToPx(50));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(layoutParams);
            } else if (height < 400) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CatchyClass.dpToPx(32));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // A failure here only leaves the ad area empty or unsized; the PIN pad keeps working.
            e.printStackTrace();
        }
    }

    //==============================================================================================
    //                                  AdMob End
    //==============================================================================================

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity, so back closes the PIN screen
        // without unlocking, and the alarm and stored state are left as they were.
        super.onBackPressed();

        BackScreen();
    }

    /**
     * Finishing is all that happens on leaving; no preference or service is changed here.
     */
    private void BackScreen() {
        finish();
    }

}
