/*
 * Stand-in for the shared-trip SDK's trace point: where the driver was, and when (milliseconds).
 */
package com.amap.sctx.trace;

import com.amap.api.maps.model.LatLng;

public class SCTXTraceLocation {
    private final LatLng location;
    private final long time;

    public SCTXTraceLocation(LatLng location, long time) {
        this.location = location;
        this.time = time;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getTime() {
        return time;
    }
}
