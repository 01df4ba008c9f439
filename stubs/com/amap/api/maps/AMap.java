/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;

public class AMap {
    /** Fills the window a marker opens. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
