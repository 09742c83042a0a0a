package net.quatenor.altimeter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
