package com.selnetix.vipcustomerservice;

public final class BuildConfig {
    
    public final static boolean DEBUG = true;
}
