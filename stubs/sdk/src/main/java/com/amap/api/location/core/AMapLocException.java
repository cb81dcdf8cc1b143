// Stand-in for the old AMap location SDK's error report (not served by any registry): error code 0, no error.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    public int getErrorCode() {
        return 0;
    }
}
