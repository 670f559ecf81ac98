/*
 * Stand-in for Firebase App Check (firebase-appcheck, App Check service), with only the members
 * this app calls. No attestation service exists here: the installed factory is only kept.
 */
package com.google.firebase.appcheck;

import com.google.firebase.FirebaseApp;

public class FirebaseAppCheck {

    private static FirebaseAppCheck instance;

    private AppCheckProviderFactory providerFactory;

    public static FirebaseAppCheck getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /**
     * Ignores the app, unlike Firebase's per-app instances.
     */
    public static synchronized FirebaseAppCheck getInstance(FirebaseApp firebaseApp) {
        if (instance == null) {
            instance = new FirebaseAppCheck();
        }
        return instance;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.providerFactory = factory;
    }
}
