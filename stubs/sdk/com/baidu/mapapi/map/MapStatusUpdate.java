/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a camera move to a point, with a zoom level
 * or (zoom null) keeping the current one.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    public final LatLng target;
    public final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
