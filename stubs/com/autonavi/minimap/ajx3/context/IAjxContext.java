/*
 * Stand-in for the script engine's page context.
 */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public interface IAjxContext {
    String getUrl();

    default String getJsPath() {
        return getUrl();
    }

    Context getNativeContext();
}
