package com.syviza.tools.touch.myphone.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.syviza.tools.touch.myphone.receiver.PowerConnectionReceiver;

/**
 * Runs while the charger alarm is on. Power broadcasts reach only receivers registered at run
 * time on API 26 and above, so the receiver is registered here for the service's lifetime.
 */
public class ChargingService extends Service {

    private PowerConnectionReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new PowerConnectionReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registered once per service instance; repeated start commands do not register it again.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it, with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same instance that onCreate registered.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
