/* Stand-in for the Google Maps SDK (a map renderer and device service that cannot be had here): keeps what the app gives it so it can be read back. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
