package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.ads.Screen;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Directions.ShowType;
import com.nightonke.blurlockview.Eases.EaseType;
import com.nightonke.blurlockview.Password;

/**
 * Screen where a four-digit PIN is entered twice and then stored. The lock view is given a fixed
 * correct password, so every PIN other than that one arrives through incorrect(), and that is
 * where the real setup flow runs.
 */
public class SetPinActivity extends AppCompatActivity implements BlurLockView.OnPasswordInputListener {

    BlurLockView blurlocksetpin;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    public static final String Password_2 = "passwordKey";
    public static final String Email = "emailKey";
    public static final String MY_PREFS_NAME = "DontTouchPhone";
    String firstPin;

    /**
     * Holds the live instance so other screens can finish it, and so it can be passed to the
     * consent process. It is cleared when this activity is destroyed.
     */
    public static Activity set_pin_activity;

    /******************************************
     * ADS Implement
     ****************************************/

    AdRequest interstitial_adRequest;
    AdRequest banner_adRequest;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;

    /**
     * Counts mismatched confirmations: 0 before any, 1 after the first. The second mismatch sends
     * the user back to entering a new PIN and starts the count again.
     */
    int mismatches = 0;
    /**
     * False while the first PIN is awaited and true while its confirmation is awaited.
     */
    Boolean confirming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_pin);
        set_pin_activity = this;
        getSupportActionBar().hide();
        hideKeyboard(SetPinActivity.this);
        blurlocksetpin = findViewById(R.id.blurlocksetpin);
        blurlocksetpin.setOnPasswordInputListener(this);
        // Any PIN equal to this value goes to correct(), which hands it on to incorrect() like any
        // other PIN.
        blurlocksetpin.setCorrectPassword("0000");
        blurlocksetpin.setTitle("Set Password");
        blurlocksetpin.setType(Password.NUMBER, true);
        blurlocksetpin.setLeftButton("Confirm");
        blurlocksetpin.setRightButton("Remove");

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A non-empty "emailKey" in "MyPrefs" opens HomeActivity on top of this screen. This
        // activity is not finished, so it stays on the back stack.
        if (sharedpreferences.getString(Email, "").length() > 0) {
            startActivity(new Intent(SetPinActivity.this, HomeActivity.class));
        }

    }

    @Override
    public void correct(String inputPassword) {

        // Called only when the input matches the fixed password set in onCreate. That PIN is set
        // up the same way as any other.
        Log.e("checkcomp", inputPassword);
        if (inputPassword.length() == 4) {
            Toast.makeText(this, "check 4", Toast.LENGTH_SHORT).show();
        }
        incorrect(inputPassword);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void incorrect(String passwordInuser) {

        Log.e("inco", passwordInuser);
        if (!confirming) {

            if (passwordInuser.length() == 4) {
                blurlocksetpin.setTitle("Confirm Password");
                confirming = true;
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("savpass", passwordInuser);
                editor.apply();
            }

        } else {
            if (passwordInuser.length() == 4) {
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("savpasscon", passwordInuser);
                editor.apply();


                // Reads "savpass" back from the same preferences file the first step wrote with
                // apply(). The in-memory preferences already hold that value, so the read does not
                // wait for the disk write.
                sharedpreferences = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                firstPin = sharedpreferences.getString("savpass", null);

                // firstPin can only be null if "savpass" was cleared between the two steps. The
                // first step always writes it before confirming becomes true.
                if (firstPin.equals(passwordInuser)) {
                    Log.e("passset", firstPin);
                    SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor1.putString("savefinPass", passwordInuser);
                    editor1.putInt("checkvl", 3);
                    editor1.apply();

                    // When the security-question flow requested this new PIN, its flag is reset
                    // and the user goes straight home. Otherwise the security question is set up
                    // next.
                    if (SecurityQuestionActivity.setnewPass == 1) {
                        SecurityQuestionActivity.setnewPass = 0;
                        HomeScreen();
                    } else {
                        SecurityQuestionScreen();
                    }
                } else {
                    // The first mismatch replays the lock view and still waits for a confirmation.
                    // The second also returns to the "Set Password" step and resets the count.
                    if (mismatches == 0) {
                        mismatches = 1;
                        blurlocksetpin.show(500, ShowType.FROM_LEFT_TO_RIGHT, EaseType.EaseInOutBounce);
                    } else if (mismatches == 1) {
                        mismatches = 0;
                        blurlocksetpin.show(500, ShowType.FROM_LEFT_TO_RIGHT, EaseType.EaseInOutBounce);
                        confirming = false;
                        blurlocksetpin.setTitle("Set Password");
                    }
                }

            } else {
                // A confirmation that is not four digits goes back to the "Set Password" step.
                blurlocksetpin.show(500, ShowType.FROM_LEFT_TO_RIGHT, EaseType.EaseInOutBounce);
                confirming = false;
                blurlocksetpin.setTitle("Set Password");
            }
        }


    }

    /**
     * Opens the security question screen after a PIN is saved. Any existing instance is finished
     * first so only one stays on the stack.
     */
    private void SecurityQuestionScreen() {

        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        // Marks the PIN as set; StartActivity reads it to go home instead of to PIN set-up.
        editor.putInt("pinsetsave", 1);
        editor.apply();

        if (SecurityQuestionActivity.security_que_activity != null) {
            SecurityQuestionActivity.security_que_activity.finish();
        }
        startActivity(new Intent(SetPinActivity.this, SecurityQuestionActivity.class));
        finish();
    }


    /**
     * Finishes any HomeActivity already open before starting a new one, so going back does not
     * return to a stale home screen.
     */
    private void HomeScreen() {

        if (HomeActivity.home_activity != null) {
            HomeActivity.home_activity.finish();
        }

        startActivity(new Intent(SetPinActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void input(String inputPassword) {
        Log.e("checklen", inputPassword);
    }

    /**
     * Hides the soft keyboard using the focused view's token. A fresh View has no window token, so
     * that fallback only covers the case where nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /*ADS*/
    @Override
    protected void onResume() {
        super.onResume();
        // Consent and ad loading run on every resume, so each return to this screen replaces the
        // banner view and requests another interstitial.
        AdMobConsent();
    }

    /**
     * Order matters: ads are hidden if removed or offline. EEA users load ads only after consent
     * is recorded; otherwise the consent flow runs instead.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) { // Check Remove Ads 1st
            if (CatchyClass.isOnline(this)) { // Check Is Online or not
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) { // Check Is Ads Consent Set or not
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(this, set_pin_activity);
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
     * Ads load only when the Play Store flag is set; otherwise the ad area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) { // Check Is Google Play Store User or not
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }


    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAdMobBannerAd() {

        try {
            Bundle extras = new Bundle();
            // "npa" = "1" is the AdMob extra that asks for non-personalized ads. The bundle is
            // attached only when that preference is on.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            rel_ad_layout = findViewById(R.id.ad_layout);

            AdView ad_bannerView = new AdView(this);
            ad_bannerView.setAdSize(AdSize.SMART_BANNER);// Set Ad Size Width & Height
            ad_bannerView.setAdUnitId(CatchyHelper.ad_mob_banner_ad_id);// Banner Ad id
            ad_bannerView.loadAd(banner_adRequest); //Load Banner Ad Request
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(ad_bannerView); // add View To Display Banner Ad

            Screen screen = new Screen(this);
            // The ad area height steps with the screen height: above 800 gives 90dp, above 400 up
            // to 800 gives 50dp, below 400 gives 32dp. A height of exactly 400 matches no branch,
            // and the layout params are left unchanged.
            if (screen.getHeight() > 800) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CatchyClass.dpToPx(90));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(params);
            } else if (screen.getHeight() > 400) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CatchyClass.dpToPx(50));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(params);
            } else if (screen.getHeight() < 400) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CatchyClass.dpToPx(32));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(params);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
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
                    // Closing the interstitial finishes the activity, so the ad is shown in place
                    // of the back navigation.
                    BackScreen();
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The screen closes through BackScreen(), after the interstitial when one is shown.

        if (CatchyHelper.is_come_from_start) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }


    /**
     * Shows the interstitial only if it exists and has loaded; otherwise the screen closes
     * straight away.
     */
    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }

        } else {
            BackScreen();
        }
    }


    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (set_pin_activity == this) {
            set_pin_activity = null;
        }
    }


}
