package com.jaltatix.common;

import android.media.AudioManager;

public class Config {

    /**
     * The build variant; 0 unless a variant build (such as 474) sets it.
     */
    public static int VersionType = 0;

    public static int getDefaultStreamType() {
        return AudioManager.STREAM_MUSIC;
    }
}
