/*
 * Stand-in for the vendor's P2 API of the ZfyDsjP2 and ZfyDsjP3 cameras: it hands out the one
 * DeviceManager stand-in.
 */
package com.yy.manager;

import android.content.Context;

import com.lovdream.devicemanager.DeviceManager;

public class P2ApiManager {

    private static P2ApiManager instance;
    private final DeviceManager deviceManager = new DeviceManager();

    public static synchronized P2ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new P2ApiManager();
        }
        return instance;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }
}
