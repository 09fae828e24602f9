/*
 * Stand-in for the push library's com.google.firebase.messaging.RemoteMessage (the push service
 * is not served here). What it does: it holds one delivered message read from a Bundle of
 * extras (the layout FirebaseMessagingService documents):
 *   "from"                   -> getFrom()
 *   "gcm.notification.title" -> getNotification().getTitle()
 *   "gcm.notification.body"  -> getNotification().getBody()
 *   every other String extra -> getData() (key -> value)
 * getNotification() is null when neither notification key is present; getData() is never null.
 * What it does not do: no message id, TTL, priority, collapse key, parcelling or sending.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String KEY_FROM = "from";
    static final String KEY_TITLE = "gcm.notification.title";
    static final String KEY_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** Reads a message from extras laid out as described above; a null bundle is an empty message. */
    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        String sender = null;
        String title = null;
        String body = null;
        boolean hasNotification = false;
        Map<String, String> map = new HashMap<String, String>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                if (KEY_FROM.equals(key)) {
                    sender = (String) value;
                } else if (KEY_TITLE.equals(key)) {
                    title = (String) value;
                    hasNotification = true;
                } else if (KEY_BODY.equals(key)) {
                    body = (String) value;
                    hasNotification = true;
                } else {
                    map.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(map);
        this.notification = hasNotification ? new Notification(title, body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification payload of a message: a title and a body, either may be null. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
