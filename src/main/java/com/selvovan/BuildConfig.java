package com.selvovan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
