/*
 * Binds a list of Modeldatabase songs to rows showing title and path. A tap stores that path as
 * the alarm sound in both the DbHelper table and the shared preferences, then finishes the hosting
 * activity. The "updatevl" preference decides between inserting the first row and updating row 1,
 * so it must stay in step with the table.
 */
package com.syviza.tools.touch.myphone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.activity.HomeActivity;
import com.syviza.tools.touch.myphone.database.DbHelper;
import com.syviza.tools.touch.myphone.utils.Modeldatabase;

import java.util.ArrayList;

/**
 * The device's songs; a tap makes the song the custom alarm and closes the list.
 */
public class Mp3ListAdapter extends RecyclerView.Adapter<Mp3ListAdapter.SongHolder> {

    public static final String MY_PREFS_NAME = "DontTouchPhone";
    private final ArrayList<Modeldatabase> arrayList;
    /**
     * Must be an Activity, because SetAlarmSong casts it in order to finish it.
     */
    private final Context context;

    public Mp3ListAdapter(ArrayList<Modeldatabase> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.item_mp3, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, int position) {
        final Modeldatabase song = arrayList.get(position);
        holder.tv_title.setText(song.getCurrentTitle());
        holder.tv_path.setText(song.getPath());
        // The listener is set again on every bind, so a recycled row always picks the song it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAlarmSong(song.getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Stores the song as HomeActivity stores a picked file: the first one is inserted, later ones
     * replace row 1.
     */
    private void SetAlarmSong(String path) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        DbHelper dbHelper = new DbHelper(context);
        // With "updatevl" at 0 the table gets its first row; in an empty table AUTOINCREMENT gives
        // that row id 1, which the update branch later overwrites.
        if (prefs.getInt("updatevl", 0) == 0) {
            dbHelper.insertOrIgnore(path);
        } else {
            dbHelper.updatedetails(1, path);
        }
        // Setting "updatevl" to 1 sends every later pick to the update branch; "svdata" keeps the
        // path and "checkalrsave" marks that a custom sound is saved.
        prefs.edit().putInt("updatevl", 1)
                .putString("svdata", path)
                .putBoolean("checkalrsave", true)
                .apply();
        HomeActivity.songcheckVal = 1;
        ((Activity) context).finish();
    }

    /**
     * Holds the two text views once per row, so binding does not look them up again.
     */
    static class SongHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_path;

        SongHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_song_title);
            tv_path = itemView.findViewById(R.id.tv_song_path);
        }
    }
}
