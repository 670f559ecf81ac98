package app.ui;

import com.lorriza.tasbihdigital.BillingActivity;

import app.widget.dialog.StyledAlertDialog;

public final class BillingDismissListener implements StyledAlertDialog.OnButtonClickListener {
  public static final BillingDismissListener instance = new BillingDismissListener();

  public BillingDismissListener() {

  }

  @Override public final void onClick(StyledAlertDialog dialog) {
    int i = BillingActivity.DEFAULT_CODE;
    dialog.dismiss();
  }
}
