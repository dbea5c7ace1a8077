package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.R;
import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-card onboarding. Finishing it stores "checkhelpscn" = 1 and opens StartActivity.
 */
public class HelpActivity extends AhoyOnboarderActivity {

    public static final String MY_PREFS_NAME = "DontTouchPhone";
    public static Activity help_activity;

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static handle passed to the consent dialog in AdMobConsent.
        help_activity = this;

        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("Motion detection alarm", "Alarm activate by clicking MOTION detection button.\n" +
                " Alarm will be trigger when somebody moves your device.", R.drawable.motion_alram_img);

        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard("Charger disconnect alarm", "Alarm activate when unplug the charger.", R.drawable.charging_dis_img);

        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard("Custom Alarm", "Choose home ringtone for alarm.", R.drawable.customalarm_img);

        // These setters take color resource ids, not resolved color values.
        ahoyOnboarderCard1.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard2.setBackgroundColor(R.color.black_transparent);
        ahoyOnboarderCard3.setBackgroundColor(R.color.black_transparent);

        List<AhoyOnboarderCard> pages = new ArrayList<>();
        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);

        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.white);
            page.setDescriptionColor(R.color.grey_200);
        }

        setFinishButtonTitle("Finish");
        showNavigationControls(true);
        setGradientBackground();

        // The custom finish button drawable is set only on Jelly Bean or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFinishButtonDrawableStyle(ContextCompat.getDrawable(this, R.drawable.rounded_button));
        }

        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {

        SharedPreferences sharedpreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // "checkhelpscn" = 1 is written before finishing, so it is saved even if StartActivity
        // fails to open.
        editor.putInt("checkhelpscn", 1);
        editor.apply();

        finish();
        Intent intent = new Intent(HelpActivity.this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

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

                        CatchyClass.DoConsentProcess(this, help_activity);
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

    private void AdsProcess() {

        //if user is a play store user then show ads
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            //load interstitial ad
            LoadAdMobInterstitialAd();

        } else { //otherwise hide ads
            HideViews();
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
            // The listener is set after loadAd, but it is still attached before show can run, so
            // closing the ad always ends this screen.
            ad_mob_interstitial.setAdListener(new AdListener() {//AdMob Listener
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Closing the interstitial finishes this screen, so an ad shown on back does
                    // not lead back here.
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================================================================================
    //                                  AdMob End
    //==============================================================================================

    @Override
    public void onBackPressed() {
        // The screen closes through BackScreen, after the interstitial when one is shown.

        // Started from the splash screen, back leaves with no ad.
        if (!CatchyHelper.is_come_from_splash) {

            //if remove ads not purchased then show ad
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                //show ad mob interstitial ad
                ShowInterstitialAd();
            } else {
                //if remove ads purchased then go back
                BackScreen();
            }

        } else {
            BackScreen();
        }
    }

    //==============================================================================================
    //                                 AdMob Interstitial Start
    //==============================================================================================

    private void ShowInterstitialAd() {

        //if ads are created then show
        if (ad_mob_interstitial != null) {

            //check Ads is loaded then show
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else { //if not loaded then no need to show
                BackScreen();
            }
        } else { //if not created then no need to show
            BackScreen();
        }
    }

    //==============================================================================================
    //                                   AdMob Interstitial End
    //==============================================================================================

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (help_activity == this) {
            help_activity = null;
        }
    }

    /**
     * No ad views to hide here; an interstitial has no layout to collapse.
     */
    private void HideViews() {
    }

}
