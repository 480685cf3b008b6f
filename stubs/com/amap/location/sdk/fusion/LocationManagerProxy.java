/*
 * Stand-in for the location SDK's LocationManagerProxy: keeps the debug-log and RTK-mock flags it is set to.
 */
package com.amap.location.sdk.fusion;

public class LocationManagerProxy {
    private static final LocationManagerProxy INSTANCE = new LocationManagerProxy();

    private boolean debugLogEnable;
    private boolean rtkMockEnable;

    public static LocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public boolean isDebugLogEnable() {
        return debugLogEnable;
    }

    public void setDebugLogEnable(boolean enable) {
        debugLogEnable = enable;
    }

    public boolean isRTKMockEnable() {
        return rtkMockEnable;
    }

    public void enableRTKMock(boolean enable) {
        rtkMockEnable = enable;
    }
}
