package com.evvatro.amor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
