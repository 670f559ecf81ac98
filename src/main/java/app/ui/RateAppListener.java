/*
 * Click handler that sends the user to this app's store listing, trying the store app first and a
 * web page second, then cancels any long press.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppListener implements View.OnClickListener {

  public RateAppListener(MainActivity mainActivity) {
    this.activity =mainActivity;
  }

    @Override
    public final void onClick(View view) {
      MainActivity mainActivity = this.activity;
      boolean recreatePending = MainActivity.recreatePending;

      MainActivity mainActivity2 = mainActivity;
    Intrinsics.checkNotNullParameter(mainActivity2, "this$0");

    Uri uri = Uri.parse(Intrinsics.stringPlus("market://details?id=", mainActivity2.getPackageName()));
    Intent intent = new Intent("android.intent.action.VIEW", uri);

    // Which set of flags is added depends only on whether the device runs API 21 or later.
    intent.addFlags(Build.VERSION.SDK_INT >= 21 ? 1208483840 : 1207959552);

    try {
      mainActivity2.startActivity(intent);
    } catch (ActivityNotFoundException unused) {
      // no store app installed, fall back to the web page
      mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("http://play.google.com/store/apps/details?id=", mainActivity2.getPackageName()))));
    }
    // The web fallback sits outside the try. If nothing handles that intent either, the exception
    // leaves onClick and this line is not reached.
    mainActivity2.cancelLongPress();

  }

  public final MainActivity activity;


}
