/*
 * Save button handler for a dialog that names the current count as a zikr. It validates the title
 * field; on success it inserts a new zikr with that title and count, makes it the activity's
 * current zikr, shows a confirmation toast and closes the dialog. If the title is empty, it shows
 * a required-field error and leaves the dialog open.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.textfield.TextInputLayout;

import app.data.zikr.Zikr;
import app.ads.UiHelper;
import kotlin.jvm.internal.Intrinsics;

public final class SaveZikrClickListener implements View.OnClickListener {
  public final TextInputLayout titleLayout;
  public final MainActivity activity;
  public final int count;
  public final AlertDialog dialog;

  public SaveZikrClickListener(TextInputLayout titleLayout, MainActivity activity,
      int count, AlertDialog dialog) {
    this.titleLayout = titleLayout;
    this.activity = activity;
    this.count = count;
    this.dialog = dialog;
  }

  @Override public final void onClick(View v) {
    TextInputLayout title = this.titleLayout;
    final MainActivity activity = this.activity;
    int count = this.count;
    AlertDialog dialog = this.dialog;
    boolean z = MainActivity.recreatePending;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    EditText editText = title.getEditText();
    Editable text = editText == null ? null : editText.getText();
    // z2 ends up true only when the field exists and its text is empty. A missing field, or any
    // text at all, even spaces alone, allows saving.
    boolean isBlank = text == null;
    boolean z2 = true;
    if (isBlank) {
      z2 = false;
    } else {
      if (String.valueOf(text).length() != 0) {
        z2 = false;
      }
    }
    if (z2) {
      title.setError(activity.getString(R.string.required, title.getHint()));
    } else {
      // The id is passed as 0 and both optional texts as null; the value that insertZikr returns
      // becomes the shared current zikr.
      Zikr zikr = new Zikr("0", String.valueOf(title.getEditText() == null ? null : title.getEditText().getText()), (String) null, (String) null, Integer.valueOf(count));
      MainActivity.currentZikr = activity.getZikrData().insertZikr(zikr, true);

      UiHelper appHelper = activity.getAppHelper();
      String string2 = activity.getString(R.string.saved_zikr, String.valueOf(title.getEditText() == null ? null : title.getEditText().getText()));
      Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.saved_zikr, title.editText?.text.toString())");
      appHelper.makeToast(string2).show();

      dialog.dismiss();
    }
  }
}
