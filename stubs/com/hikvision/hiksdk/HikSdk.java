/*
 * Stand-in for the vendor's SDK of the ZfyHIKN1A1 camera: its media client keeps the lamps, the
 * LED channels and the light sensor's reading in plain fields and logs each call.
 */
package com.hikvision.hiksdk;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

public class HikSdk {

    private static HikSdk instance;
    private final MediaClient mediaClient = new MediaClient();

    public static synchronized HikSdk getInstance(ContentResolver resolver, Context context) {
        if (instance == null) {
            instance = new HikSdk();
        }
        return instance;
    }

    public MediaClient getMediaInterface() {
        return mediaClient;
    }

    public static class MediaClient {
        private static final String TAG = "HikSdk";

        public int laser;
        public int torch;
        public int ir;
        public final int[] leds = new int[4];
        /** The light sensor's reading; a test or run sets it. */
        public int adcValue = 50000;

        public void setLBCLaserSwitch(int on) {
            Log.i(TAG, "setLBCLaserSwitch:" + on);
            laser = on;
        }

        public void setLBCTorchSwitch(int on) {
            Log.i(TAG, "setLBCTorchSwitch:" + on);
            torch = on;
        }

        public void setLBCIRSwitch(int on) {
            Log.i(TAG, "setLBCIRSwitch:" + on);
            ir = on;
        }

        public void setLBCLEDSwitch(int channel, int on) {
            Log.i(TAG, "setLBCLEDSwitch:" + channel + " " + on);
            leds[channel] = on;
        }

        public int getAdcValue() {
            return adcValue;
        }
    }
}
