// Stand-in for AMap's location SDK (a device): the real one needs AMap's location server and a phone's radios.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
