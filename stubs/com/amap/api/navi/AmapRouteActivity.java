/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.navi;

import android.app.Activity;

import com.amap.api.navi.model.AMapNaviMarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The route screen: a plain screen that keeps its markers. */
public class AmapRouteActivity extends Activity {
    private final List<AMapNaviMarkerOptions> markers = new ArrayList<>();

    public List<AMapNaviMarkerOptions> getMarkers() {
        return markers;
    }

    public void addPositionMarker(AMapNaviMarkerOptions options) {
        markers.add(options);
    }

    public void removePositionMarker(AMapNaviMarkerOptions options) {
        markers.remove(options);
    }
}
