// Stand-in for the Google Maps client (a shim over Google Play services, which no machine here has):
// only the members the app calls; the map keeps what it shows so that it can be read back.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
