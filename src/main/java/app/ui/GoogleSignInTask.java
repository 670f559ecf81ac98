/*
 * Starts Google account sign-in from the billing screen. It builds sign-in options that request an
 * ID token for the app's web client ID and the email address, gets a client for those options,
 * signs out any current account, and launches the sign-in intent through the activity's registered
 * launcher. The result arrives through that launcher's callback, not here.
 */
package app.ui;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleSignInTask implements Runnable {
  public final BillingActivity activity;

  public GoogleSignInTask(BillingActivity activity) {
    this.activity = activity;
  }

  @Override public final void run() {
    final BillingActivity activity = this.activity;
    int i = BillingActivity.DEFAULT_CODE;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    String defaultClientId = activity.getString(R.string.default_web_client_id);
    GoogleSignInOptions signInOptions =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(defaultClientId).requestEmail().build();
    Log.d(activity.TAG, "Select account launch");
    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
    // Signing out first stops the last account from being reused silently, so the account picker
    // is shown each time.
    googleSignInClient.signOut();
    Intent intent = googleSignInClient.getSignInIntent();
    Intrinsics.checkNotNullExpressionValue(intent, "googleSignInClient.signInIntent");
    activity.signInLauncher.launch(intent, null);
  }
}
