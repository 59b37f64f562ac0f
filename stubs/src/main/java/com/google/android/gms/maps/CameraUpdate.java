// Stand-in for the Google Maps client (a shim over Google Play services, which no machine here has):
// only the members the app calls; the map keeps what it shows so that it can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target, a new zoom, or both. */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
