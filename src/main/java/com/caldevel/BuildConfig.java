package com.caldevel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
