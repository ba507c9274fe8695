/*
 * Stand-in for the vendor's light SDK of the ZfyEC520 camera: one LED (type 0) and one IR lamp
 * (type 1); it keeps the lit lights in a plain field and logs each call.
 */
package com.tdtech.light;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LightManagerEx {

    private static final String TAG = "LightManagerEx";
    private static final int[][] LIGHTS_BY_TYPE = {{8}, {9}};
    private static LightManagerEx instance;

    public final Map<Integer, LightParameter> litLights = new HashMap<>();

    public static synchronized LightManagerEx getInstance() {
        if (instance == null) {
            instance = new LightManagerEx();
        }
        return instance;
    }

    public int[] getLights(int type) {
        return type < LIGHTS_BY_TYPE.length ? LIGHTS_BY_TYPE[type] : new int[0];
    }

    public void setLight(int id, LightParameter parameter) {
        Log.i(TAG, "setLight:" + id + " color:" + Integer.toHexString(parameter.color) + " brightness:" + parameter.brightness);
        LightParameter copy = new LightParameter();
        copy.color = parameter.color;
        copy.brightness = parameter.brightness;
        litLights.put(id, copy);
    }

    public void turnOff(int id) {
        Log.i(TAG, "turnOff:" + id);
        litLights.remove(id);
    }

    public static class LightParameter {
        public int color;
        public int brightness;
        public int flashMode;
        public int onMs;
        public int offMs;

        public void setColor(int color) {
            this.color = color;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }

        public void setFlashMode(int mode, int onMs, int offMs) {
            this.flashMode = mode;
            this.onMs = onMs;
            this.offMs = offMs;
        }
    }
}
