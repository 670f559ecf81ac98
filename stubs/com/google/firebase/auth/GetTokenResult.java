/*
 * Stand-in for Firebase Auth's GetTokenResult (firebase-auth, sign-in service), with only the
 * member this app calls.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
