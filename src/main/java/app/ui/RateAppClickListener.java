/*
 * Opens this app's own store page for rating, first through a market: link and, if no app handles
 * that, through the web store page, then cancels any long press on the main screen.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateAppClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        boolean recreatePending = MainActivity.recreatePending;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Uri parse = Uri.parse(Intrinsics.stringPlus("market://details?id=", mainActivity.getPackageName()));
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        // The flag set added to the intent differs below API 21.
        intent.addFlags(Build.VERSION.SDK_INT >= 21 ? 1208483840 : 1207959552);
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("http://play.google.com/store/apps/details?id=", mainActivity.getPackageName()))));
        }
        // Runs after either path.
        mainActivity.cancelLongPress();
    }
}
