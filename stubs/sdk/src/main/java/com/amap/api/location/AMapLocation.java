// Stand-in for the AMap location SDK's fix (not served by any registry): the position comes from the system
// properties amap.latitude and amap.longitude (defaults 39.9 and 116.4); it never fails.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    AMapLocation() {
        super("lbs");
        setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "39.9")));
        setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "116.4")));
    }

    public int getErrorCode() {
        return 0;
    }

    public AMapLocException getAMapException() {
        return new AMapLocException();
    }

    /** 0: the fix comes from a setting, not from GPS, wifi or cell. */
    public int getLocationType() {
        return 0;
    }
}
