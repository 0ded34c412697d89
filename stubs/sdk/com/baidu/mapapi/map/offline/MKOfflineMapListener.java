/*
 * Stand-in for the Baidu map SDK's MKOfflineMapListener: receives the offline map's state
 * changes.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
