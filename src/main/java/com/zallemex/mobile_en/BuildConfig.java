package com.zallemex.mobile_en;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
