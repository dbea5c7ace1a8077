/*
 * Lets the user replace the saved numeric password in three steps on one BlurLockView: old
 * password, new password, then confirmation. The view is given the old password as its correct
 * value, so step one passes through correct(). Later entries that differ from the old password
 * arrive through incorrect(), with val tracking the step and "savepre" holding the new entry
 * between steps. A confirmed match is written to savefinPass and AppSettingsActivity is restarted.
 * Around this, onResume decides whether to load a banner and an interstitial ad, and pressing back
 * shows the interstitial first when one has loaded.
 */
package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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

public class ResetSecurityActivity extends AppCompatActivity implements BlurLockView.OnPasswordInputListener {

    BlurLockView blurlockview;

    Context context;
    /**
     * Step counter: 0 waits for the old password, 1 for the new one, 2 for its confirmation;
     * AppSettingsScreen sets it back to 0.
     */
    int val = 0;
    SharedPreferences sharedpreferences2;
    public static String MY_PREFS_NAME = "DontTouchPhone";
    String checksvpass,password;
    /**
     * Static handle to the live instance, passed to the consent process and cleared in onDestroy.
     */
    public static Activity reset_security_activity;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_reset_security);
        reset_security_activity = this;

        getSupportActionBar().hide();

        initDefine();

        sharedpreferences2 = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        password = sharedpreferences2.getString("savefinPass", null);

        blurlockview = findViewById(R.id.blurlockview);
        // The old password stays the view's only correct value for the whole flow; it is never
        // replaced here.
        blurlockview.setCorrectPassword(password);
        blurlockview.setType(Password.NUMBER, false);
        blurlockview.setTitle("Enter Old Password");
        blurlockview.setLeftButton("Confirm");
        blurlockview.setRightButton("Remove");
        blurlockview.setOnPasswordInputListener(this);
    }

    private void initDefine() {
        context= this;
    }

    @Override
    public void correct(String inputPassword) {
        Log.e("checkc", "Password correct");

        // Only the first step acts here; an entry equal to the old password at a later step ends
        // up here and leaves val unchanged.
        if(val == 0) {
            blurlockview.setTitle("Enter New Password");
            val=1;
            blurlockview.show(500, ShowType.FROM_LEFT_TO_RIGHT, EaseType.EaseInOutBounce);
        }
    }

    @Override
    public void incorrect(String inputPassword) {

        // Every entry shows the pad again, so a wrong old password at step 0 simply asks again.
        blurlockview.show(500, ShowType.FROM_LEFT_TO_RIGHT, EaseType.EaseInOutBounce);
            // Example: after old 1234 is accepted, new 5678 arrives here at val 1 and is stored as
            // savepre. Entering 5678 again at val 2 matches and is saved, while 5679 at val 2 does
            // nothing and val stays 2 for another try.
            if (val == 1) {
                blurlockview.setTitle("Enter Confirm Password");
                val = 2;
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("savepre",inputPassword);
                editor.apply();
                blurlockview.show(500, ShowType.FROM_LEFT_TO_RIGHT, EaseType.EaseInOutBounce);
            } else if (val == 2) {

                SharedPreferences prefs2 = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                checksvpass = prefs2.getString("savepre", null);

                // The null check covers a missing savepre; only an exact string match finishes the
                // change.
                if (checksvpass != null && checksvpass.equals(inputPassword)) {

                    AppSettingsScreen();
                }
            }
    }

    @Override
    public void input(String inputPassword) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so ads are requested again each time the screen comes back.
        AdMobConsent();
    }

    /**
     * Ads load only when they are not removed and the device is online, and an EEA user must also
     * have consent set; an EEA user without consent gets the consent process instead. The other
     * paths hide the ad area.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (CatchyClass.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(this, reset_security_activity);
                    }
                }
                else
                {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {

        // Ads are loaded only when the GOOGLE_PLAY_STORE_USER_ONLY flag is set; otherwise the area
        // is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }

    private void HideViews() {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        try
        {
            // npa = 1 is the AdMob extra that asks for non-personalized ads; the bundle is
            // attached only when SHOW_NON_PERSONALIZE_ADS is set.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
            }

            rel_ad_layout = findViewById(R.id.ad_layout);
            AdView mAdView = new AdView(ResetSecurityActivity.this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(CatchyHelper.ad_mob_banner_ad_id);

            mAdView.loadAd(banner_adRequest);
            // Existing child views are removed so repeated resumes do not stack banners in the
            // container.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(mAdView);

            Screen s = new Screen(this);

            // Container height follows Screen.getHeight(): above 800 gives 90dp, above 400 gives
            // 50dp and below 400 gives 32dp, so 600 gives 50dp. A height of exactly 400 matches no
            // branch and keeps the current layout params.
            if (s.getHeight() > 800)
            {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        CatchyClass.dpToPx(90));
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(lp2);
            }
            else if (s.getHeight() > 400)
            {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        CatchyClass.dpToPx(50));
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(lp2);
            }
            else if (s.getHeight() < 400)
            {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        CatchyClass.dpToPx(32));
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rel_ad_layout.setLayoutParams(lp2);
            }

        }
        catch (Exception e)
        {
            // Any failure while building the banner is only logged, and the ad area stays as it
            // was.
            e.printStackTrace();
        }
    }

    private void LoadAdMobInterstitialAd() {

        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(ResetSecurityActivity.this);
            ad_mob_interstitial.setAdUnitId(CatchyHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached after loadAd; closing the interstitial finishes the screen
            // through BackScreen.
            ad_mob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {

                }

                @Override
                public void onAdFailedToLoad(int i)
                {

                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The screen closes through BackScreen(), after the interstitial when one is shown.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {

        // Back finishes at once when no interstitial was created or it has not finished loading.
        if (ad_mob_interstitial != null)
        {
            if (ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points to this instance, so a newer instance keeps its
        // handle when an older one is destroyed.
        if (reset_security_activity == this) {
            reset_security_activity = null;
        }
    }

    private void AppSettingsScreen() {

        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // commit() writes synchronously, so the new password is stored before AppSettingsActivity
        // restarts. Any open AppSettingsActivity is finished and a fresh one is started with
        // CLEAR_TOP.
        editor.putString("savefinPass",checksvpass);
        editor.commit();
        if(AppSettingsActivity.app_settings_activity!=null)
        {
            AppSettingsActivity.app_settings_activity.finish();
        }
        Intent i = new Intent(ResetSecurityActivity.this, AppSettingsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        val=0;
        finish();
    }
}
