/*
 * Stand-in for the push library's com.google.firebase.iid.FirebaseInstanceId (the push service
 * is not served here). What it does: one instance per process; getToken() returns a token made
 * once per process (a random UUID string) and the same token afterwards.
 * What it does not do: it talks to no server, stores nothing across processes, never refreshes
 * or deletes the token.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
