/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.navi;

import android.app.Activity;

import com.amap.api.navi.model.AMapNaviMarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The route screen: a plain screen that keeps the params it was started with and its markers. */
public class AmapRouteActivity extends Activity {
    static final String PARAMS = "amap_navi_params";
    private final List<AMapNaviMarkerOptions> markers = new ArrayList<>();

    public AmapNaviParams getNaviParams() {
        return (AmapNaviParams) getIntent().getSerializableExtra(PARAMS);
    }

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
