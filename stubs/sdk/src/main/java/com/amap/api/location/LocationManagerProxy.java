// Stand-in for the old AMap location SDK's LocationManagerProxy (not served by any registry): a request
// reports one fix (see AMapLocation) to the listener on the main thread, unless removed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private final Handler main = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        main.post(() -> listener.onLocationChanged(new AMapLocation()));
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        main.removeCallbacksAndMessages(null);
    }

    public void destory() {
        main.removeCallbacksAndMessages(null);
    }
}
