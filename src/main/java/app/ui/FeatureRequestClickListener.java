/*
 * On click, starts a feature-request email through the activity's feedback helper, using a fixed
 * recipient list and the localized request title, then closes the activity's menu dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureRequestClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public FeatureRequestClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    final MainActivity activity = this.activity;
    boolean z = MainActivity.recreatePending;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    String[] to = new String[]{"info@mail.example", "marketing@mail.example", null};
    String string = activity.getString(R.string.request_feature_title);
    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.request_feature_title)");
    activity.sendFeedbackEmail(to, string);
    AlertDialog alertDialog = activity.menuDialog;
    // The menu dialog must be created before this listener fires; otherwise an
    // UninitializedPropertyAccessException naming menuBuilder is thrown after the email has
    // already been started.
    if (alertDialog == null) {
      Intrinsics.throwUninitializedPropertyAccessException("menuBuilder");
      throw null;
    }
    alertDialog.dismiss();
  }
}
