package com.jalvador.shequzhanggui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
