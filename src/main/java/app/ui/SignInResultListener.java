/*
 * Handles the result of the Google sign-in activity for the billing screen. On result code -1 it
 * reads the signed-in account from the returned intent and saves its email, ID and display name to
 * preferences. It keeps the ID token on the activity and starts Firebase authentication, followed
 * by the billing connection. Any other result code shows an error and writes the code into the
 * loading title.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.R;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Task;

import java.util.Objects;

/**
 * Handles Google Sign-In result and behavior.
 */
public final class SignInResultListener implements ActivityResultCallback<ActivityResult> {
    public final BillingActivity activity;
    public SignInResultListener(BillingActivity activity) { this.activity = activity; }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Log.d(activity.TAG, "onGoogleSignIn Result: " + result.getResultCode());
        if (result.getResultCode() == -1) {
            // Read the sign-in result from the returned intent
            Intent data = result.getData();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // If the account task did not succeed, nothing further happens and the loading title
            // is left unchanged.
            if (task.isSuccessful()) {
                try {
                    Object taskResult = task.getResult(ApiException.class);
                    Objects.requireNonNull(taskResult);
                    GoogleSignInAccount account = (GoogleSignInAccount) taskResult;
                    Log.d(activity.TAG, "firebaseAuthWithGoogle:" + account.getEmail());
                    SettingsStore app = activity.getApp();
                    String email = account.getEmail();
                    // Each requireNonNull throws NullPointerException for a missing account field.
                    // Only ApiException is caught below, so such a failure escapes this callback,
                    // possibly after earlier fields were saved.
                    Objects.requireNonNull(email);
                    PrefsStore prefs = app.prefs;
                    // Preferences may be absent, and each value is then skipped without error.
                    if (prefs != null) {
                        prefs.putString(app.ACCOUNT_EMAIL, email);
                    }
                    SettingsStore app2 = activity.getApp();
                    String accountId = account.getId();
                    Objects.requireNonNull(accountId);
                    PrefsStore prefs2 = app2.prefs;
                    if (prefs2 != null) {
                        prefs2.putString(app2.ACCOUNT_ID, accountId);
                    }
                    SettingsStore app3 = activity.getApp();
                    String displayName = account.getDisplayName();
                    Objects.requireNonNull(displayName);
                    PrefsStore prefs3 = app3.prefs;
                    if (prefs3 != null) {
                        prefs3.putString(app3.ACCOUNT_DISPLAY, displayName);
                    }
                    Log.d(activity.TAG, "Account Display:" + account.getDisplayName());
                    Log.d(activity.TAG, "Account ID:" + account.getId());
                    String idToken = account.getIdToken();
                    Objects.requireNonNull(idToken);
                    // The token is kept on the activity and also passed straight to
                    // firebaseAuthWithGoogle, before startConnection is called.
                    activity.idToken = idToken;
                    Log.d(activity.TAG, "ID_TOKEN login received");
                    TextView loadingTitle = activity.loadingTitle;
                    loadingTitle.setText(activity.getString(R.string.processing_payment));
                    activity.firebaseAuthWithGoogle(idToken);
                    activity.startConnection();
                } catch (ApiException e) {
                    // A failed account lookup is only logged; no error is shown and the title
                    // keeps its earlier text.
                    Log.w(activity.TAG, "Google sign in failed", e);
                }
            }
        } else {
            activity.showError2();
            // For example, a result code of 0 gives the request-aborted text, a dot, the
            // error-code text, then ": 0".
            String message = activity.getString(R.string.request_aborted) + "." + activity.getString(R.string.error_code) + ": " + result.getResultCode();
            TextView loadingTitle = activity.loadingTitle;
            loadingTitle.setText(message);
            Log.w(activity.TAG, "Google sign in failed");
        }
    }
}
