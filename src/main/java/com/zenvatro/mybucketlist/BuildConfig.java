package com.zenvatro.mybucketlist;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
