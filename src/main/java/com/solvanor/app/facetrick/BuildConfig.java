package com.solvanor.app.facetrick;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
