/*
 * Share button handler that offers this app's store link as plain text through the system chooser,
 * then cancels any long press and closes the menu dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShareAppListener implements View.OnClickListener {

  public ShareAppListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

    @Override
    public final void onClick(View view) {
      MainActivity mainActivity = this.activity;
      boolean recreatePending = MainActivity.recreatePending;

      MainActivity mainActivity2 = mainActivity;
    Intrinsics.checkNotNullParameter(mainActivity2, "this$0");

      String str = Intrinsics.stringPlus("http://play.google.com/store/apps/details?id=", mainActivity2.getPackageName());
      Intent intent = new Intent();
      intent.setAction("android.intent.action.SEND");
      intent.putExtra("android.intent.extra.TEXT",str);
      intent.setType("text/plain");
      mainActivity2.startActivity(Intent.createChooser(intent, mainActivity2.getString(R.string.share)));

    mainActivity2.cancelLongPress();

    AlertDialog alertDialog = mainActivity2.menuDialog;
    // If menuDialog is unset, the share chooser has already been started when
    // UninitializedPropertyAccessException is thrown. The exception message names menuBuilder, not
    // the field.
    if(alertDialog!=null){
        alertDialog.dismiss();
    }else {
        Intrinsics.throwUninitializedPropertyAccessException("menuBuilder");
        throw null;
    }

  }

  public final MainActivity activity;


}
