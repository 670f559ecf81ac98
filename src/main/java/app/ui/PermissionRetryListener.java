package app.ui;

import android.content.DialogInterface;
import android.os.Build;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.model.LatLng;

/** Dismisses the dialog and asks for the location permissions again. */
public final class PermissionRetryListener implements DialogInterface.OnClickListener {
    public final CompassActivity activity;

    public PermissionRetryListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CompassActivity this$0 = this.activity;
        LatLng latLng = CompassActivity.DEFAULT_LOCATION;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        // Before API 23 permissions are granted at install, so the request is sent directly.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String value : this$0.requiredPermissions) {
                // One request, for all permissions, is sent when any of them needs a rationale.
                if (this$0.shouldShowRequestPermissionRationale(value)) {
                    this$0.requestPermission(this$0.permissionRequestCode);
                    break;
                }
            }
        } else {
            this$0.requestPermission(this$0.permissionRequestCode);
        }
    }
}
