/*
 * Stand-in for the push library's com.google.firebase.messaging.FirebaseMessagingService (the
 * push service is not served here). What it does: a plain android.app.Service; each start
 * intent counts as one delivered message: its extras become a RemoteMessage (new
 * RemoteMessage(intent.getExtras())) handed to onMessageReceived, on the main thread, and the
 * service then stops that start. Extras layout:
 *   "from"                   String, the sender          -> RemoteMessage.getFrom()
 *   "gcm.notification.title" String, notification title -> getNotification().getTitle()
 *   "gcm.notification.body"  String, notification body  -> getNotification().getBody()
 *   (no notification when neither of the two is present)
 *   any other String extra   -> getData() entry with the same key (e.g. "url")
 * What it does not do: no connection to a push server, no registration, no background thread,
 * no automatic notification for messages received while the app is in the background.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for every delivered message; empty by default. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
