/*
 * Stand-in for the location SDK's debug switch; off as in a release build.
 */
package com.autonavi.common.utils;

public class DebugConstant {
    public static boolean DEBUG = false;
}
