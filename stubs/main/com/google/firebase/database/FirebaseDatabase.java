/*
 * Stand-in for the database library's com.google.firebase.database.FirebaseDatabase (the
 * database service is not served here). What it does: one instance per process;
 * setPersistenceEnabled(boolean) keeps the flag in a field. What it does not do: no database,
 * no references, no disk cache, no network.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        this.persistenceEnabled = isEnabled;
    }
}
