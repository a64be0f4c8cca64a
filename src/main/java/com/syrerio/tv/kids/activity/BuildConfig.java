package com.syrerio.tv.kids.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
