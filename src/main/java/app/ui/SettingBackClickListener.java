/*
 * Back-arrow handler for the settings screen. It routes the click through the activity's
 * OnBackPressedDispatcher, so it behaves like a system back press.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.lorriza.tasbihdigital.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingBackClickListener implements View.OnClickListener {

  public SettingBackClickListener(SettingActivity settingActivity) {
    this.activity = settingActivity;
  }

  @Override
  public final void onClick(View view) {
      ComponentActivity componentActivity = this.activity;
      int i = SettingActivity.DEFAULT_STATE;
      Intrinsics.checkNotNullParameter(componentActivity, "this$0");
      // Callbacks registered with the dispatcher get the event first, and the default back
      // behaviour runs only when none is enabled.
      componentActivity.getOnBackPressedDispatcher().onBackPressed();
  }

  public final SettingActivity activity;


}
