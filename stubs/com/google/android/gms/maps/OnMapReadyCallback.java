// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a map renderer: the callback that
// receives the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
