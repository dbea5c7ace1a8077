/*
 * Posts the evening reminder through MorningReceiver's shared helper; id 20000 keeps its
 * notification and pending intent apart from the morning's 10000.
 */
package com.syviza.tools.touch.myphone.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The 20:00 reminder.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, 20000, "Charging overnight? Turn on the charger alarm to guard your phone.");
    }
}
