/*
 * Stand-in for the Firebase Realtime Database (firebase-database, cloud database service), with
 * only the members this app calls. The database is a tree kept in memory for the life of the
 * process (see MemoryTree); every read is answered from what was written.
 */
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(MemoryTree.segments(new ArrayList<>(), path));
    }
}
