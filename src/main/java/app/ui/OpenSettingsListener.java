/*
 * Click handler that opens SettingActivity from the main screen, using a shared element transition
 * from the tapped view where the API allows it. It then saves progress and cancels any long press.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.util.TransitionHelper;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OpenSettingsListener implements View.OnClickListener {

  public OpenSettingsListener(MainActivity mainActivity) {
    this.activity =mainActivity;
  }

    @Override
    public final void onClick(View view) {
      MainActivity mainActivity = this.activity;
      boolean recreatePending = MainActivity.recreatePending;

      MainActivity mainActivity2 = mainActivity;
    Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
    // The string passed as the shared element name is handed unchanged to TransitionHelper
    // together with the clicked view.
    Intent intent = new Intent(mainActivity2, SettingActivity.class);
    String sharedElement = "shared_element_container";
    Intrinsics.checkNotNullParameter(mainActivity2, "activity");
    Intrinsics.checkNotNullParameter(sharedElement, "sharedElementName");
    Intrinsics.checkNotNullExpressionValue(view, "it");
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(intent, "intent");
    // shared element transitions need API 21
    if (Build.VERSION.SDK_INT >= 21) {
        TransitionHelper.startActivityWithTransition(mainActivity2, view, sharedElement, intent);
    } else {
        mainActivity2.startActivity(intent);
    }

    // saveProgress and then cancelLongPress run after the launch call returns, on both API paths.
    mainActivity2.saveProgress();


    mainActivity2.cancelLongPress();

  }

  public final MainActivity activity;


}
