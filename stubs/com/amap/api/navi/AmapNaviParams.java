/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.navi;

import android.os.Bundle;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final Poi end;
    private final AmapNaviType naviType;
    private final AmapPageType pageType;
    private Bundle bundle;
    private int routeStrategy;
    private boolean showRouteStrategyPreferenceView = true;
    private boolean multipleRouteNaviMode = true;

    /**
     * The ways list is ignored here, unlike the SDK, which routes through those waypoints.
     */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getRouteStrategy() {
        return routeStrategy;
    }

    public void setRouteStrategy(int routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    public boolean isShowRouteStrategyPreferenceView() {
        return showRouteStrategyPreferenceView;
    }

    public void setShowRouteStrategyPreferenceView(boolean show) {
        showRouteStrategyPreferenceView = show;
    }

    public boolean isMultipleRouteNaviMode() {
        return multipleRouteNaviMode;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        multipleRouteNaviMode = multiple;
    }
}
