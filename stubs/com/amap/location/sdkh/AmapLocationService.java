/*
 * Stand-in for the location SDK's AmapLocationService: keeps the debug-log and RTK-mock flags it is set to.
 */
package com.amap.location.sdkh;

public class AmapLocationService {
    private static final AmapLocationService INSTANCE = new AmapLocationService();

    private boolean debugLogEnable;
    private boolean rtkMockEnable;

    public static AmapLocationService getInstance() {
        return INSTANCE;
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
