/*
 * Stand-in for the Baidu map SDK's MKOfflineMap, the offline-map engine. start(cityID) runs a
 * download on the main looper: the city's record goes from 0 to 100 percent in steps, and each
 * step is reported to the listener as TYPE_DOWNLOAD_UPDATE with the city ID as state. There is no
 * map data to fetch, so what a download leaves is its record. Like the SDK's files on storage, the
 * records belong to the process, not to one engine object, so a later MKOfflineMap sees them too.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;

    private static final int STEP = 10;
    private static final Map<Integer, MKOLUpdateElement> records =
            new LinkedHashMap<Integer, MKOLUpdateElement>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public boolean start(final int cityID) {
        final MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = cityID;
        records.put(cityID, element);
        handler.post(new Runnable() {
            public void run() {
                element.ratio += STEP;
                listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                if (element.ratio < 100) {
                    handler.post(this);
                }
            }
        });
        return true;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return records.get(cityID);
    }

    /** Every local record, or null when there is none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return records.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(records.values());
    }
}
