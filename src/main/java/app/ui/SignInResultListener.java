package app.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import d.c.b.a.g.h.ri;

import java.util.Objects;

/**
 * Handles Google Sign-In result and behavior.
 */
public final class SignInResultListener implements c.a.e.b_2 {
    public final BillingActivity activity;
    public SignInResultListener(BillingActivity activity) { this.activity = activity; }

    @Override
    public final void a(Object o) {
        c.a.e.a result = (c.a.e.a) o;
        Log.d(activity.TAG, "onGoogleSignIn Result: " + result.o);
        // A result code of -1 is Activity.RESULT_OK; any other code is handled as an abort and
        // shown with its number.
        if (result.o == -1) {
            // Read the sign-in result from the returned intent
            Intent data = result.p;
            d.c.b.a.b.a.e.b_2 signInResult;
            // With no intent there is no status to read, so the result is built with the fallback
            // failure status.
            if (data == null) {
                signInResult = new d.c.b.a.b.a.e.b_2(null, Status.q);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signInAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (signInAccount == null) {
                    // A missing account always yields a failing result, using the returned status
                    // when present and the fallback otherwise.
                    signInResult = new d.c.b.a.b.a.e.b_2(null, status == null ? Status.q : status);
                } else {
                    signInResult = new d.c.b.a.b.a.e.b_2(signInAccount, Status.o);
                }
            }
            GoogleSignInAccount resultAccount = signInResult.p;
            d.c.b.a.m.h task;
            // The account is passed on only when the status reports success and an account exists;
            // otherwise the status is turned into a failed task.
            if (signInResult.o.P() && resultAccount != null) {
                task = ri.d(resultAccount);
            } else {
                task = ri.c(d.c.b.a.c.a.n(signInResult.o));
            }
            // An unsuccessful task skips everything below, leaving the stored account fields and
            // the loading text unchanged.
            if (task.o()) {
                try {
                    Object taskResult = task.l(d.c.b.a.d.l.b_2.class);
                    // Email, id, display name and token are all required; a null one throws here
                    // and no later value is stored.
                    Objects.requireNonNull(taskResult);
                    GoogleSignInAccount account = (GoogleSignInAccount) taskResult;
                    Log.d(activity.TAG, "firebaseAuthWithGoogle:" + account.r);
                    SettingsStore app = activity.getApp();
                    String email = account.r;
                    Objects.requireNonNull(email);
                    PrefsStore prefs = app.prefs;
                    // Each value is stored only when the preferences object exists; a null store
                    // skips that write without failing.
                    if (prefs != null) {
                        prefs.putString(app.ACCOUNT_EMAIL, email);
                    }
                    SettingsStore app2 = activity.getApp();
                    String accountId = account.p;
                    Objects.requireNonNull(accountId);
                    PrefsStore prefs2 = app2.prefs;
                    if (prefs2 != null) {
                        prefs2.putString(app2.ACCOUNT_ID, accountId);
                    }
                    SettingsStore app3 = activity.getApp();
                    String displayName = account.s;
                    Objects.requireNonNull(displayName);
                    PrefsStore prefs3 = app3.prefs;
                    if (prefs3 != null) {
                        prefs3.putString(app3.ACCOUNT_DISPLAY, displayName);
                    }
                    Log.d(activity.TAG, "Account Display:" + account.s);
                    Log.d(activity.TAG, "Account ID:" + account.p);
                    String idToken = account.q_2;
                    Objects.requireNonNull(idToken);
                    // The ID token must be set before firebaseAuthWithGoogle runs, since that step
                    // is started right after.
                    activity.idToken = idToken;
                    Log.d(activity.TAG, "ID_TOKEN login received");
                    TextView loadingTitle = activity.loadingTitle;
                    loadingTitle.setText(activity.getString(R.string.processing_payment));
                    activity.firebaseAuthWithGoogle();
                } catch (d.c.b.a.d.l.b_2 e) {
                    Log.w(activity.TAG, "Google sign in failed", e);
                }
            }
        } else {
            activity.onSignInCancelled();
            String message = activity.getString(R.string.request_aborted) + "." + activity.getString(R.string.error_code) + ": " + result.o;
            TextView loadingTitle = activity.loadingTitle;
            loadingTitle.setText(message);
            Log.w(activity.TAG, "Google sign in failed");
        }
    }
}
