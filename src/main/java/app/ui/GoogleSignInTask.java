package app.ui;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.R;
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
    GoogleSignInOptions googleSignInOption = GoogleSignInOptions.t;
    new HashSet();
    new HashMap();
    if (googleSignInOption == null) {
      throw new NullPointerException("null reference");
    }
    HashSet set = new HashSet(googleSignInOption.w);
    boolean checkServer = googleSignInOption.z;
    boolean forceCodeForRefresh = googleSignInOption.A;
    String serverClientID = googleSignInOption.B;
    Account account = googleSignInOption.x;
    String accountName = googleSignInOption.C;
    Map googleSignInOptionExtensionMap =
        GoogleSignInOptions.R(googleSignInOption.D);
    String library = googleSignInOption.E;
    String defaultClientId = activity.getString(R.string.default_web_client_id);
    Preconditions.checkNotEmpty(defaultClientId);
    boolean multiClientId = serverClientID == null || serverClientID.equals(defaultClientId);
    Preconditions.checkArgument(multiClientId, "two different server client ids provided");
    set.add(GoogleSignInOptions.p);
    if (set.contains(GoogleSignInOptions.s)) {
      Scope scope = GoogleSignInOptions.r;
      if (set.contains(scope)) {
        set.remove(scope);
      }
    }
    if (account == null || !set.isEmpty()) {
      set.add(GoogleSignInOptions.q);
    }
    GoogleSignInOptions signInOptions =
        new GoogleSignInOptions(3, new ArrayList(set), account, true, checkServer,
            forceCodeForRefresh, defaultClientId, accountName, googleSignInOptionExtensionMap, library);
    Log.d(activity.TAG, "Select account launch");
    GoogleSignInClient googleSignInClient = new GoogleSignInClient(activity, signInOptions);
    googleSignInClient.f();
    Context context = googleSignInClient.a_4;
    Intent intent;
    switch (d.c.b.a.b.a.e.h.a_4[googleSignInClient.g() - 1]) {
      case 1: {
        GoogleSignInOptions options = googleSignInClient.d_4;
        d.c.b.a.b.a.e.c.h.a.a("getFallbackSignInIntent()");
        intent = d.c.b.a.b.a.e.c.h.a(context, options);
        intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        break;
      }
      case 2:
        intent = d.c.b.a.b.a.e.c.h.a(context, googleSignInClient.d_4);
        break;
      default: {
        GoogleSignInOptions options3 = googleSignInClient.d_4;
        d.c.b.a.b.a.e.c.h.a.a("getNoImplementationSignInIntent()");
        intent = d.c.b.a.b.a.e.c.h.a(context, options3);
        intent.setAction("com.google.android.gms.auth.NO_IMPL");
        break;
      }
    }
    Intrinsics.checkNotNullExpressionValue(intent, "googleSignInClient.signInIntent");
    activity.signInLauncher.a(intent, null);
  }
}
