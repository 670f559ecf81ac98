/*
 * View click listener on the compass screen that passes the click to the activity's back-press
 * dispatcher, so the screen reacts as it does to the system back action.
 */
package app.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.model.LatLng;

public final class BackPressListener2 implements View.OnClickListener {
    public final CompassActivity activity;

    public BackPressListener2(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View fabView) {
        ComponentActivity this$0 = this.activity;
        LatLng latLng = CompassActivity.DEFAULT_LOCATION;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Going through the dispatcher lets any enabled back callbacks run before the default
        // handling.
        this$0.getOnBackPressedDispatcher().onBackPressed();
    }
}
