// Stand-in for the Baidu location SDK (a device): receives fixes from LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
