/*
 * Runs the app's launch screen, which sends the user to PIN setup or the home screen, to help or
 * to info, and runs the in-app purchase that removes ads. A BillingProcessor created in onCreate
 * reports purchases back through updateViews, which stores the "REMOVE_ADS" flag in FastSave and
 * hides the ad views. That flag then gates the rest: whether the Firebase token is fetched and the
 * daily reminder alarms are set, whether onResume walks through AdMobConsent to load a native ad,
 * and which exit path onBackPressed takes. The loaded native ad is kept in a field so the pause
 * and destroy callbacks can release it.
 */
package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.InfoActivity;
import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.firebase.EveningReceiver;
import com.syviza.tools.touch.myphone.firebase.MorningReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity {

    ImageView iv_start, iv_help;
    /**
     * Holds the "pinsetsave" value last read from the "DontTouchPhone" preferences; it is
     * refreshed in onResume and again on each start click, so it reflects what is saved at that
     * moment.
     */
    public static int val;
    public static final String MY_PREFS_NAME = "DontTouchPhone";

    BillingProcessor billing_process;
    /**
     * Set to true once the billing library reports that it is initialised.
     */
    boolean readyToPurchase = false;
    String LOG_TAG = "iabv3";

    RelativeLayout rel_native_ad, rel_static_ads;
    ImageView img_remove_ads, img_info;
    Animation push_animation;

    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;
    /**
     * Static handle to the current instance, assigned in onCreate and passed to the CatchyClass
     * consent and exit-dialog helpers alongside the context.
     */
    public static Activity start_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);
        start_activity = this;

        // Prepares the exit view with this activity in onCreate, before onBackPressed can ask it
        // to open its exit screen.
        MyExitView.init(StartActivity.this);

        // Only shows a warning. The BillingProcessor below is still created, so later purchase
        // calls go through it either way.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // Each callback that can change ownership (a purchase, initialisation or a restored
        // history) ends in updateViews, so the ad views are hidden as soon as the remove-ads
        // product shows up as owned.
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
                showToast("onPurchaseHistoryRestored");
                // The owned products and subscriptions are only logged here; hiding the ads is
                // left to updateViews.
                for (String sku : billing_process.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : billing_process.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateViews();
            }
        });

        getSupportActionBar().hide();

        iv_start = findViewById(R.id.iv_start);
        iv_help = findViewById(R.id.iv_help);

        // Status bar colouring needs API 21 or higher, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.backclrround));
        }

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AlphaAnimation from 0.2 to 0.2 dims the tapped view briefly as touch
                // feedback.
                v.startAnimation(new AlphaAnimation(0.2F, 0.2F));
                SharedPreferences savedpin = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                // A stored value of 0, which is also the default when the key was never written,
                // means no PIN has been saved yet. In that case the user goes to SetPinActivity
                // with is_come_from_start raised; any other value goes straight to HomeActivity.
                val = savedpin.getInt("pinsetsave", 0);
                if (val == 0) {

                    CatchyHelper.is_come_from_start = true;

                    Intent i = new Intent(StartActivity.this, SetPinActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent i = new Intent(StartActivity.this, HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(0.2F, 0.2F));
                // Clears the splash flag before opening help, so the help screen can tell it was
                // opened from here and not from the splash.
                CatchyHelper.is_come_from_splash = false;
                Intent i = new Intent(StartActivity.this, HelpActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        img_info = findViewById(R.id.img_info);
        img_remove_ads = findViewById(R.id.img_remove_ads);

        img_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                ConformPurchaseDialog();
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                Intent i = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(i);
            }
        });

        // The Firebase token is fetched and the reminder alarms are scheduled only for users who
        // have not bought ad removal. The alarms are set only after the token arrives and has been
        // saved under "fire_base_token".
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(StartActivity.this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    FastSave.getInstance().saveString("fire_base_token", newToken);
                    MorningTask();
                    EveningTask();
                }
            });
        }
    }

    /**
     * Builds a custom confirm dialog on the dialog_rate layout, with its texts and fonts replaced.
     * Only the Buy button starts the purchase of REMOVE_ADS_PRODUCT_ID, and the result comes back
     * through onActivityResult and the billing handler.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface mType = Typeface.createFromAsset(StartActivity.this.getAssets(), CatchyHelper.roboto_font_path);
        btn_yes.setTypeface(mType);
        btn_no.setTypeface(mType);
        txt_header.setTypeface(mType);
        txt_message.setTypeface(mType);

        txt_header.setText("Confirm Your In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Buy");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from starting the purchase flow is printed and swallowed, so the
                // dialog still closes and the activity keeps running.
                try {
                    billing_process.purchase(StartActivity.this, CatchyHelper.REMOVE_ADS_PRODUCT_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    private void showToast(String message) {
        CatchyClass.ShowInfoToast(StartActivity.this, message);
    }

    /**
     * Acts only when the remove-ads product is owned. It then persists the flag, so later launches
     * skip ads without asking the billing service, and hides the native ad, static ad and
     * remove-ads button. Nothing is shown again if the product is not owned.
     */
    private void updateViews() {
        if (billing_process.isPurchased(CatchyHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);

            img_remove_ads = findViewById(R.id.img_remove_ads);
            img_remove_ads.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The purchase flow returns its result here. The billing processor gets the first chance
        // at it, and only results it does not recognise are passed on to the superclass.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Schedules a daily broadcast to MorningReceiver at 10:00 local time. If 10:00 has already
     * passed today, the first trigger moves to tomorrow. For example, at 11:30 the first alarm
     * fires tomorrow at 10:00 and then every 24 hours after.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent reminderIntent = new Intent(this, MorningReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so running this again on
        // each launch replaces the alarm rather than adding a second one.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 10000,
                        reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheduling as MorningTask but at 20:00, sent to EveningReceiver. At 11:30 the 20:00
     * target is still ahead, so the first alarm fires later that same day.
     */
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent reminderIntent = new Intent(this, EveningReceiver.class);
        // The request code 10000 matches the morning alarm's, but the target receiver class
        // differs, so the two PendingIntents stay distinct and both alarms stay scheduled.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 10000,
                        reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the PIN flag each time the screen returns, for example after the user comes
        // back from the PIN setup screen.
        SharedPreferences savedpin = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        val = savedpin.getInt("pinsetsave", 0);

        // Runs the ad decision on every resume, so a purchase or a consent change made elsewhere
        // takes effect when the user returns.
        AdMobConsent();
    }

    /**
     * Chooses how ads are handled. Users who bought ad removal and users who are offline get both
     * ad areas hidden. Online EEA users who have not yet set consent are sent to the consent
     * process. Everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        boolean IS_REMOVE_ADS_FOR_USER = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!IS_REMOVE_ADS_FOR_USER) {

            // Check Internet Connectivity
            boolean is_online = CatchyClass.isOnline(StartActivity.this);

            if (is_online) {

                boolean IS_EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (IS_EEA_USER) {

                    boolean IS_ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (IS_ADS_CONSENT_SET) {
                        AdsProcess();
                    } else {
                        // No ad is loaded on this path, so the ad areas keep whatever state the
                        // layout gave them until a later resume finds consent set.
                        CatchyClass.DoConsentProcess(StartActivity.this, start_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();

                rel_static_ads = findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
            }
        } else {
            HideViews();

            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the native ad only when the "GOOGLE_PLAY_STORE_USER_ONLY" flag is true. Otherwise only
     * the native ad area is hidden, and the static ad area is left as it is.
     */
    private void AdsProcess() {
        boolean IS_GOOGLE_PLAY_STORE_USER_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (IS_GOOGLE_PLAY_STORE_USER_ONLY) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }

    /**
     * Hides just the native ad container. Callers that also want the static block hidden do that
     * themselves.
     */
    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Requests one native ad for ad_mob_native_ad_id with video starting muted. When an ad arrives
     * it is inflated into native_ad_unified, filled in, and placed into native_ad_layout. A
     * failure is only logged, which leaves the container as it was.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(StartActivity.this, CatchyHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clears the frame first, because onResume can load a new ad each time the screen
                // returns, and without this the ads would stack up in the container.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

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
        // The bundle is always built, but it is attached to the request only when non-personalised
        // ads were chosen; otherwise a plain request is sent.
        extras.putString("npa", "1");

        // Request non-personalized ads when the user asked for them
        boolean show_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (show_non_personalize_ads) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad in a field so the pause and destroy callbacks can release it. Registers each
     * asset view with the ad view and then fills the views from the ad's fields.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        unified_native_ad = unifiedNativeAd;
        VideoController vc = unified_native_ad.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Find Views
        View adIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adRating = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        // Map AdView_Element and NativeAd_Element
        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adRating);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        ImageView ad_image = adView.findViewById(R.id.ad_image);
        // The static image view is always hidden; the registered media view takes its place.
        ad_image.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(unifiedNativeAd.getHeadline());
        ((TextView) adBody).setText(unifiedNativeAd.getBody());
        ((Button) adCallToAction).setText(unifiedNativeAd.getCallToAction());

        // Optional assets (icon, price, store, rating, advertiser) are each checked for null. A
        // missing asset is hidden and a present one is filled in, with the icon collapsed to GONE
        // and the rest left INVISIBLE so they still hold their space.
        if (unifiedNativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adRating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adRating).setRating(unifiedNativeAd.getStarRating().floatValue());
            adRating.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(unifiedNativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These lines run after the null checks and so set the final visibility. Body, store and
        // price end up GONE every time, and rating and advertiser end up VISIBLE every time, even
        // where the checks above had hidden them because the value was missing.
        adBody.setVisibility(View.GONE);
        adRating.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Binds the ad to the view after all the asset views are registered and filled, so the
        // registered views act as the ad's clickable parts.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is set only once an ad has loaded and been shown, so with no loaded ad nothing
        // is released.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    @Override
    public void onBackPressed() {

        // Exit handling follows the same gating as the ads. Users who have not removed ads and are
        // online get the ad-bearing exit screen, passed the stored consent flags. Offline users
        // and users who removed ads get the plain exit dialog.
        boolean IS_REMOVE_ADS_FOR_USER = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!IS_REMOVE_ADS_FOR_USER) {

            // Check Internet Connectivity
            boolean is_online = CatchyClass.isOnline(StartActivity.this);

            if (is_online) {
                // The first argument is always false here, because this branch runs only when ad
                // removal was not bought.
                MyExitView.OpenExitScreen(
                        IS_REMOVE_ADS_FOR_USER,
                        FastSave.getInstance().getBoolean("EEA_USER", false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                        CatchyHelper.ad_mob_native_ad_id);
            } else {
                CatchyClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            CatchyClass.ExitDialog(StartActivity.this, start_activity);
        }
    }
}
