/*
 * Robolectric tests of the launch path. They cover SplashActivity's timed move to HelpActivity or
 * StartActivity, the ad consent dialog and the FastSave flags it stores, StartActivity's buttons
 * and exit dialog, and how screens behave when ads are removed or get no fill. Each test starts
 * from Host.device, offline unless it calls online(true), and uses idle to let splash timers and
 * dialog delays pass. Checks read navigation through Host.next, the shown dialog through
 * ShadowDialog, and stored state through prefs and FastSave.
 */
package com.syviza.tools.touch.myphone;

import static com.syviza.tools.touch.myphone.Host.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.syviza.tools.touch.myphone.activity.HelpActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.activity.SetPinActivity;
import com.syviza.tools.touch.myphone.activity.SplashActivity;
import com.syviza.tools.touch.myphone.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, consent, help cards and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        device();
    }

    @Test
    public void firstLaunchShowsHelpCardsThenStart() {
        launch(SplashActivity.class);
        // 8500 ms lets the splash hand off. With checkhelpscn not yet set, it opens help.
        idle(8500);
        HelpActivity help = next(HelpActivity.class);
        tap(root(help), "Next");
        tap(root(help), "Next");
        // Two "Next" taps, then "Finish" on the last card, which stores checkhelpscn as 1 and
        // closes help.
        tap(root(help), "Finish");
        assertEquals(1, prefs().getInt("checkhelpscn", 0));
        assertTrue(help.isFinishing());
        next(StartActivity.class);

        // With checkhelpscn now 1, the splash skips help and opens start.
        launch(SplashActivity.class);
        idle(8500);
        next(StartActivity.class);
    }

    @Test
    public void theNextScreenOpensOnceWhenTheAdFailsOrTheSplashIsRecreated() {
        online(true);
        // Consent is already stored, so no dialog is shown and only the ad load runs online.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        launch(SplashActivity.class);
        idle(8500);
        assertNotNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
        idle(20000);
        // After another 20 s nothing more has started, so the hand-off happened once.
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());

        online(false);
        // A recreated splash, offline, still starts only one next screen: help, since checkhelpscn
        // is unset in this test.
        org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        idle(8500);
        next(HelpActivity.class);
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void consentChoiceIsKeptAndNotAskedAgain() {
        online(true);
        launch(SplashActivity.class);
        // Online with no stored consent, the dialog is showing after 5000 ms.
        idle(5000);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // This option stores consent with non-personalized ads and closes the dialog.
        consent.findViewById(R.id.eudialog_rel_irrelevant).performClick();
        assertFalse(consent.isShowing());
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        // The interstitial gets no fill, so the launch goes on without it.
        idle(3500);
        next(HelpActivity.class);

        launch(SplashActivity.class);
        idle(5000);
        // The latest dialog is still the first one, so the second launch showed none.
        assertSame(consent, ShadowDialog.getLatestDialog());
        idle(3500);
        next(HelpActivity.class);
    }

    @Test
    public void laterScreensAskForConsentStillMissingOnce() {
        online(true);
        // An EEA user without stored consent is asked on StartActivity too.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        launch(StartActivity.class);
        idle(100);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // "Continue" stores consent with personalized ads, so SHOW_NON_PERSONALIZE_ADS is false.
        consent.findViewById(R.id.eudialog_rel_continue).performClick();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));

        launch(StartActivity.class);
        idle(100);
        // A second start screen shows no new dialog.
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentRemoveAdsStaysUnpaidAndExitLeaves() {
        online(true);
        SplashActivity splash = launch(SplashActivity.class);
        idle(5000);
        // Remove-ads completes no purchase here. After 20 s there is no stored consent or
        // REMOVE_ADS, no screen has opened, and the splash stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_removeads).performClick();
        idle(20000);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void startOpensPinSetupUntilAPinIsSetThenHome() {
        StartActivity start = launch(StartActivity.class);
        // With no pinsetsave, start opens PIN setup and sets is_come_from_start.
        start.findViewById(R.id.iv_start).performClick();
        next(SetPinActivity.class);
        assertTrue(CatchyHelper.is_come_from_start);

        // apply updates the in-memory preferences at once, so the next click already sees the PIN.
        prefs().edit().putInt("pinsetsave", 1).apply();
        start.findViewById(R.id.iv_start).performClick();
        next(HomeActivity.class);

        start.findViewById(R.id.img_info).performClick();
        next(InfoActivity.class);
        start.findViewById(R.id.iv_help).performClick();
        HelpActivity help = next(HelpActivity.class);
        // Help opened from start leaves is_come_from_splash false, and back closes it.
        assertFalse(CatchyHelper.is_come_from_splash);
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void removeAdsDialogBuysNothingHereAndCancelCloses() {
        StartActivity start = launch(StartActivity.class);
        // Both buttons close the dialog, and REMOVE_ADS stays unset, so the button stays visible.
        start.findViewById(R.id.img_remove_ads).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        tap(buy.getWindow().getDecorView(), "Cancel");
        assertFalse(buy.isShowing());

        start.findViewById(R.id.img_remove_ads).performClick();
        buy = ShadowDialog.getLatestDialog();
        tap(buy.getWindow().getDecorView(), "Buy");
        assertFalse(buy.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, start.findViewById(R.id.img_remove_ads).getVisibility());
    }

    @Test
    public void backOnStartAsksBeforeLeaving() {
        StartActivity start = launch(StartActivity.class);
        // Back shows an exit dialog: "No" keeps start open, and "Yes" finishes it.
        start.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        tap(exit.getWindow().getDecorView(), "No");
        assertFalse(start.isFinishing());
        start.onBackPressed();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(start.isFinishing());

        // Repeated online to check that "Yes" also finishes while ads can load.
        online(true);
        start = launch(StartActivity.class);
        start.onBackPressed();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(start.isFinishing());
    }

    @Test
    public void removedAdsHideTheAdAreas() {
        // REMOVE_ADS hides the ad areas on both start and home.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        StartActivity start = launch(StartActivity.class);
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.static_layout).getVisibility());
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void adsWithoutFillKeepTheScreensGoing() {
        online(true);
        // A store user online with no ad fill keeps the native ad layout empty, and navigation
        // still works.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        StartActivity start = launch(StartActivity.class);
        idle(1000);
        assertEquals(0, ((android.view.ViewGroup) start.findViewById(R.id.native_ad_layout)).getChildCount());
        start.findViewById(R.id.iv_start).performClick();
        next(SetPinActivity.class).onBackPressed();

        org.robolectric.android.controller.ActivityController<com.syviza.tools.touch.myphone.activity.SongSelectActivity> songs =
                org.robolectric.Robolectric.buildActivity(com.syviza.tools.touch.myphone.activity.SongSelectActivity.class).setup();
        // After a pause and resume, ad_layout holds exactly one child.
        songs.pause().resume();
        assertEquals(1, ((android.view.ViewGroup) songs.get().findViewById(R.id.ad_layout)).getChildCount());
    }
}
