/*
 * Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map needs no native engine or
 * key check, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
