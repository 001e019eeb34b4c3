/* Stand-in for the Google Maps SDK (a map renderer and device service that cannot be had here): keeps what the app gives it so it can be read back. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    /**
     * Public here; the SDK's CameraUpdate exposes no target or zoom.
     */
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
