package com.syroto.chengshijiaoyu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
