/*
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the local record of one city's offline map,
 * ratio being the percentage downloaded (100 when done).
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public int ratio;
}
