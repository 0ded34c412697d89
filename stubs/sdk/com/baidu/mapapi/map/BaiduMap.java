/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps its overlays, the my-location layer's data and
 * the last camera update, so they can be read back. clickMarker(Marker) delivers a tap
 * on a marker to the registered OnMarkerClickListener, as a tap on the real map would.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    // Markers are added and read on the main thread; the list is safe to read from any thread too.
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private volatile OnMarkerClickListener markerClickListener;
    private volatile MyLocationData myLocationData;
    private volatile MapStatusUpdate mapStatus;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Turns the my-location layer on or off; nothing is drawn here, so there is nothing to do. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /**
     * Only recorded, nothing moves, and getMapStatus returns this update, whereas the real
     * BaiduMap animates the camera and its getMapStatus gives the map's current MapStatus.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /** The last update given to animateMapStatus, or null before the first. */
    public MapStatusUpdate getMapStatus() {
        return mapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on the marker: returns what the listener returns, false when none is set. */
    public boolean clickMarker(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        return listener != null && listener.onMarkerClick(marker);
    }
}
