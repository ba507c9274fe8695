package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapts one device model to the service: its keys, its lights. The plain handler does nothing and
 * reports nothing as handled; each model overrides what its hardware has.
 */
public class DeviceHandler {

    private static final String TAG = DeviceHandler.class.getSimpleName();

    protected PocService service;
    protected boolean isShortPress;
    protected Timer infraredLightTimer;
    protected TimerTask infraredLightTimerTask;
    private Runnable ledTimer;

    public DeviceHandler(PocService service) {
        this.service = service;
    }

    /**
     * The handler whose class Build.MODEL names; any other model gets a plain DeviceHandler.
     */
    public static DeviceHandler create(PocService service) {
        try {
            return Class.forName(DeviceHandler.class.getPackage().getName() + "." + Build.MODEL)
                    .asSubclass(DeviceHandler.class).getConstructor(PocService.class).newInstance(service);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.i(TAG, "no handler for " + Build.MODEL + ":" + e);
            return new DeviceHandler(service);
        }
    }

    public boolean onReceive(String action, Context context, Intent intent) {
        return false;
    }

    public boolean handleKey(KeyEvent event) {
        return false;
    }

    public boolean setRedLed(int state) {
        return false;
    }

    public boolean setGreenLed(int state) {
        return false;
    }

    public boolean setYellowLed(int state) {
        return false;
    }

    public boolean setBlueLed(int state) {
        return false;
    }

    public boolean setNightVision(int state) {
        return false;
    }

    public boolean setFlash(int state) {
        return false;
    }

    public boolean setLaser(int state) {
        return false;
    }

    public boolean setRedWarningLight(int state) {
        return false;
    }

    public boolean setBlueWarningLight(int state) {
        return false;
    }

    public boolean isRedWarningLightOn() {
        return false;
    }

    public boolean startInfraredLightTimer() {
        return false;
    }

    /**
     * Shows one colour (0 off, 1 green, 2 red, 4 yellow) and stops the blink. Every other colour
     * goes off first, so a handler that shows one colour at a time ends on the asked one.
     */
    public boolean setLed(int color) {
        stopLedTimer();
        showLed(color);
        return true;
    }

    private void showLed(int color) {
        if (color != 1) {
            setGreenLed(0);
        }
        if (color != 2) {
            setRedLed(0);
        }
        if (color != 4) {
            setYellowLed(0);
        }
        setBlueLed(0);
        if (color == 1) {
            setGreenLed(1);
        } else if (color == 2) {
            setRedLed(1);
        } else if (color == 4) {
            setYellowLed(1);
        }
    }

    public void startLedTimer(int color) {
        startLedTimer(color, 500, 1, 2);
    }

    /**
     * Blinks the colour on the service's handler: every interval ms a tick, the colour on for the
     * first onTicks ticks of each cycle and off for the rest, until setLed or the next timer.
     */
    public void startLedTimer(final int color, final int interval, final int onTicks, final int cycleTicks) {
        stopLedTimer();
        ledTimer = new Runnable() {
            private int tick;

            @Override
            public void run() {
                showLed(tick++ % cycleTicks < onTicks ? color : 0);
                service.getHandler().postDelayed(this, interval);
            }
        };
        ledTimer.run();
    }

    private void stopLedTimer() {
        if (ledTimer != null) {
            service.getHandler().removeCallbacks(ledTimer);
            ledTimer = null;
        }
    }

    public boolean updateLed() {
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            setLed(1);
        } else {
            setLed(0);
        }
        return true;
    }

    /**
     * Stops the blink and the infrared light timer when the service ends.
     */
    public void release() {
        stopLedTimer();
        if (infraredLightTimer != null) {
            infraredLightTimer.cancel();
            infraredLightTimer = null;
        }
    }
}
