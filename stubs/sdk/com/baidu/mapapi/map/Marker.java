/*
 * Stand-in for the Baidu map SDK's Marker: an overlay made from MarkerOptions, keeping its icon,
 * position and z-index.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final BitmapDescriptor icon;
    private final LatLng position;
    private final int zIndex;

    Marker(BitmapDescriptor icon, LatLng position, int zIndex) {
        this.icon = icon;
        this.position = position;
        this.zIndex = zIndex;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }
}
