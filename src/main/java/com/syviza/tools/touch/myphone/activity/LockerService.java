package com.syviza.tools.touch.myphone.activity;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the keyguard off while it runs, so the stop screen is reached without unlocking; the
 * keyguard comes back when it stops.
 */
public class LockerService extends Service {

    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public void onCreate() {
        super.onCreate();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The tag only names the lock.
        keyguardLock = keyguardManager.newKeyguardLock("LockerService");
        keyguardLock.disableKeyguard();
    }

    @Override
    public void onDestroy() {
        // Re-enables through the same lock object that disabled the keyguard in onCreate.
        keyguardLock.reenableKeyguard();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods; binding only keeps the service running while bound.
        return new ViewServiceBinder();
    }

    public class ViewServiceBinder extends Binder {
    }
}
