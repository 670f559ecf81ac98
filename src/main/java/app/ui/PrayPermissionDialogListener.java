/*
 * Button handler of the location permission dialog on the prayer time screen: it dismisses the
 * dialog and then asks the activity to request location permissions with its
 * permissionRequestCode.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Build;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PrayPermissionDialogListener implements DialogInterface.OnClickListener {
    public final PrayTimeActivity activity;

    public PrayPermissionDialogListener(PrayTimeActivity prayTimeActivity) {
        this.activity = prayTimeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PrayTimeActivity prayTimeActivity = this.activity;
        Intrinsics.checkNotNullParameter(prayTimeActivity, "this$0");
        // Dismissed first, so the dialog is gone before any system permission prompt appears.
        dialogInterface.dismiss();
        // Below API 23 the request is made directly, because shouldShowRequestPermissionRationale
        // exists only from API 23 on and older versions grant permissions at install.
        if (Build.VERSION.SDK_INT < 23) {
            prayTimeActivity.requestLocationPermissions(prayTimeActivity.permissionRequestCode);
            return;
        }
        String[] requiredPermissions = prayTimeActivity.requiredPermissions;
        int length = requiredPermissions.length;
        int i3 = 0;
        // Example: with two permissions where only the second needs a rationale, the first pass
        // does nothing and the second requests and breaks.
        while (i3 < length) {
            // One request is made when any permission needs a rationale. If none need one,
            // nothing is requested.
            if (prayTimeActivity.shouldShowRequestPermissionRationale(requiredPermissions[i3])) {
                prayTimeActivity.requestLocationPermissions(prayTimeActivity.permissionRequestCode);
                break;
            }
            i3++;
        }
    }
}
