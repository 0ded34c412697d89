/*
 * Stand-in for the Baidu map SDK's Overlay: something on the map. Nothing is drawn, so showing or
 * hiding it changes nothing.
 */
package com.baidu.mapapi.map;

public class Overlay {
    public void setVisible(boolean visible) {
    }
}
