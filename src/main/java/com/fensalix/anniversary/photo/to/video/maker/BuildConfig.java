package com.fensalix.anniversary.photo.to.video.maker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
