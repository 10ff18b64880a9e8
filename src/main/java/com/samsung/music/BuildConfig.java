package com.samsung.music;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
