// Stand-in for Google Maps' GoogleMap (play-services-maps), a map renderer: it keeps the camera position
// and the settings it is given and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    GoogleMap() { }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Jumps straight to the target and calls onFinish at once, ignoring the duration; the real map
     * animates and may call onCancel.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraPosition = update.position;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
