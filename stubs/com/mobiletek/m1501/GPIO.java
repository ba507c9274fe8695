/*
 * Stand-in for the vendor's GPIO SDK of the ZfyBitexing camera: it keeps the open pins in a plain
 * field and logs each call, instead of driving the hardware.
 */
package com.mobiletek.m1501;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class GPIO {

    public static final Set<String> openPins = new HashSet<>();

    public void openGPIO(String pin) {
        Log.i("GPIO", "openGPIO:" + pin);
        openPins.add(pin);
    }

    public void closeGPIO(String pin) {
        Log.i("GPIO", "closeGPIO:" + pin);
        openPins.remove(pin);
    }
}
