// Stand-in for the Baidu location SDK (not served): the options a LocationClient uses (GPS or network, address, one fix or many).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps, isNeedAddress, onceLocation;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** The fix is given as the device reports it: no conversion between coordinate systems here. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
