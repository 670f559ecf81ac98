/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth, sign-in service), with only the
 * member this app calls. No token service exists here: the user's ID token is the token of the
 * credential it signed in with.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String token;

    FirebaseUser(String token) {
        this.token = token;
    }

    /**
     * forceRefresh is ignored, unlike Firebase.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(token));
    }
}
