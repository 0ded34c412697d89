/*
 * Stand-in for the Baidu map SDK's Overlay: something on the map, shown or hidden.
 */
package com.baidu.mapapi.map;

public class Overlay {
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
