/*
 * Stand-in for the push library's com.google.firebase.iid.FirebaseInstanceIdService (the push
 * service is not served here). What it does: a plain android.app.Service whose every start
 * counts as a token refresh: onStartCommand calls onTokenRefresh() (empty by default) on the
 * main thread and stops that start. What it does not do: no server, no real token rotation;
 * the token itself comes from FirebaseInstanceId.getToken().
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token is (re)issued; empty by default. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
