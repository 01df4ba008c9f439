/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.navi.model;

import com.amap.api.maps.model.BitmapDescriptor;

public class AMapNaviMarkerOptions {
    private NaviLatLng position;
    private BitmapDescriptor bitmapDescriptor;

    public void setPosition(NaviLatLng position) {
        this.position = position;
    }

    public NaviLatLng getPosition() {
        return position;
    }

    public void setBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }
}
