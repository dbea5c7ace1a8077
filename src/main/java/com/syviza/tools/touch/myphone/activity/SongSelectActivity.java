/*
 * Lists the device's audio files in a scrolling list and shows a banner ad under the same consent
 * flags the other screens use. onCreate reads each row of the external audio provider into
 * arrayList, one Modeldatabase per row holding its id, title and file path, and hands that list to
 * Mp3ListAdapter on a vertical RecyclerView. InitDefine has to run before the query, because it
 * binds the views and creates the list that the loop appends to. On each resume AdMobConsent
 * checks a chain of saved flags and then loads a banner into the ad layout, starts the consent
 * process or hides the layout.
 */
package com.syviza.tools.touch.myphone.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.touch.myphone.CatchyClass;
import com.syviza.tools.touch.myphone.CatchyHelper;
import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.adapter.Mp3ListAdapter;
import com.syviza.tools.touch.myphone.ads.Screen;
import com.syviza.tools.touch.myphone.utils.Modeldatabase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SongSelectActivity extends AppCompatActivity {

    RecyclerView rv_mp3;
    ImageView iv_back;
    Context context;
    /**
     * Loaded once in onCreate and replayed on the back button each time it is tapped.
     */
    Animation push_animation;
    /**
     * Kept so the consent process and other screens can reach this instance; cleared when it is
     * destroyed.
     */
    public static Activity song_select_activity;
    /**
     * Filled in provider order by the cursor loop in onCreate; it stays empty when the query
     * returns null or no rows, and the adapter then gets an empty list.
     */
    ArrayList<Modeldatabase> arrayList;

    /******************************************
     * ADS Implement
     ****************************************/

    AdRequest banner_adRequest;
    /**
     * HideViews and LoadAdMobBannerAd look this up again each time they run, so it is first set
     * during the first resume.
     */
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);
        song_select_activity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        getSupportActionBar().hide();

        // Must come before the cursor loop, which appends to the arrayList created here and later
        // uses rv_mp3 and iv_back bound here.
        InitDefine();

        // The status bar colour call exists only from Lollipop on; older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.backclrround));
        }

        // Passing null for projection, selection and sort order returns every column of every
        // audio row in provider order. The cursor is closed once the list is read.
        Cursor musicCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);

        // moveToFirst is false for an empty result, so the do-while body runs only when at least
        // one row exists.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            // Column positions are looked up once, outside the loop, and reused for each row.
            int musicId = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int musicTitle = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int musicpath = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATA);

            do {
                long currentId = musicCursor.getLong(musicId);
                String currentTitle = musicCursor.getString(musicTitle);
                String path = musicCursor.getString(musicpath);

                Modeldatabase modeldatabase = new Modeldatabase();
                modeldatabase.setCurrentId(currentId);
                modeldatabase.setCurrentTitle(currentTitle);
                modeldatabase.setPath(path);
                arrayList.add(modeldatabase);

            } while (musicCursor.moveToNext());
        }
        if (musicCursor != null) {
            musicCursor.close();
        }

        // context was set to this activity in InitDefine.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_mp3.setLayoutManager(manager);
        Mp3ListAdapter adapter = new Mp3ListAdapter(arrayList, context);
        rv_mp3.setAdapter(adapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation starts on the tapped view just before the back handling closes the
                // screen.
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

    }

    private void InitDefine() {
        context = this;
        rv_mp3 = findViewById(R.id.rv_mp3);
        iv_back = findViewById(R.id.iv_back);
        arrayList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // SongSelectActivity created meanwhile keeps its own.
        if (song_select_activity == this) {
            song_select_activity = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and BackScreen then calls finish as
        // well.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }


    /**************************
     ADS
     *****************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; each return replaces the banner view in the ad layout.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Missing flags read as false, so with nothing saved ads are not removed and the user is
        // treated as outside the EEA, which goes straight to AdsProcess when online.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) { // Check Remove Ads 1st
            if (CatchyClass.isOnline(this)) { // Check Is Online or not
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) { // Check Is Ads Consent Set or not
                        AdsProcess();
                    } else {
                        // For EEA users with no stored consent choice the consent flow starts, and
                        // no banner is loaded on this resume.
                        CatchyClass.DoConsentProcess(this, song_select_activity);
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


    private void AdsProcess() {
        // Banners load only when this flag is saved as true; with no saved value the ad layout is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) { // Check Is Google Play Store User or not
            LoadAdMobBannerAd();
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
            // The extras bundle is attached only when non-personalised ads are requested;
            // otherwise a plain request is built.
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
            // Dropping any banner added by an earlier resume before adding the new one keeps at
            // most one AdView in the layout.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(ad_bannerView); // add View To Display Banner Ad

            // Picks the ad layout height from the value Screen.getHeight returns: a height of 600
            // fails the first test and passes the second, giving 50 dp. A height of exactly 400
            // matches no branch, so the layout params stay unchanged.
            Screen screen = new Screen(this);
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
            // An exception while building or placing the banner is printed and otherwise ignored,
            // leaving the layout as far as it got.
            ee.printStackTrace();
        }
    }

}
