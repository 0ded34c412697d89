/*
 * Stand-in for the Baidu map SDK's MKOLSearchRecord: a city found in the offline map list.
 */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public String cityName;
    public int cityID;
}
