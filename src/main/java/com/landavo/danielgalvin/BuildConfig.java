package com.landavo.danielgalvin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
