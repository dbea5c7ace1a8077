/*
 * Collects the static helpers the screens call: a connectivity check, toasts of two lengths, dp to
 * pixel scaling, the ad consent flow and an exit prompt. The consent flow starts in
 * DoConsentProcess, which waits on the consent library's asynchronous update. Its callback either
 * stores a known status through SaveConsent or opens ShowConsentDialog, whose buttons store a
 * choice, start a remove-ads purchase through PurchaseRemoveAds, or close the app. Every result
 * lands in FastSave flags (EEA_USER, REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS, ADS_CONSENT_SET), so
 * FastSave must be initialised first, as the application's onCreate does.
 */
package com.syviza.tools.touch.myphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Helpers shared by the screens: network state, toasts, dp conversion, the consent flow for the
 * screens after the splash, and the exit dialog.
 */
public class CatchyClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a missing active network both fall through to false, so a
        // device with no network reads as offline instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A non-null info is not enough on its own: an active network that is still connecting
        // reports false here.
        return info != null && info.isConnected();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Differs from ShowInfoToast only in its long duration; the consent dialog uses it to confirm
     * the user's choice.
     */
    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Converts dp to pixels with the display's density; no context is needed.
     */
    public static int dpToPx(int dp) {
        // With density 1.5, 9 dp is 13.5 and Math.round gives 14 px; a value ending in .5 always
        // rounds up.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The splash screen's consent flow, for the screens that find no consent stored: a known
     * status is stored with the same flags, and an UNKNOWN status inside the EEA (or an unknown
     * location) opens the consent dialog.
     */
    public static void DoConsentProcess(final Context context, final Activity activity) {
        // Only this one publisher id is sent with the update request.
        String[] publisherIds = {CatchyHelper.ad_mob_pub_id};
        // The update runs asynchronously, so this method returns before any flag is written, and
        // callers cannot rely on EEA_USER being set right after the call.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Users outside the EEA get no consent stored at all: only EEA_USER is written as
                // false, and ADS_CONSENT_SET keeps whatever value it had.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        ShowConsentDialog(context, activity);
                    } else {
                        // A status that is already known is stored again without asking; only
                        // NON_PERSONALIZED turns on the non-personalised flag.
                        SaveConsent(context, consentStatus == ConsentStatus.NON_PERSONALIZED);
                    }
                } else {
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                }
            }

            // A failed update writes nothing, so every flag keeps its previous value and no dialog
            // appears.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    private static void SaveConsent(Context context, boolean non_personalized) {
        // Stores the choice in the consent library as well as in the FastSave flags below.
        ConsentInformation.getInstance(context).setConsentStatus(non_personalized ? ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED);
        // Saving any consent resets REMOVE_ADS to false, so a purchase flag stored earlier is
        // cleared by this call.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
        // ADS_CONSENT_SET is written only here, marking that a personalised or non-personalised
        // choice has been stored.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    private static void ShowConsentDialog(final Context context, final Activity activity) {
        // Built on the activity rather than the context, because a dialog needs an activity window
        // to be shown.
        final Dialog eu_consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        // Not cancellable, so neither back nor a tap outside closes it; the user has to press one
        // of the four choices below.
        eu_consent_dialog.setCancelable(false);

        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname)).setText(R.string.app_name);
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care)).setText("We care about your privacy & data security.We keep this app free by showing ads.");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue)).setText("This app uses your data to serve you personalized ads.");
        ((TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc)).setText("You need to click 'yes, continue' to use this app else you can pay for ad free version.");

        eu_consent_dialog.findViewById(R.id.eudialog_rel_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice closes the dialog first, then acts; this one confirms with a toast
                // and stores personalised consent.
                eu_consent_dialog.cancel();
                ShowSuccessToast(context, "Thank you for continue to see personalize ads!");
                SaveConsent(context, false);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                ShowSuccessToast(context, "Thank you for continue to see non-personalize ads!");
                // Passing true stores NON_PERSONALIZED and sets SHOW_NON_PERSONALIZE_ADS.
                SaveConsent(context, true);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                // No consent is saved on this path, so ADS_CONSENT_SET stays unset even when the
                // purchase completes.
                PurchaseRemoveAds(activity);
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_rel_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                // finishAffinity closes every activity below this one in the task as well, not
                // just the current screen.
                activity.finishAffinity();
            }
        });
        eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page but leaves the dialog up, so the user still has to choose
                // when they come back.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/PrivacyPolicy/privacy_policy.html")));
            }
        });
        eu_consent_dialog.show();
    }

    /**
     * Starts the remove-ads purchase once billing is ready; an owned product is stored as
     * REMOVE_ADS, as the splash and start screens do.
     */
    private static void PurchaseRemoveAds(final Activity activity) {
        // A one-element array lets the handler below reach the processor it is passed to; a plain
        // local assigned from the same constructor call could not be read inside the anonymous
        // class.
        final BillingProcessor[] billing_process = new BillingProcessor[1];
        // Creating the processor starts its link to the billing service; the purchase itself waits
        // for onBillingInitialized.
        billing_process[0] = new BillingProcessor(activity, CatchyHelper.In_App_Public_Key, CatchyHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                // Any purchased product sets REMOVE_ADS, whatever its productId.
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                // A billing error only toasts its numeric code; no flag changes and the consent
                // dialog stays closed.
                ShowInfoToast(activity, "onBillingError: " + errorCode);
            }

            @Override
            public void onBillingInitialized() {
                // Purchasing only after initialisation means the processor is already bound when
                // the purchase flow starts.
                billing_process[0].purchase(activity, CatchyHelper.REMOVE_ADS_PRODUCT_ID);
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }
        });
    }

    /**
     * Asks before leaving; yes finishes the activity, no closes the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        // Unlike the consent dialog this one stays cancellable, so back just closes it and leaves
        // the activity running.
        final Dialog exit_dialog = new Dialog(context, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the rating dialog's layout; the header, the message and both button labels are
        // overwritten below.
        exit_dialog.setContentView(R.layout.dialog_rate);

        ((TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_header)).setText("Exit");
        ((TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_message)).setText("Do you want to exit the app?");
        Button btn_yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        btn_yes.setText("Yes");
        btn_no.setText("No");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
                // finish closes only this activity, not the whole task as the consent dialog's
                // exit does.
                activity.finish();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }
}
