package app.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the account picker result and saves the chosen account name.
 */
public final class AccountPickerResultListener implements ActivityResultCallback<ActivityResult> {

  public AccountPickerResultListener(MainActivity mainActivity) {
    this.activity =mainActivity;
  }

    @Override
    public final void onActivityResult(ActivityResult obj) {
      /*
      This method checks whether the account is not null.
      If the account is not null, it gets stored in the prefs of the app.
      */
      MainActivity mainActivity = this.activity;
      ActivityResult result = (ActivityResult) obj;
      boolean recreatePending = MainActivity.recreatePending;

      Intrinsics.checkNotNullParameter(mainActivity, "this$0");
      MainActivity mainActivity2 = mainActivity;
      // -1 is RESULT_OK; a cancelled or failed pick leaves the stored account unchanged.
      if (result.getResultCode() == -1) {
          Intent intent = result.getData();
          // A successful result with no data Intent throws here.
          Intrinsics.checkNotNull(intent);
          String stringExtra = intent.getStringExtra("authAccount");
          // A missing account extra is ignored, so an earlier saved value remains.
          if (stringExtra != null) {
              SettingsStore appSettings = mainActivity2.getAppSettings();
              Intrinsics.checkNotNullParameter(stringExtra, "account");
              final PrefsStore prefsRef = appSettings.prefs;
              /*write the new value only if reference is not null*/
              if (prefsRef == null) {
                  return;
              }
              prefsRef.putString(appSettings.ACCOUNT_EMAIL, stringExtra);
          }
      }
  }

  public final MainActivity activity;


}
