/*
 * Stand-in for the script engine's page context.
 */
package com.autonavi.minimap.ajx3.context;

public interface IAjxContext {
    String getUrl();
}
