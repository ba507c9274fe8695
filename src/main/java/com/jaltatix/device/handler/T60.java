/*
 * Drives this device's red and green LEDs by sending fixed broadcast actions, and picks an LED
 * state from battery and talk status. updateLed checks charging first, then network connectivity,
 * then who holds the talk. Both LED setters treat any state other than 1 as off and return true.
 */
package com.jaltatix.device.handler;

import android.os.BatteryManager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class T60 extends DeviceHandler {


    public T60(PocService service) {
        super(service);
    }

    @Override
    public boolean setRedLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "com.dfl.redled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.dfl.redled.off");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "com.dfl.greenled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.dfl.greenled.off");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        Log.i("T60", "getSpeakerId:" + service.getSpeakerId());
        if (service.getLastBatteryStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            Log.i("updateLed", "CHARGING");
            // While the last battery status is charging, the value passed to setLed depends only
            // on isBatteryCharging, and talk state is not looked at.
            if (service.isBatteryCharging()) {
                setLed(2);
            } else {
                setLed(1);
            }
        } else {
            if (AndroidUtil.isNetWorkConnected(service)) {
                if (service.getSpeakerId() > 0) {
                    // A speaker id equal to this user's id (GetId) means this device is
                    // transmitting; any other positive id is another member talking.
                    if (service.getSpeakerId() == service.GetId()) {
                        Log.i("updateLed", "self talk");
                        setLed(2);
                    } else {
                        Log.i("updateLed", "other talk");
                        setLed(1);
                    }
                } else {
                    // With nobody talking, the LED timer starts only when online, so being
                    // connected but offline leaves the LED as it was.
                    if (service.isOnLine()) {
                        startLedTimer(1, 1000, 1, 4);
                    }
                }
            } else {
                // No network connection gives the same setLed(2) as self talk.
                setLed(2);
            }
        }
        return true;
    }

}
