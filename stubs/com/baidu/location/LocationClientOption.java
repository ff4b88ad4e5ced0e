// Stand-in for the Baidu location SDK (a device): the request settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    /** The stand-in's fix needs no GPS switch. */
    public void setOpenGps(boolean open) {
    }

    /** The configured point is taken as being in the requested type (the app asks for bd09ll). */
    public void setCoorType(String type) {
    }

    /** Repeat interval in ms; below 1000 the client delivers one fix only. */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
