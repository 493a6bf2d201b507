package com.velvenia.farmfun;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
