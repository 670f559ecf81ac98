/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, sign-in service): the
 * sign-in intent and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    /**
     * Completes at once and clears no stored sign-in, unlike the real client.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
