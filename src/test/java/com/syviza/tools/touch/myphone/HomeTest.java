/*
 * Robolectric tests of the home screen and what it drives: the PIN and flash cards, picking a song
 * from the media store as the charger alarm sound, and the daily reminders that StartActivity
 * schedules. Most tests begin from setUp's state, where a PIN of "1234" is stored in the
 * "DontTouchPhone" preferences. They launch activities through Host, click cards or list rows, and
 * then check view text, icon resources, stored preferences, the source Utils.mPlayer plays, and
 * the alarms and notifications the app posts. unplug switches the charger alarm on, then fakes a
 * power disconnect for the tests that need the alarm to sound.
 */
package com.syviza.tools.touch.myphone;

import static com.syviza.tools.touch.myphone.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.activity.AppSettingsActivity;
import com.syviza.tools.touch.myphone.activity.DontTouchPhoneStopActivity;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.activity.SongSelectActivity;
import com.syviza.tools.touch.myphone.activity.SplashActivity;
import com.syviza.tools.touch.myphone.activity.StartActivity;
import com.syviza.tools.touch.myphone.database.DbHelper;
import com.syviza.tools.touch.myphone.service.ChargingService;
import com.syviza.tools.touch.myphone.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.util.DataSource;

/** The home cards, the song list, the alarm sound it sets, and the daily reminders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        device();
        // These keys mark a PIN as already saved, so the home card toggles the PIN mode instead of
        // opening setup. "1234" is also the code the song test types on the stop screen.
        prefs().edit().putString("savefinPass", "1234").putInt("checkvl", 3).putInt("pinsetsave", 1).commit();
        // Statics keep their values across tests in the same JVM, so this flag and the shared
        // player are reset here before each test.
        HomeActivity.songcheckVal = 0;
        Utils.mediaPlayStopDefault();
    }

    /**
     * Reads a TextView's current text by id. A ClassCastException is thrown if the id belongs to
     * another kind of view.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the ImageView's current drawable was created from, via
     * Robolectric's shadow, so it can be compared with R.drawable constants.
     */
    static int icon(HomeActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pinAndFlashCardsToggleTheirMode() {
        HomeActivity home = launch(HomeActivity.class);
        // Each click flips the mode. The first click shows "pin off" and stores checkbtnval 1; the
        // second shows "pin on" and stores 2.
        home.findViewById(R.id.card_pincode).performClick();
        assertEquals("pin off", text(home, R.id.tv_setpin));
        assertEquals(R.drawable.pincode_icon_blu, icon(home, R.id.iv_pinset));
        assertEquals(1, prefs().getInt("checkbtnval", 0));
        home.findViewById(R.id.card_pincode).performClick();
        assertEquals("pin on", text(home, R.id.tv_setpin));
        assertEquals(R.drawable.pincode_icon, icon(home, R.id.iv_pinset));
        assertEquals(2, prefs().getInt("checkbtnval", 0));

        home.findViewById(R.id.card_flash).performClick();
        assertEquals("Flash on", text(home, R.id.tv_flash));
        assertEquals(R.drawable.flash_icon_black, icon(home, R.id.iv_flashonof));
        // The default passed is the opposite of the expected value, so a key that was never
        // written fails the check.
        assertTrue(prefs().getBoolean("checkflsh", false));
        home.findViewById(R.id.card_flash).performClick();
        assertEquals("Flash off", text(home, R.id.tv_flash));
        assertFalse(prefs().getBoolean("checkflsh", true));

        home.findViewById(R.id.card_settings).performClick();
        // next asserts that the settings card started AppSettingsActivity.
        next(AppSettingsActivity.class);
    }

    @Test
    public void pinCardOpensPinSetupWhileNoPinIsSet() {
        // Clearing removes pinsetsave, so the card reads "pin set" and opens setup. Because home
        // opened it rather than the start screen, is_come_from_start stays false.
        prefs().edit().clear().commit();
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("pin set", text(home, R.id.tv_setpin));
        home.findViewById(R.id.card_pincode).performClick();
        next(com.syviza.tools.touch.myphone.activity.SetPinActivity.class);
        assertFalse(CatchyHelper.is_come_from_start);
    }

    /** Unplugs the charger with the charger alarm on. */
    static void unplug(HomeActivity home) {
        // Switching the charger alarm on starts ChargingService. nextService runs it so that the
        // service exists before the broadcasts below.
        home.findViewById(R.id.sCharger).performClick();
        nextService(ChargingService.class);
        // The sticky battery intent reports plugged as 0, so anything reading
        // ACTION_BATTERY_CHANGED sees no charger, and the disconnect broadcast follows it.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Lets work posted by the receivers run on the main looper.
        idle(100);
    }

    @Test
    public void aPickedSongIsTheAlarmSoundUntilTheDefaultIsChosenAgain() {
        // Two rows, with ids 1 and 2 in the fake media store; position 1 in the list is "Siren".
        songs("Morning Bell", "/sdcard/Music/bell.mp3", "Siren", "/sdcard/Music/siren.mp3");
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.card_alaram).performClick();
        SongSelectActivity list = next(SongSelectActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_mp3);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNotNull(find(rv, "Morning Bell"));
        // Picking a row closes the list and stores the path both in the "svdata" preference and as
        // the first sound row in DbHelper.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(list.isFinishing());
        assertEquals("/sdcard/Music/siren.mp3", prefs().getString("svdata", null));
        assertEquals("/sdcard/Music/siren.mp3", new DbHelper(app()).getSounds().get(0).getUrisave());

        // A fresh launch, so home reads the stored choice and shows the custom alarm label.
        home = launch(HomeActivity.class);
        assertEquals("custom alarm On", text(home, R.id.tv_alram));
        unplug(home);
        assertTrue(Utils.mPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("/sdcard/Music/siren.mp3"), shadowOf(Utils.mPlayer).getDataSource());
        // The disconnect opened the stop screen; typing the saved PIN there ends that alarm before
        // the card is toggled back.
        type(root(next(DontTouchPhoneStopActivity.class)), "1234");

        // With a custom song stored, clicking the alarm card switches back to the default sound.
        home.findViewById(R.id.card_alaram).performClick();
        assertEquals("Default Alarm On", text(home, R.id.tv_alram));
        // The charger alarm is still on from unplug, so another disconnect sounds again, now from
        // a source other than the siren path.
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(100);
        assertTrue(Utils.mPlayer.isPlaying());
        assertNotEquals(DataSource.toDataSource("/sdcard/Music/siren.mp3"), shadowOf(Utils.mPlayer).getDataSource());
    }

    @Test
    public void aSecondPickReplacesTheFirstSong() {
        songs("Morning Bell", "/sdcard/Music/bell.mp3", "Siren", "/sdcard/Music/siren.mp3");
        // The song list is launched twice, picking position 0 and then position 1.
        for (int position : new int[]{0, 1}) {
            SongSelectActivity list = launch(SongSelectActivity.class);
            ((RecyclerView) list.findViewById(R.id.rv_mp3)).findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // One stored row after two picks shows that the second pick replaced the first rather than
        // adding to it.
        assertEquals(1, new DbHelper(app()).getSounds().size());
        // Songs.last is the cursor from the latest media query; the app must have closed it.
        assertTrue(Host.Songs.last.isClosed());
        // mediaPlay plays the stored sound directly, with no charger event needed.
        Utils.mediaPlay(app());
        assertEquals(DataSource.toDataSource("/sdcard/Music/siren.mp3"), shadowOf(Utils.mPlayer).getDataSource());
    }

    @Test
    public void aSongThatCannotBeReadSoundsTheWhistleInstead() {
        songs("Gone", "/sdcard/Music/gone.mp3");
        // Setting this path as a data source now throws IOException, as a deleted file would.
        org.robolectric.shadows.ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"),
                new java.io.IOException("file deleted"));
        SongSelectActivity list = launch(SongSelectActivity.class);
        ((RecyclerView) list.findViewById(R.id.rv_mp3)).findViewHolderForAdapterPosition(0).itemView.performClick();
        unplug(launch(HomeActivity.class));
        assertTrue(Utils.mPlayer.isPlaying());
        // The player still sounds, but from a source other than the unreadable path.
        assertNotEquals(DataSource.toDataSource("/sdcard/Music/gone.mp3"), shadowOf(Utils.mPlayer).getDataSource());
    }

    @Test
    public void remindersAreScheduledAt10And20AndPostANotification() throws Exception {
        // Launching StartActivity schedules the reminders, and idle lets its startup work finish.
        // The token is then found in FastSave's "fast_save" preferences.
        launch(StartActivity.class);
        idle(100);
        assertNotNull(app().getSharedPreferences("fast_save", Context.MODE_PRIVATE).getString("fire_base_token", null));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Exactly two alarms, each at hour 10 or 20 in local time and repeating every
        // INTERVAL_DAY.
        assertEquals(2, alarms.getScheduledAlarms().size());
        java.util.Calendar at = java.util.Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(at.get(java.util.Calendar.HOUR_OF_DAY) == 10 || at.get(java.util.Calendar.HOUR_OF_DAY) == 20);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // fireAlarm sends each alarm's PendingIntent, which records a broadcast that the loop
            // below delivers by hand.
            alarms.fireAlarm(alarm);
        }
        // The host sends the alarms' broadcasts but hands receivers without a filter nothing.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            ((BroadcastReceiver) Class.forName(sent.getComponent().getClassName()).getDeclaredConstructor()
                    .newInstance()).onReceive(app(), sent);
        }
        // Two active notifications, one per reminder delivered above.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).getActiveNotifications().length);
        // The first posted notification opens SplashActivity when tapped.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void removedAdsScheduleNoReminders() {
        // With REMOVE_ADS stored, StartActivity schedules no alarms at all.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        launch(StartActivity.class);
        idle(100);
        assertTrue(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void playStoreInstallsAreMarkedForAds() {
        // Reading false with a default of true means a false value is already stored when the test
        // starts.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        // Marks the app as installed by the store installer package name.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        // An anonymous subclass can call the protected attachBaseContext. Its initializer binds
        // the test application's context before onCreate runs.
        new FireBaseInitializeApp() {
            {
                attachBaseContext(app());
            }
        }.onCreate();
        // onCreate has now stored true for a store install.
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
    }
}
