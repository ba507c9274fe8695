/*
 * Stand-in for the vendor's DeviceManager of the ZfyDsjP2 and ZfyDsjP3 cameras: it keeps what it
 * is told in plain fields and logs each call, instead of driving the lights.
 */
package com.lovdream.devicemanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {

    private static final String TAG = "DeviceManager";

    public boolean systemUIPanelDragDownEnable;
    public boolean irCutEnabled;
    public boolean flashStatus;
    public boolean irfilter;
    public boolean laserLightEnabled;
    public int ledColor;
    public final Map<Integer, Boolean> strobeLights = new HashMap<>();

    public void setSystemUIPanelDragDownEnable(boolean enable) {
        Log.i(TAG, "setSystemUIPanelDragDownEnable:" + enable);
        systemUIPanelDragDownEnable = enable;
    }

    public void setIRCutEnabled(boolean enable) {
        Log.i(TAG, "setIRCutEnabled:" + enable);
        irCutEnabled = enable;
    }

    public void setFlashStatus(boolean on) {
        Log.i(TAG, "setFlashStatus:" + on);
        flashStatus = on;
    }

    public void setirfilter(boolean on) {
        Log.i(TAG, "setirfilter:" + on);
        irfilter = on;
    }

    public boolean isInfraredOpen() {
        return irfilter;
    }

    public void setLaserLightEnabled(boolean on) {
        Log.i(TAG, "setLaserLightEnabled:" + on);
        laserLightEnabled = on;
    }

    public void setLedColor(int color, boolean flash) {
        Log.i(TAG, "setLedColor:" + Integer.toHexString(color) + " flash:" + flash);
        ledColor = color;
    }

    public void setStrobeLightStatus(int color, boolean on) {
        Log.i(TAG, "setStrobeLightStatus:" + Integer.toHexString(color) + " " + on);
        strobeLights.put(color, on);
    }
}
