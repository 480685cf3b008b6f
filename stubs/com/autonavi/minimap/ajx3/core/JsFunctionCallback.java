/*
 * Stand-in for a script function handed to native code.
 */
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    Object callback(Object... args);
}
