/*
 * Runs the main screen of a phone alarm: two switches arm or disarm a charger alarm and a motion
 * alarm, and cards toggle flash blinking, pick a custom alarm sound, manage a PIN and open
 * settings. Each toggle's state is kept in the DontTouchPhone SharedPreferences file, and public
 * static fields expose the switches, flags and camera handles beyond this instance. onCreate wires
 * the views and listeners, and onResume rereads the preferences, repaints the cards, may start the
 * flash blinker and loads ads. Leaving the screen goes through action_name: a click stores the
 * target, ShowInterstitialAd shows a loaded interstitial whose close callback calls NextScreen, or
 * NextScreen runs at once. The torch and vibration helpers work through the static context, camera
 * and vibrator fields, so FlashBlinker can run without an activity instance.
 */
package com.syviza.tools.touch.myphone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.database.DbHelper;
import com.syviza.tools.touch.myphone.receiver.PowerConnectionReceiver;
import com.syviza.tools.touch.myphone.service.ShakeDetectService;
import com.syviza.tools.touch.myphone.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class HomeActivity extends AppCompatActivity {

    TextView tv_charger_txt, tv_motion_txt, tv_alram, tv_setpin, tv_flash, tv_count;
    CardView card_alaram, card_pincode, card_flash, card_settings;
    /**
     * Set to this instance in onCreate and never cleared here, so it keeps pointing at the most
     * recently created HomeActivity.
     */
    public static Activity home_activity;
    AlertDialog alertDialog;
    Dialog dialog;
    String vibration;
    Button btn_cancel;
    DbHelper dbHelper;
    ImageView iv_cus_ala, iv_pinset, iv_flashonof, iv_back;
    /**
     * Looked up again on every API 23+ torch call, so its value is always the one from the latest
     * call.
     */
    public static CameraManager camManager;
    /**
     * Assigned in initDefine from this layout. Their check listeners are attached late in
     * onCreate, so every setChecked before that point only moves the switch and runs none of the
     * toggle logic.
     */
    public static Switch chargerSwitch, motionSwitch;
    /**
     * Both are volatile because the flash threads read them while the UI thread writes them.
     * Setting stopThread to true ends the FlashBlinker loop, and the motion countdown's onFinish
     * sets it back to false.
     */
    public static volatile boolean isFlashOn, stopThread;
    /**
     * check and check2 hold "yes" or "no" as read from the stored charger and motion flags, and
     * the switch listeners use them to pick which value to write back. flshvalcheck starts as "0"
     * but onCreate replaces it with the stored "flashval", which is null until the flash card is
     * first clicked.
     */
    public static String check, check2, flshvalcheck = "0", chargerAlarm, motionAlarm;
    /**
     * Holds the screen to open once an interstitial closes or is skipped. NextScreen compares it
     * to the five constants below, ignoring case, and does nothing for any other value.
     */
    String action_name = "back";
    String BACK_SCREEN = "back";
    String DONT_TOUCH = "dont_touch";
    String SET_PIN = "set_pin";
    String SONG_SELECT = "song_select";
    String APP_SETTINGS = "app_settings";
    /**
     * Name of the SharedPreferences file that every read and write in this class uses.
     */
    public static final String MY_PREFS_NAME = "DontTouchPhone";
    /**
     * Legacy camera handles for devices below API 23, replaced each time a torch helper opens the
     * camera.
     */
    public static Camera.Parameters parameters;
    public static Camera mCamera;
    /**
     * In this class checkval and mSwitchSet are only assigned, songcheckVal is only read, and
     * chargingCheckval, withoutpin, vibratecheck and checkvibr are only read or reset to 0.
     */
    public static int checkval = 1,songcheckVal, mSwitchSet, chargingCheckval, checkpinset,
            checksetvl, checkvibr, vibratecheck, withoutpin;
    /**
     * 0 until the first custom sound is saved; it is then stored under "updatevl" as 1, and
     * onActivityResult uses it to choose between inserting a sound row and updating row 1.
     */
    int updateval = 0;
    public static Context context;
    /**
     * A stored value of 1 under "btnclosecharge" makes onCreate and onResume uncheck the charger
     * switch and write the key back to 0, so it acts once.
     */
    int btnchargerclose;
    String customSound, new_uri;
    public static Vibrator vibrator;
    /**
     * setpinval2 pairs with checksetvl: true with 1 paints the PIN card as "pin off", true with 2
     * as "pin on".
     */
    Boolean setpinval = false, setpinval2 = false;
    /**
     * Read from "checkpassscn"; a value of 2 makes onCreate open the stop screen, which resets the
     * key to 0.
     */
    int passval;
    boolean customAlarm = false;
    /**
     * Countdown for the motion alarm's arming dialog; the dialog's cancel button stops it.
     */
    CountDownTimer cdt;
    Thread flashThread;
    Boolean flashEnabled = false;
    /**
     * Gate for flash_effect's blink loop. The switch listeners set it to false to stop blinking,
     * and StartAndSetServiceData sets it to true just before starting a new blink thread.
     */
    private volatile boolean runningThread = true;
    float mAccel, mAccelCurrent, mAccelLast;
    /**
     * Request code for the system write-settings screen, handled first in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_WRITE_SETTINGS = 111;
    AdRequest native_ad_request;
    AdRequest interstitial_adRequest;
    UnifiedNativeAd unified_native_ad;
    InterstitialAd ad_mob_interstitial;
    /**
     * Request code for the overlay permission screen. onActivityResult has no branch for it, so
     * coming back from that screen only reaches super.
     */
    public final static int REQUEST_CODE = 101;
    RelativeLayout rel_native_ad;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set before initDefine so the static reference is ready as soon as the views are.
        home_activity = this;
        getSupportActionBar().hide();
        // Must come before the permission check below, because initDefine sets the static context
        // that Settings.System.canWrite(context) reads.
        initDefine();
        // A window must draw the system bar backgrounds and drop translucent status before
        // setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.backclrround));
        }
        // With write-settings access, the runtime permissions are requested and the overlay prompt
        // may follow. Without it, on API 23 and above, the user is first sent to grant write
        // settings, and onActivityResult continues from there. Below API 23 write settings is
        // granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            // TedPermission requests whichever of these three permissions are not yet granted and
            // calls back onPermissionGranted or onPermissionDenied; denial is ignored here.
            TedPermission.with(this)
                    .setPermissions(Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Overlay access exists only from API 23, so older devices never see
                            // the overlay dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                                openPermissionDialog();
                            }
                            Log.e("Permission:", "Permission Granted!");
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                        }
                    }).check();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            chkWriteSetting_setRingtone();
        }

        // Consumes a one-shot flag from PowerConnectionReceiver by resetting it to 0. The charger
        // block further down sets the switch again from the stored flag.
        if (PowerConnectionReceiver.val == 1) {
            PowerConnectionReceiver.val = 0;
            chargerSwitch.setChecked(false);
        }

        // Runs on every launch; the charger block further down may stop the service again when the
        // stored flag is not "yes".
        Utils.startSV(context);

        // Keys never saved come back as the given defaults; the null defaults let the checks below
        // skip UI updates for values that were never stored.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        checksetvl = prefs.getInt("checkbtnval", 0);
        checkpinset = prefs.getInt("checkvl", 0);
        setpinval2 = prefs.getBoolean("checkpinsetval", false);
        flashEnabled = prefs.getBoolean("checkflsh", false);
        customAlarm = prefs.getBoolean("checkalrsave", false);
        updateval = prefs.getInt("updatevl", 0);
        chargerAlarm = prefs.getString("check", null);
        flshvalcheck = prefs.getString("flashval", null);
        customSound = prefs.getString("svdata", null);
        vibration = prefs.getString("check3", null);
        passval = prefs.getInt("checkpassscn", 0);
        btnchargerclose = prefs.getInt("btnclosecharge", 0);

        // Only "yes" and other non-null values change the labels; with nothing stored the layout's
        // own text stays.
        motionAlarm = prefs.getString("check2", null);
        if (motionAlarm != null) {
            if (motionAlarm.equals("yes")) {
                tv_motion_txt.setText("Turn off motion alram");
            } else {
                tv_motion_txt.setText("Turn on motion alram");
            }
        }

        if (chargerAlarm != null) {
            if (chargerAlarm.equals("yes")) {
                tv_charger_txt.setText("Turn off charger alram");
            } else {
                tv_charger_txt.setText("Turn on charger alram");
            }
        }

        // Consumes the one-shot close flag so the next launch does not uncheck the switch again.
        if (btnchargerclose == 1) {
            chargerSwitch.setChecked(false);
            SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putInt("btnclosecharge", 0);
            editor.apply();
        }

        // A stored pass-screen value of 2 sends the user straight to the stop screen, after an
        // interstitial unless ads are removed.
        if (passval == 2) {
            action_name = DONT_TOUCH;
            if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
                ShowInterstitialAd();
            } else {
                DontTouchPhoneStopScreen();
            }
        }

        // Any saved sound URI marks the alarm card as active by painting it blue with the black
        // icon.
        if (customSound != null) {
            iv_cus_ala.setImageResource(R.drawable.customcharger_icon_black);
            card_alaram.setCardBackgroundColor(getResources().getColor(R.color.blueback));
        } else {
            iv_cus_ala.setImageResource(R.drawable.customcharger_icon_blu);
            card_alaram.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
        }

        // Three cases from two stored values: true with 1 shows "pin off", true with 2 shows "pin
        // on" and also unchecks the motion switch, and any other pair shows "set pin".
        if (setpinval2 && checksetvl == 1) {
            tv_setpin.setText("pin off");
            card_pincode.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
            iv_pinset.setImageResource(R.drawable.pincode_icon_blu);
        } else if (setpinval2 && checksetvl == 2) {
            tv_setpin.setText("pin on");
            iv_pinset.setImageResource(R.drawable.pincode_icon);
            motionSwitch.setChecked(false);
            card_pincode.setCardBackgroundColor(getResources().getColor(R.color.blueback));
        } else {
            tv_setpin.setText("set pin");
        }
        // Only a flshvalcheck of "1" changes the label, and that value appears once the flash card
        // has been clicked at least once.
        if (flshvalcheck != null) {
            if (flashEnabled && flshvalcheck.equals("1")) {
                tv_flash.setText("Flash on");
            } else if (!flashEnabled && flshvalcheck.equals("1")) {
                tv_flash.setText("Flash off");
            }
        }

        // Settings opens only through the interstitial flow: APP_SETTINGS is stored first so
        // NextScreen can route to SettingsScreen once the ad closes or is skipped.
        card_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_settings.startAnimation(myAnim);
                action_name = APP_SETTINGS;
                if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
                    ShowInterstitialAd();
                } else {
                    SettingsScreen();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each click flips flashEnabled and saves both it and "flashval"; the blinking itself
        // starts from StartAndSetServiceData, not from here.
        card_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_flash.startAnimation(myAnim);
                if (flashEnabled == false) {
                    flashEnabled = true;
                    flshvalcheck = "1";
                    tv_flash.setText("Flash on");
                    card_flash.setCardBackgroundColor(getResources().getColor(R.color.blueback));
                    iv_flashonof.setImageResource(R.drawable.flash_icon_black);
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("checkflsh", flashEnabled);
                    editor.putString("flashval", flshvalcheck);
                    editor.apply();
                } else {
                    flashEnabled = false;
                    // Set to "1" in both branches, marking that flash has been chosen at least
                    // once so later checks paint the flash card.
                    flshvalcheck = "1";
                    tv_flash.setText("Flash off");
                    card_flash.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
                    iv_flashonof.setImageResource(R.drawable.flash_icon);
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("checkflsh", flashEnabled);
                    editor.putString("flashval", flshvalcheck);
                    editor.apply();
                }
            }
        });
        // First click sets customAlarm in memory only and leaves for song selection, where
        // SongSelectScreen saves it. The next click turns it off and saves false straight away.
        card_alaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_alaram.startAnimation(myAnim);
                if (customAlarm == false) {
                    customAlarm = true;
                    action_name = SONG_SELECT;
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
                        ShowInterstitialAd();
                    } else {
                        SongSelectScreen();
                    }
                } else {
                    customAlarm = false;
                    tv_alram.setText("Default Alarm On");
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("checkalrsave", customAlarm);
                    editor.apply();
                }
            }
        });
        // With checkpinset 0 the user goes to PIN setup; with 3 the click toggles the PIN between
        // off and on. Any other value does nothing.
        card_pincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_pincode.startAnimation(myAnim);
                if (checkpinset == 0) {
                    action_name = SET_PIN;
                    if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
                        ShowInterstitialAd();
                    } else {
                        SetPinScreen();
                    }
                } else if (checkpinset == 3) {
                    // Turning the PIN off stores checkvl as well. The turning-on branch stores
                    // only the other two keys, so checkvl keeps its earlier value.
                    if (setpinval2 == false) {
                        checksetvl = 1;
                        tv_setpin.setText("pin off");
                        card_pincode.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
                        iv_pinset.setImageResource(R.drawable.pincode_icon_blu);
                        setpinval2 = true;
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("checkbtnval", checksetvl);
                        editor.putInt("checkvl", checkpinset);
                        editor.putBoolean("checkpinsetval", setpinval2);
                        editor.apply();
                    } else {
                        tv_setpin.setText("pin on");
                        setpinval2 = false;
                        checksetvl = 2;
                        iv_pinset.setImageResource(R.drawable.pincode_icon);
                        card_pincode.setCardBackgroundColor(getResources().getColor(R.color.blueback));
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putInt("checkbtnval", checksetvl);
                        editor.putBoolean("checkpinsetval", setpinval2);
                        editor.apply();
                    }
                }
            }
        });

        // When both chargingCheckval and withoutpin are 1 they are reset and the charger is left
        // unchecked. Otherwise the stored "check" flag drives the switch and the service: "yes"
        // checks it and starts the service, while "no" or nothing saved unchecks it and stops the
        // service.
        if (chargingCheckval == 1) {
            if (withoutpin == 1) {
                chargingCheckval = 0;
                withoutpin = 0;
                chargerSwitch.setChecked(false);
            } else {
                SharedPreferences prefs1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                chargerAlarm = prefs1.getString("check", null);
                if (chargerAlarm != null) {
                    if (chargerAlarm.equals("yes")) {
                        check = "yes";
                        chargerSwitch.setChecked(true);
                        Utils.startSV(context);
                    } else if (chargerAlarm.equals("no")) {
                        check = "no";
                        chargerSwitch.setChecked(false);
                        Utils.stopSV(context);
                    }
                } else {
                    check = "no";
                    chargerSwitch.setChecked(false);
                    Utils.stopSV(context);
                }
            }
        } else {
            // Same mirroring of the stored charger flag as the branch above, for launches that are
            // not flagged as a charging check.
            SharedPreferences prefs1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            chargerAlarm = prefs1.getString("check", null);
            if (chargerAlarm != null) {
                if (chargerAlarm.equals("yes")) {
                    check = "yes";
                    chargerSwitch.setChecked(true);
                    Utils.startSV(context);
                } else if (chargerAlarm.equals("no")) {
                    check = "no";
                    chargerSwitch.setChecked(false);
                    Utils.stopSV(context);
                }
            } else {
                check = "no";
                chargerSwitch.setChecked(false);
                Utils.stopSV(context);
            }
        }
        // Attached only after the switch has been set from preferences, so that setup does not run
        // this listener.
        chargerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The stored flag, not b, decides the direction. For example, a stored "no" leaves
                // check as "no", so the block below writes "yes" and starts the service; a stored
                // "yes" first silences the alarm, then writes "no" and stops the service.
                SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                chargerAlarm = prefs.getString("check", null);
                vibration = prefs.getString("check3", null);
                if (chargerAlarm != null) {
                    if (chargerAlarm.equals("yes")) {
                        check = "yes";
                        // Setting the switch to b, the state it already has, fires no further
                        // change callback.
                        compoundButton.setChecked(b);
                        Utils.startSV(context);
                        // Silences a ringing alarm: stops the default sound and, if flash blinking
                        // is on, clears both flags so flash_effect and FlashBlinker stop flashing.
                        Utils.mediaPlayStopDefault();
                        tv_charger_txt.setText("Turn on charger alram");
                        if (flashEnabled) {
                            runningThread = false;
                            stopThread = true;
                        }
                        // Only one vibration marker is cleared per change, checking vibratecheck
                        // first. The catch also covers vibrator never having been set by
                        // vibrationOn.
                        try {
                            if (vibratecheck == 1) {
                                vibrator.cancel();
                                vibratecheck = 0;
                            } else if (checkvibr == 1) {
                                vibrator.cancel();
                                checkvibr = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (chargerAlarm.equals("no")) {
                        check = "no";
                        tv_charger_txt.setText("Turn off charger alram");
                        compoundButton.setChecked(b);
                        Utils.stopSV(context);
                    }
                } else {
                    check = "no";
                    tv_charger_txt.setText("Turn off charger alram");
                    compoundButton.setChecked(b);
                }
                // Writes the opposite of the flag read above, which makes each change of the
                // switch a toggle of the stored value.
                if (check.equals("yes")) {
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("check", "no");
                    editor.apply();
                    compoundButton.setChecked(b);
                    Utils.stopSV(context);

                } else if (check.equals("no")) {
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("check", "yes");
                    editor.apply();
                    compoundButton.setChecked(b);
                    Utils.startSV(context);
                }
            }
        });
        // Acceleration starts at rest: no change, and both readings equal to standard gravity,
        // 9.80665 m/s².
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 set the music stream to index 20 without showing the volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Each touch listener returns false so the touch still reaches the click listener; the
        // bounce therefore plays on touch and again on click.
        card_settings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_settings.startAnimation(myAnim);

                return false;
            }
        });
        card_flash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_flash.startAnimation(myAnim);

                return false;
            }
        });
        card_alaram.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_alaram.startAnimation(myAnim);

                return false;
            }
        });
        card_pincode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce_anim);
                card_pincode.startAnimation(myAnim);

                return false;
            }
        });

        // A withoutpin of 1 is consumed here and leaves the motion switch off; otherwise the
        // stored "check2" flag sets the switch, and nothing saved counts as "no".
        if (withoutpin == 1) {
            check2 = "no";
            withoutpin = 0;
            motionSwitch.setChecked(false);
        } else {
            SharedPreferences prefs1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            motionAlarm = prefs1.getString("check2", null);
            if (motionAlarm != null) {
                if (motionAlarm.equals("yes")) {
                    check2 = "yes";
                    motionSwitch.setChecked(true);
                } else if (motionAlarm.equals("no")) {
                    check2 = "no";
                    motionSwitch.setChecked(false);
                }
            } else {
                check2 = "no";
                motionSwitch.setChecked(false);
            }
        }

        // Like the charger switch, the stored "check2" flag decides the direction. "yes" disarms
        // at once; "no" or nothing saved shows a cancellable countdown and starts shake detection
        // when it runs out.
        motionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A fresh AlertDialog on every change; onStop dismisses whichever one is held.
                alertDialog = new AlertDialog.Builder(context).create();
                SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                motionAlarm = prefs.getString("check2", null);
                if (motionAlarm != null) {
                    if (motionAlarm.equals("yes")) {
                        check2 = "yes";
                        compoundButton.setChecked(b);
                        // The result of getSounds is discarded.
                        dbHelper = new DbHelper(context);
                        dbHelper.getSounds();
                        Utils.mediaPlayStopDefault();
                        tv_motion_txt.setText("Turn on motion alram");
                        if (flashEnabled) {
                            stopThread = true;
                            runningThread = false;
                        }
                        // The catch also covers vibrator never having been set by vibrationOn.
                        try {
                            if (vibratecheck == 1) {
                                vibrator.cancel();
                                vibratecheck = 0;
                            } else if (checkvibr == 1) {
                                vibrator.cancel();
                                checkvibr = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Disarming stops motion monitoring here, and the block further down stops
                        // it again after writing "no".
                        Utils.stopSVMotion(context);

                    } else if (motionAlarm.equals("no")) {
                        try {
                            // The dialog cannot be dismissed by back or an outside touch; only the
                            // cancel button or onFinish closes it.
                            dialog = new Dialog(context, R.style.MyDialog);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.scan_image_dialog);
                            tv_count = dialog.findViewById(R.id.tv_count);
                            btn_cancel = dialog.findViewById(R.id.btn_cancel);

                            // 10 second countdown before motion detection starts
                            cdt = new CountDownTimer(10000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // Integer division floors the remaining time, so a tick at
                                    // 9400 ms shows 9.
                                    tv_count.setText("" + millisUntilFinished / 1000);
                                    // The click listener is set again on every tick, each time
                                    // with the same action.
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Unchecking a switch that was on runs this listener
                                            // again; by then the flag below has been written as
                                            // "yes", so that pass takes the disarm branch and
                                            // writes "no".
                                            motionSwitch.setChecked(false);
                                            cdt.cancel();
                                            tv_motion_txt.setText("Turn on motion alram");
                                            Intent serviceIntent = new Intent(context, ShakeDetectService.class);
                                            context.stopService(serviceIntent);
                                            dialog.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                }

                                // After 10 seconds the dialog hides, stopThread is cleared so
                                // blinking may run again, and ShakeDetectService starts as a
                                // foreground service.
                                public void onFinish() {
                                    dialog.hide();
                                    mSwitchSet = 1;
                                    checkval = 1;
                                    stopThread = false;
                                    tv_motion_txt.setText("Turn off motion alram");
                                    Intent serviceIntent = new Intent(context, ShakeDetectService.class);
                                    ContextCompat.startForegroundService(context, serviceIntent);
                                    Toast.makeText(HomeActivity.this, "Motion Detection Mode Activated", Toast.LENGTH_SHORT).show();
                                }
                            }.start();
                            dialog.show();
                            dialog.setCancelable(false);
                            // Forces the write below to store "yes" and start the locker and
                            // motion monitoring right away, while the countdown is still running.
                            check2 = "no";
                            compoundButton.setChecked(b);
                            mSwitchSet = 0;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    // No stored flag is treated as "no": the same countdown and arming as the
                    // branch above.
                    dialog = new Dialog(context, R.style.MyDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.scan_image_dialog);
                    tv_count = dialog.findViewById(R.id.tv_count);
                    btn_cancel = dialog.findViewById(R.id.btn_cancel);

                    cdt = new CountDownTimer(10000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            tv_count.setText("" + millisUntilFinished / 1000);
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    motionSwitch.setChecked(false);
                                    cdt.cancel();
                                    tv_motion_txt.setText("Turn on motion alram");
                                    Intent serviceIntent = new Intent(context, ShakeDetectService.class);
                                    context.stopService(serviceIntent);
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            });
                        }

                        public void onFinish() {
                            mSwitchSet = 1;
                            checkval = 1;
                            dialog.hide();
                            stopThread = false;
                            tv_motion_txt.setText("Turn off motion alram");
                            Intent serviceIntent = new Intent(context, ShakeDetectService.class);
                            ContextCompat.startForegroundService(context, serviceIntent);
                            Toast.makeText(HomeActivity.this, "Motion Detection Mode Activated", Toast.LENGTH_SHORT).show();
                        }
                    }.start();
                    dialog.show();
                    dialog.setCancelable(false);
                    check2 = "no";
                    compoundButton.setChecked(b);
                    mSwitchSet = 0;
                }
                // Writes the opposite of the stored flag, so each switch change toggles it, and
                // starts or stops the matching services.
                if (check2.equals("yes")) {
                    SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor1.putString("check2", "no");
                    editor1.apply();
                    compoundButton.setChecked(b);
                    Utils.stopSVMotion(context);
                } else if (check2.equals("no")) {
                    SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor1.putString("check2", "yes");
                    editor1.apply();
                    Intent i = new Intent(context, LockerService.class);
                    context.startService(i);
                    compoundButton.setChecked(b);
                    Utils.startMotion(context);
                }
            }
        });
    }

    /**
     * Sets the static context and the database helper, and binds every view that onCreate and the
     * other methods use, so it must run before either of them.
     */
    private void initDefine() {
        context = this;
        dbHelper = new DbHelper(context);
        chargerSwitch = findViewById(R.id.sCharger);
        motionSwitch = findViewById(R.id.sMotion);
        card_alaram = findViewById(R.id.card_alaram);
        card_pincode = findViewById(R.id.card_pincode);
        card_flash = findViewById(R.id.card_flash);
        tv_setpin = findViewById(R.id.tv_setpin);
        tv_flash = findViewById(R.id.tv_flash);
        iv_cus_ala = findViewById(R.id.iv_cus_ala);
        iv_pinset = findViewById(R.id.iv_pinset);
        iv_flashonof = findViewById(R.id.iv_flashonof);
        iv_back = findViewById(R.id.iv_backmain);
        card_settings = findViewById(R.id.card_settings);
        tv_alram = findViewById(R.id.tv_alram);
        tv_motion_txt = findViewById(R.id.tv_motion_txt);
        tv_charger_txt = findViewById(R.id.tv_charger_txt);

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on return from the write-settings screen whatever the result, then asks for the
        // runtime permissions and possibly overlay access.
        if (requestCode == REQUEST_PERMISSION_WRITE_SETTINGS) {
            TedPermission.with(this)
                    .setPermissions(Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (!Settings.canDrawOverlays(context)) {
                                openPermissionDialog();
                            }
                            Log.e("Permission:","Permission Granted!");
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                        }
                    }).check();
        }
        // Request code 1 carries a picked sound: its URI string is saved as "svdata", its file
        // path goes to the database, and the URI is stored as the ringtone.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String path = getRealPathFromURI(context, uri);
                new_uri = String.valueOf(uri);
                if (new_uri != null) {
                    iv_cus_ala.setImageResource(R.drawable.customcharger_icon_black);
                    card_alaram.setCardBackgroundColor(getResources().getColor(R.color.blueback));
                } else {
                    iv_cus_ala.setImageResource(R.drawable.customcharger_icon_blu);
                    card_alaram.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
                }

                SharedPreferences.Editor editor3 = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor3.putString("svdata", new_uri);
                editor3.apply();
                // The first pick inserts a row and saves updatevl as 1; every later pick
                // overwrites row 1 with the new path.
                if (updateval == 0) {
                    updateval = 1;
                    dbHelper.insertOrIgnore(path);
                    SharedPreferences.Editor editor5 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor5.putInt("updatevl", updateval);
                    editor5.apply();
                } else {
                    dbHelper.updatedetails(1, path);
                }

                PreManager.setRingtoneURI("RINGTONE_URI", new_uri, getApplicationContext());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Below API 23 storage access is granted at install, so it returns true. Otherwise it returns
     * the current grant and, when missing, asks for it; that answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Reads the DATA column of the first matching row, or returns null. The finally block closes
     * the cursor on every path, including an early return or an exception.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // A provider without the DATA column, or with no row, gives no path.
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns false below API 23 without checking anything; from API 23 it reports whether read
     * access is granted.
     */
    public boolean checkPermissionForReadExtertalStorage() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Only logs, and only when the first requested permission was granted; denial has no effect
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void chkWriteSetting_setRingtone() {
        if (!Settings.System.canWrite(this)) {
            new MaterialDialog.Builder(this)
                    .title("Permission Required")
                    .content("Access to system permission is required to set Ringtone")
                    .positiveText("OK")
                    .negativeText("CANCEL")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQUEST_PERMISSION_WRITE_SETTINGS);
                            } else {
                                Toast.makeText(HomeActivity.this, getString(R.string.app_name) + " Need this permission to set Ringtone", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Starts a thread that runs 100 blink cycles of 50 ms on and 50 ms off, about 10 seconds in
     * all. Clearing runningThread makes the remaining cycles skip the torch, so the loop ends
     * quickly.
     */
    public void flash_effect() throws InterruptedException {
        flashThread = new Thread() {
            @Override
            public void run() {
                // If blinking was already stopped, the thread marks itself interrupted and ends
                // without touching the torch.
                if (!runningThread) {
                    Thread.currentThread().interrupt();
                } else {
                    for (int i = 0; i < 100; i++) {
                        if (runningThread == true) {
                            HomeActivity.this.turnFlashlightOn();
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            HomeActivity.this.turnFlashlightOff();

                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        flashThread.start();
    }


    /**
     * Uses the torch of the first camera the system lists from API 23, and the legacy camera below
     * that.
     */
    private void turnFlashlightOn() {
        if (!isFlashOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    if (camManager != null) {
                        // An empty camera list throws here, and the catch turns that into a logged
                        // stack trace.
                        String cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Below API 23 the legacy Camera API is used: the camera is opened here and
                // released when the torch goes off. isFlashOn is updated only on this path.
                mCamera = Camera.open();
                parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                isFlashOn = true;
            }
        }
    }

    /**
     * On API 23 and above the torch is always switched off, since isFlashOn is never set on that
     * path; below API 23 only when isFlashOn says it is on.
     */
    private void turnFlashlightOff() {
        if (isFlashOn || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    if (camManager != null) {
                        String cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Opens a camera instance, sets flash off, stops the preview and releases the
                // camera before clearing isFlashOn.
                mCamera = Camera.open();
                parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                mCamera.stopPreview();
                mCamera.release();
                isFlashOn = false;
            }
        }
    }

    /**
     * Cannot be cancelled, so the user must press Proceed, which opens this package's overlay
     * permission page with REQUEST_CODE.
     */
    private void openPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setIcon(R.mipmap.app_icon).setTitle("App overlay permission access").setCancelable(false).setMessage("Draw over permission required.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Dismisses the motion switch's dialog so it is not left attached to a stopped window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Blinks the torch every 50 ms until stopThread becomes true. It works only through the static
     * fields and context, so it needs no activity instance.
     */
    public static class FlashBlinker implements Runnable {
        @Override
        public void run() {
            // A stop requested before the run begins skips the loop entirely.
            if (stopThread) {
                return;
            }
            while (!stopThread) {
                turnFlashlightOn(context);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                turnFlashlightOff(context);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Static copy of the instance torch-on logic; on API 23+ isFlashOn stays false, so every
         * call switches the torch on.
         */
        public static void turnFlashlightOn(Context context) {
            if (!isFlashOn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                        if (camManager != null) {
                            String cameraId = camManager.getCameraIdList()[0];
                            camManager.setTorchMode(cameraId, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This is the same legacy path as HomeActivity.turnFlashlightOn, but static so
                    // that FlashBlinker can run without an activity instance.
                    mCamera = Camera.open();
                    parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
                    isFlashOn = true;
                }
            }
        }

        /**
         * Same logic as HomeActivity.turnFlashlightOff, reading and writing the same static
         * isFlashOn and camera fields.
         */
        public void turnFlashlightOff(Context context) {
            if (isFlashOn || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                        if (camManager != null) {
                            String cameraId = camManager.getCameraIdList()[0];
                            camManager.setTorchMode(cameraId, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCamera = Camera.open();
                    parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                    mCamera.stopPreview();
                    mCamera.release();
                    isFlashOn = false;
                }
            }
        }
    }

    /**
     * Stores the vibrator in the static field that vibrationOff and the switch listeners cancel
     * through.
     */
    public static void vibrationOn(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Timings alternate off and on in milliseconds starting with a delay, 1000 ms per
            // cycle in all, and repeat index 0 loops from the start until cancel is called.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{50, 100, 100, 250, 150, 350}, 0));
        } else {
            vibrator.vibrate(new long[]{50, 100, 100, 250, 150, 350}, 0);
        }
    }

    /**
     * Works only after vibrationOn has set the static vibrator; the context argument is not used.
     */
    public static void vibrationOff(Context context) {
        vibrator.cancel();
    }

    /**
     * Runs on every resume: it stops LockerService and closes any countdown dialog, rereads the
     * preferences and repaints the cards. Unlike onCreate, a missing charger or motion flag reads
     * as "no".
     */
    private void StartAndSetServiceData() {
        Intent i = new Intent(context, LockerService.class);
        context.stopService(i);
        if (dialog != null) {
            dialog.dismiss();
        }
        SharedPreferences prefs1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        checksetvl = prefs1.getInt("checkbtnval", 0);
        checkpinset = prefs1.getInt("checkvl", 0);
        setpinval2 = prefs1.getBoolean("checkpinsetval", false);
        flashEnabled = prefs1.getBoolean("checkflsh", false);
        updateval = prefs1.getInt("updatevl", 0);
        btnchargerclose = prefs1.getInt("btnclosecharge", 0);
        chargerAlarm = prefs1.getString("check", "no");
        motionAlarm = prefs1.getString("check2", "no");
        customAlarm = prefs1.getBoolean("checkalrsave", false);
        vibration = prefs1.getString("check3", null);
        // Same one-shot close handling as in onCreate.
        if (btnchargerclose == 1) {
            chargerSwitch.setChecked(false);
            SharedPreferences.Editor editor1 = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor1.putInt("btnclosecharge", 0);
            editor1.apply();
        }
        // A songcheckVal of 1 paints the alarm card active, and customAlarm only picks the label
        // between default and custom.
        if (songcheckVal == 1) {
            if (customAlarm == false) {
                iv_cus_ala.setImageResource(R.drawable.customcharger_icon_black);
                card_alaram.setCardBackgroundColor(getResources().getColor(R.color.blueback));
                tv_alram.setText("Default Alarm On");
            } else {
                iv_cus_ala.setImageResource(R.drawable.customcharger_icon_black);
                card_alaram.setCardBackgroundColor(getResources().getColor(R.color.blueback));
                tv_alram.setText("custom alarm On");
            }
        } else {
            iv_cus_ala.setImageResource(R.drawable.customcharger_icon_blu);
            card_alaram.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
            tv_alram.setText("custom alarm");
        }

        // Same PIN states as onCreate, plus a checkpinset of 3 with the PIN turned on showing "pin
        // on"; otherwise the card reads "pin set".
        if (setpinval2 && checksetvl == 1) {
            tv_setpin.setText("pin off");
            card_pincode.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
            iv_pinset.setImageResource(R.drawable.pincode_icon_blu);
        } else if (setpinval2 && checksetvl == 2) {
            tv_setpin.setText("pin on");
            iv_pinset.setImageResource(R.drawable.pincode_icon);
            card_pincode.setCardBackgroundColor(getResources().getColor(R.color.blueback));
        } else if (checkpinset == 3) {
            tv_setpin.setText("pin on");
            iv_pinset.setImageResource(R.drawable.pincode_icon);
            card_pincode.setCardBackgroundColor(getResources().getColor(R.color.blueback));
        } else {
            tv_setpin.setText("pin set");
            card_pincode.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
            iv_pinset.setImageResource(R.drawable.pincode_icon_blu);
        }

        if (flshvalcheck != null) {
            if (flashEnabled && flshvalcheck.equals("1")) {
                tv_flash.setText("Flash on");
                card_flash.setCardBackgroundColor(getResources().getColor(R.color.blueback));
                iv_flashonof.setImageResource(R.drawable.flash_icon_black);
            } else if (!flashEnabled && flshvalcheck.equals("1")) {
                tv_flash.setText("Flash off");
                card_flash.setCardBackgroundColor(getResources().getColor(R.color.backclrround));
                iv_flashonof.setImageResource(R.drawable.flash_icon);
            }
        }

        // Flash blinking restarts on resume only when an alarm is armed, the PIN state is true
        // with 1, and flash is enabled; runningThread is raised first so the new thread actually
        // blinks.
        if (motionAlarm != null && chargerAlarm != null) {
            if (chargerAlarm.equals("yes") || (motionAlarm.equals("yes"))) {
                if (setpinval2 && checksetvl == 1) {
                    if (flashEnabled) {
                        runningThread = true;
                        try {
                            flash_effect();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Screen state is refreshed before ads load, so cards are correct even when ads are hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        StartAndSetServiceData();
        AdMobConsent();
    }

    /**
     * Ads load only when they are not removed, the device is online, and for users flagged as EEA
     * consent is already set; EEA users without consent go through the consent flow instead. Any
     * other case hides the ad area.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
            if (CatchyClass.isOnline(this) == true) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false) == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) == true) {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Both ad types load only for users flagged as Play Store users; everyone else gets the ad
     * area hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false) == true) {
            LoadUnifiedNativeAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * Hides the whole ad container and its native ad frame.
     */
    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Builds a native ad loader that inflates the ad layout and replaces whatever the frame held.
     * A failed load is only logged, so the frame keeps its previous content.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, CatchyHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frame = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frame.removeAllViews();
                frame.addView(adView);
            }

        });
        // Video in native ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        Bundle extras = new Bundle();
        // Adding the npa extra of "1" to the request asks AdMob for non-personalized ads; it is
        // attached only when that option is saved.
        extras.putString("npa", "1" );
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) == true){
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else{
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad so onPause and onDestroy can destroy it, then registers each asset view with
     * the ad view before filling it.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = unifiedNativeAd;
        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        View appIcon = adView.findViewById(R.id.ad_app_icon);
        View headLine = adView.findViewById(R.id.ad_headline);
        View bodyText = adView.findViewById(R.id.ad_body);
        View starRating = adView.findViewById(R.id.ad_stars);
        View priceText = adView.findViewById(R.id.ad_price);
        View storeText = adView.findViewById(R.id.ad_store);
        View advText = adView.findViewById(R.id.ad_advertiser);
        View callTo = adView.findViewById(R.id.ad_call_to_action);
        adView.setIconView(appIcon);
        adView.setHeadlineView(headLine);
        adView.setBodyView(bodyText);
        adView.setStarRatingView(starRating);
        adView.setPriceView(priceText);
        adView.setStoreView(storeText);
        adView.setAdvertiserView(advText);
        adView.setCallToActionView(callTo);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImage = adView.findViewById(R.id.ad_image);
        // The main image stays hidden, so the media view is the one that shows the ad's image or
        // video.
        mainImage.setVisibility(View.GONE);

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        // Missing optional assets are hidden. Icon uses GONE, while price, store, rating and
        // advertiser use INVISIBLE and keep their space.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // These overrides run after the null checks above: body, store and price are always
        // hidden, while rating and advertiser always show, even when empty.
        bodyText.setVisibility(View.GONE);
        starRating.setVisibility(View.VISIBLE);
        advText.setVisibility(View.VISIBLE);
        storeText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        // Called last, after every asset view is registered and filled, so the ad view links them
        // to this ad.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    /**
     * The native ad is destroyed on every pause as well, and the next onResume loads a new one
     * through AdMobConsent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * A new interstitial is built and loaded on every resume. Its close callback calls NextScreen,
     * which is how a pending action continues after the ad; any setup exception only leaves the
     * old or null ad in place.
     */
    private void LoadAdMobInterstitialAd() {
        try{
            Bundle extras = new Bundle();
            extras.putString("npa", "1" );
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) == true){
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial  = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(CatchyHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        }catch (Exception e){
           e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The screen closes through BackScreen, after the interstitial when one is shown.
        action_name = BACK_SCREEN;
        // Stores BACK_SCREEN before choosing a path, so the ad's close callback also finishes the
        // screen.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) == false) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the ad only when it has loaded, and NextScreen then runs from onAdClosed. A missing or
     * unloaded ad runs NextScreen at once, so the action never waits on an ad.
     */
    private void ShowInterstitialAd() {
        if(ad_mob_interstitial != null){
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            }else{
                NextScreen();
            }
        }else{
            NextScreen();
        }
    }

    /**
     * Routes to the screen named by action_name; a value matching none of the five constants does
     * nothing.
     */
    private void NextScreen() {
        if(action_name.equalsIgnoreCase(BACK_SCREEN)){
            BackScreen();
        }else if(action_name.equalsIgnoreCase(DONT_TOUCH)){
            DontTouchPhoneStopScreen();
        }else if(action_name.equalsIgnoreCase(SET_PIN)){
            SetPinScreen();
        }else if(action_name.equalsIgnoreCase(SONG_SELECT)){
            SongSelectScreen();
        }else if(action_name.equalsIgnoreCase(APP_SETTINGS)){
            SettingsScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Clears the pass-screen flag and marks motion as off before opening the stop screen, so the
     * next onCreate neither opens it again nor keeps motion armed.
     */
    private void DontTouchPhoneStopScreen() {
        SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor1.putInt("checkpassscn", 0);
        editor1.putString("check2", "no");
        editor1.apply();
        Intent intent = new Intent(context, DontTouchPhoneStopActivity.class);
        // NEW_TASK is set because the activity is started through the static context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    /**
     * Saves checkpinset, which is 0 when reached from the PIN card, and clears
     * CatchyHelper.is_come_from_start before opening PIN setup.
     */
    private void SetPinScreen() {
        SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor1.putInt("checkvl", checkpinset);
        editor1.apply();
        CatchyHelper.is_come_from_start = false;
        Intent intent = new Intent(HomeActivity.this, SetPinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Saves customAlarm, true when reached from the alarm card, before opening song selection.
     */
    private void SongSelectScreen() {
        SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor1.putBoolean("checkalrsave", customAlarm);
        editor1.apply();
        Intent i = new Intent(HomeActivity.this, SongSelectActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void SettingsScreen() {
        Intent intent = new Intent(HomeActivity.this, AppSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



}
