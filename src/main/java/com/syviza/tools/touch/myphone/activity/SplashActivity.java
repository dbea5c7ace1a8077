/*
 * Shows a splash screen, then decides whether an interstitial ad appears before the help or start
 * screen opens. After a 5 s delay, the billing processor checks whether the remove-ads product is
 * owned. Otherwise, flags kept in FastSave (REMOVE_ADS, ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS,
 * EEA_USER) and the network state choose between a consent request, the ad path and a plain timed
 * hand-off. For EEA or unknown-location users, consent comes from the consent SDK or from a custom
 * dialog that also offers purchase or exit. All delays run on one Handler, and the Ad_Show flag
 * lets only one of the ad-loaded, ad-failed and fallback paths move on.
 */
package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.R;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends Activity {

    /**
     * Log tag used by the consent flow messages.
     */
    String TAG = "SplashActivity :";

    /**
     * Name of the private SharedPreferences file; HomeScreen and HomeScreenWithoutFinish read
     * "checkhelpscn" from it to pick the next screen.
     */
    public static final String MY_PREFS_NAME = "DontTouchPhone";
    SharedPreferences shared_prefs;

    /**
     * Carries every delayed step of the splash: the initial 5 s check, the timed hand-off and both
     * ad timers. onDestroy clears it, so no step fires after the activity is gone.
     */
    private Handler mWaitHandler = new Handler();
    /**
     * Seconds waited before HomeScreen on the no-ads path, giving a delay of 3 × 1000 = 3000 ms.
     */
    int waiting_second = 3;

    Typeface roboto_font_type;

    /**
     * Cached value of "checkhelpscn". A value of 1 opens StartActivity; any other value, including
     * the default 0, opens HelpActivity.
     */
    int checkHelpScreen;

    private BillingProcessor billing_process;

    private static final String LOG_TAG = "iabv3";

    private InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    /**
     * True only between LoadAd and the first of onAdLoaded, the 3 s failure timer or the 15 s
     * fallback. Each of these clears it before moving on, so the next screen opens once.
     */
    boolean Ad_Show = false;

    /**
     * Set to true once billing finishes initializing.
     */
    boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        shared_prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // setStatusBarColor exists only from API 21. The system-bar background flag must be on and
        // translucency off for the colour to show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.backclrround));
        }

        // Loaded once here and applied to every text view in the consent dialog.
        roboto_font_type = Typeface.createFromAsset(getAssets(), CatchyHelper.roboto_font_path);

        // Only warns; the billing processor is still built and the splash still continues.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // These callbacks arrive after setup, purchase or restore. Those touching ownership route
        // through updateViews, which moves on without ads when the remove-ads product is owned.
        billing_process = new BillingProcessor(this, CatchyHelper.In_App_Public_Key, CatchyHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateViews();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                showToast("onBillingError: " + errorCode);
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                updateViews();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Only logs owned items; the decision still rests on isPurchased in updateViews.
                for (String sku : billing_process.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : billing_process.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateViews();
            }
        });
        billing_process.isPurchased(CatchyHelper.REMOVE_ADS_PRODUCT_ID);

        // After 5000 ms: if the product is owned, this branch only saves REMOVE_ADS as true.
        // Otherwise, a saved REMOVE_ADS of true or no network leads to the timed hand-off. Online
        // users either reuse a consent already set or run the consent request. For example, not
        // owned, REMOVE_ADS false, online and ADS_CONSENT_SET false leads to DoConsentProcess.
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (billing_process.isPurchased(CatchyHelper.REMOVE_ADS_PRODUCT_ID)) {
                    Log.e("clean12345", "yes");
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                } else {
                    Log.e("clean12345", "no");
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
                        if (CatchyClass.isOnline(SplashActivity.this)) {
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                                ContinueAdsProcess();
                            } else {
                                DoConsentProcess();
                            }
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                }
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending Runnable on this handler, so the 5 s, 15 s and 3 s
        // timers cannot start a screen from a destroyed activity.
        mWaitHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests the consent status for the configured publisher id. Outside the EEA, ads continue.
     * Inside it, a PERSONALIZED or NON_PERSONALIZED status is stored in FastSave flags and ads
     * continue, while UNKNOWN shows the consent dialog.
     */
    private void DoConsentProcess() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        md5(android_id).toUpperCase();

        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
        String[] publisherIds = {CatchyHelper.ad_mob_pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                    Log.e(TAG, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER",true);
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        //this means user approve the consent and he supports personalized ads
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        // Writing the status back and setting ADS_CONSENT_SET makes the next
                        // online launch skip this request and go straight to ContinueAdsProcess.
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                        FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        //this means user does not approve the consent but he supports only NON_PERSONALIZED Ads
                        //hence show him non-personalized ads
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                        FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                        // SHOW_NON_PERSONALIZE_ADS is read by LoadAd to attach the npa extra to
                        // the ad request.
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                        ContinueAdsProcess();
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        //this means user has neither granted nor declined consent,
                        //hence show him a dialog with the options:
                        //personalized ads, non-personalized ads, pay for ad free version or exit
                        Log.e(TAG, "User has neither granted nor declined consent!");
                        // Passing false makes the dialog non-cancelable, so the user must pick one
                        // of its options.
                        ShowAdMobConsentDialog(false);
                    }
                } else {
                    Log.e(TAG, "User is not from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER",false);
                    // ADS_CONSENT_SET stays false here, so the consent request runs again on each
                    // online launch for users outside the EEA.
                    ContinueAdsProcess();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("Consent Status :", "Status Failed :" + errorDescription);
                // When the request fails, the ad path still runs unless ads were removed earlier.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of the bytes of s in the platform default charset, or an empty
     * string if MD5 is unavailable. s must not be null, since getBytes would then throw.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0–255, so byte -1 becomes 255 and
                // prints "ff" rather than "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single digits so each byte takes two characters; 0x0a prints "0a", and 16
                // digest bytes always give 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the custom consent dialog; cancel_able_status decides whether back or an outside
     * touch can dismiss it. Each option button closes the dialog before acting.
     */
    public void ShowAdMobConsentDialog(boolean cancel_able_status) {
        final Dialog eu_consent_dialog = new Dialog(SplashActivity.this,R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(cancel_able_status);

        TextView eudialog_txt_appname = eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView eudialog_txt_care = eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView eudialog_txt_askcontinue = eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView eudialog_txt_desc = eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);

        TextView eudialog_lbl_learnmore = eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView eudialog_lbl_continue = eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView eudialog_lbl_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView eudialog_lbl_removeads = eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView eudialog_lbl_exit = eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        eudialog_txt_appname.setTypeface(roboto_font_type);
        eudialog_txt_care.setTypeface(roboto_font_type);
        eudialog_txt_askcontinue.setTypeface(roboto_font_type);
        eudialog_txt_desc.setTypeface(roboto_font_type);
        eudialog_lbl_learnmore.setTypeface(roboto_font_type);
        eudialog_lbl_continue.setTypeface(roboto_font_type);
        eudialog_lbl_irrelevant.setTypeface(roboto_font_type);
        eudialog_lbl_removeads.setTypeface(roboto_font_type);
        eudialog_lbl_exit.setTypeface(roboto_font_type);

        RelativeLayout eudialog_rel_continue = eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout eudialog_rel_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout eudialog_rel_removeads = eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout eudialog_rel_exit = eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        eudialog_txt_appname.setText(getResources().getString(R.string.app_name));
        eudialog_txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        eudialog_txt_askcontinue.setText("This app uses your data to serve you personalized ads.");
        eudialog_txt_desc.setText("You need to click \'yes, continue\' to use this app else you can pay for ad free version.Without your consent you will not be able to use this app.");
        eudialog_lbl_learnmore.setText("Privacy & Policy\nHow App & our partners uses your data!");

        // Stores the same FastSave flags as a PERSONALIZED status from the SDK, so later launches
        // skip the consent request.
        eudialog_rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                CatchyClass.ShowSuccessToast(SplashActivity.this, "Thank you for continue to see personalize ads!");
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                ContinueAdsProcess();
            }
        });

        // Same as the continue option, but SHOW_NON_PERSONALIZE_ADS is true, so LoadAd asks for
        // non-personalized ads.
        eudialog_rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                CatchyClass.ShowSuccessToast(SplashActivity.this, "Thank you for continue to see non-personalize ads!");
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                ContinueAdsProcess();
            }
        });

        // Starts the purchase; its result reaches the billing processor through onActivityResult,
        // then onProductPurchased and updateViews.
        eudialog_rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                billing_process.purchase(SplashActivity.this, CatchyHelper.REMOVE_ADS_PRODUCT_ID);
            }
        });

        eudialog_rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                ExitApp();
            }
        });

        // Opens the privacy policy page with ACTION_VIEW; the dialog stays open behind it.
        eudialog_lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/PrivacyPolicy/privacy_policy.html"));
                startActivity(intent);
            }
        });

        eu_consent_dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor consumes results of its own purchase flow; any other result gets
        // the default handling.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void showToast(String message) {
        CatchyClass.ShowInfoToast(SplashActivity.this, message);
    }

    /**
     * Moves on without ads only when the remove-ads product is owned; otherwise it does nothing
     * and the splash stays on its current path.
     */
    private void updateViews() {
        if (billing_process.isPurchased(CatchyHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Fallback after 15000 ms: opens the next screen only if Ad_Show is still true, meaning the
     * interstitial never loaded and showed, and clears it so a late ad opens nothing more. This
     * keeps the splash from hanging on a slow ad.
     */
    private void ContinueAdsProcess() {
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Ad_Show) {
                    Ad_Show = false;
                    HomeScreen();
                }
            }
        }, 15000);

        // The fallback is posted before loading, so it still runs if no load callback ever
        // arrives.
        LoadAd();
    }

    /**
     * Used when ads are off or there is no network; it opens the next screen after waiting_second
     * seconds, without any condition.
     */
    private void ContinueWithoutAdsProcess() {
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, waiting_second * 1000);
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" network extra asks for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(CatchyHelper.ad_mob_interstitial_ad_id);
        interstitialAd.loadAd(interstitial_adRequest);

        Ad_Show = true;

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Starts the next screen without finishing, then shows the ad over it. Clearing
                // Ad_Show keeps the 15 s fallback from opening a second screen.
                if (interstitialAd.isLoaded() && Ad_Show) {
                    HomeScreenWithoutFinish();
                    Ad_Show = false;
                    interstitialAd.show();
                    // Disables the transition animation so the ad appears at once.
                    overridePendingTransition(0, 0);
                }
            }

            // On a failed load, wait 3000 ms and then continue only if no ad has been shown.
            // Ad_Show is cleared then, so the 15 s fallback in ContinueAdsProcess opens nothing.
            public void onAdFailedToLoad(int errorCode) {
                mWaitHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Ad_Show) {
                            Ad_Show = false;
                            HomeScreen();
                        }
                    }
                }, 3000);
            }

            // The splash stays under the ad until it closes and then finishes, leaving the already
            // started next screen in front.
            public void onAdClosed() {
                finish();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Picks the same screen as HomeScreen but leaves the splash alive, so the interstitial can
     * show on top of it.
     */
    private void HomeScreenWithoutFinish() {
        checkHelpScreen = shared_prefs.getInt("checkhelpscn", 0);
        if (checkHelpScreen == 1) {
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
        } else {
            // Marks for HelpActivity that it was opened from the splash.
            CatchyHelper.is_come_from_splash = true;
            startActivity(new Intent(SplashActivity.this, HelpActivity.class));
        }
    }

    /**
     * Picks the next screen from "checkhelpscn" and finishes the splash, so back does not return
     * to it.
     */
    private void HomeScreen() {
        checkHelpScreen = shared_prefs.getInt("checkhelpscn", 0);
        if (checkHelpScreen == 1) {
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
            finish();
        } else {
            CatchyHelper.is_come_from_splash = true;
            startActivity(new Intent(SplashActivity.this, HelpActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes the activity; ExitApp then also moves the task back
        // and ends the process.
        ExitApp();
    }

    /**
     * Ends the whole app, not just this screen: it sends the task to the background, finishes the
     * activity, kills the process and exits the VM.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
