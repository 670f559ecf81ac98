/*
 * Click handler for a SweetAlert dialog button that only dismisses the dialog it is given; one
 * shared instance serves every dialog because it holds no state.
 */
package app.ui;

import com.lorriza.tasbihdigital.BillingActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class BillingDismissListener implements SweetAlertDialog.OnSweetClickListener {
  public static final BillingDismissListener instance = new BillingDismissListener();

  public BillingDismissListener() {

  }

  @Override public final void onClick(SweetAlertDialog dialog) {
    int i = BillingActivity.DEFAULT_CODE;
    dialog.dismiss();
  }
}
