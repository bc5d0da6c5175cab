package com.draverio.hira;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
