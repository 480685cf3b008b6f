/*
 * Stand-in for the location SDK's shared instance that the log panel touches before it uses the
 * SDK's debug settings.
 */
package com.amap.api.services.a;

public class db {
    public static class p {
        public static final db a = new db();
    }
}
