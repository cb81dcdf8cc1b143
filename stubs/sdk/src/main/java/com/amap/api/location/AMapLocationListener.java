// Stand-in for the AMap location SDK's listener (not served by any registry). As in the old SDK it is also a
// platform LocationListener; platform fixes are never delivered, so that callback does nothing by default.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
