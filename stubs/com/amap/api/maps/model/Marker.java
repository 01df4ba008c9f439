/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.maps.model;

public class Marker {
    private final String title;
    private final String snippet;

    public Marker(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
