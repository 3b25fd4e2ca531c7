package com.evnoza.lotto;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
