/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient.
 * Only the scan span (the interval between fixes, in ms) changes what the stand-in client does, so
 * it is the only one kept; the others are accepted.
 */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
