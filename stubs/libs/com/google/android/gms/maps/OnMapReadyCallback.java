/* Stand-in for the Google Maps SDK (a map renderer and device service that cannot be had here): keeps what the app gives it so it can be read back. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
