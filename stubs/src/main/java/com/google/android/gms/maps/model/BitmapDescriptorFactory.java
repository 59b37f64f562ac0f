// Stand-in for the Google Maps client (a shim over Google Play services, which no machine here has):
// only the members the app calls; the map keeps what it shows so that it can be read back.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
