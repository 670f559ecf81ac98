/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth, sign-in service): the credential a
 * provider hands to FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
