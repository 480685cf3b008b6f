/*
 * Stand-in for a location SDK class that the log panel touches before it uses the SDK's debug
 * settings; c() prepares nothing here.
 */
package com.amap.api.services.a;

public class hi {
    public static void c() {
    }
}
