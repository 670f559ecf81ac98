/*
 * Confirm handler for the target dialog. It reads the number typed into the input layout and
 * checks it against the activity's maxCounter. If it fits, it saves the number as APP_TARGETVALUE,
 * sets targetCount, shows a toast and closes the dialog. A value above the limit instead shows an
 * error built from maxTarget and keeps the dialog open.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import app.ads.UiHelper;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

public final class TargetDialogConfirmListener implements View.OnClickListener {

  public TargetDialogConfirmListener(TextInputLayout textInputLayout, MainActivity mainActivity, AlertDialog alertDialog, String maxValue) {
    this.inputLayout = textInputLayout;
    this.activity = mainActivity;
    this.dialog = alertDialog;
    this.maxTarget = maxValue;
  }

  @Override
  public final void onClick(View view) {
    TextInputLayout inputLayout = this.inputLayout;
    MainActivity activity = this.activity;
    AlertDialog dialog = this.dialog;
    String maxTarget = this.maxTarget;

    boolean recreatePending = MainActivity.recreatePending;

    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(maxTarget, "$maxTarget");
    EditText editText = inputLayout.getEditText();
    // an empty field counts as 0
    if (String.valueOf(editText == null ? null : editText.getText()).length() == 0) {
      EditText editText2 = inputLayout.getEditText();
      if (editText2 != null) {
        editText2.setText("0");
      }
    }
    EditText editText3 = inputLayout.getEditText();
    // Text that is not a whole number makes parseLong throw NumberFormatException out of onClick.
    // For example, with maxCounter at 1000, entering 33 passes, while 5000 takes the error branch.
    if (Long.parseLong(String.valueOf(editText3 == null ? null : editText3.getText())) <= activity.maxCounter) {
      SettingsStore settings = activity.getAppSettings();
      EditText editText4 = inputLayout.getEditText();
      Integer valueOf = Integer.parseInt(String.valueOf(editText4 == null ? null : editText4.getText()));

      // If prefs is null the target is not saved, but targetCount, the toast and the dismissal
      // below still happen.
      final PrefsStore prefsRef = settings.prefs;
      /*write the new value only if reference is not null*/
      if(prefsRef != null){
        String str = settings.APP_TARGETVALUE;
        Intrinsics.checkNotNull(valueOf);
        int i = valueOf;
        prefsRef.putInt(str, i);
      }

      EditText editText5 = inputLayout.getEditText();
      activity.targetCount = Integer.parseInt(String.valueOf(editText5 == null ? null : editText5.getText()));
      // For example, 33 gives targetCount 33 and the target_set toast showing 33. An empty field,
      // which becomes 0, gives the target_disabled toast.
      if (activity.targetCount > 0) {
        UiHelper appHelper = activity.getAppHelper();
        String message = activity.getString(R.string.target_set, String.valueOf(activity.targetCount));
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.target_set, this.targetValue.toString())");
        UiHelper.makeToast(appHelper, message, null, 2).show();
      } else {
        UiHelper appHelper2 = activity.getAppHelper();
        String message2 = activity.getString(R.string.target_disabled);
        Intrinsics.checkNotNullExpressionValue(message2, "getString(R.string.target_disabled)");
        UiHelper.makeToast(appHelper2, message2, null, 2).show();
      }
      dialog.dismiss();
    } else {
      // The dialog stays open here, so the user can correct the value and confirm again.
      inputLayout.setError(activity.getString(R.string.set_target_overload, maxTarget));
    }
  }

  public final TextInputLayout inputLayout;

  public final MainActivity activity;

  public final AlertDialog dialog;

  public final String maxTarget;


}
