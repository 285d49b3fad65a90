package com.velnezo.redhatlaw_law;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
