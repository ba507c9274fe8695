/*
 * Adapts PocService to a DeviceManager-based device that also has red and blue strobe warning
 * lights. Key broadcasts map to service actions, including flash, night vision, the warning-light
 * timer and moving to the next group. Flash, IR filter, laser and strobe requests are forwarded to
 * DeviceManager, and the red strobe state is remembered for isRedWarningLightOn. Red and green LED
 * requests are debounced through one pending SetLedCallBack on the service handler.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.lovdream.devicemanager.DeviceManager;
import com.yy.manager.P2ApiManager;

public class ZfyDsjP3 extends DeviceHandler {
    private static final String TAG = ZfyDsjP3.class.getSimpleName();
    private DeviceManager deviceManager;
    private Runnable setLedCallBack;
    /**
     * Tracks only the red strobe, as last requested through setRedWarningLight; the blue strobe
     * has no matching flag. Starts false.
     */
    private boolean isRedWarningLightOn = false;

    public ZfyDsjP3(PocService service) {
        super(service);
        deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        deviceManager.setSystemUIPanelDragDownEnable(true);
        deviceManager.setIRCutEnabled(false);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Each key has a short and a long action. The video key toggles upload when short and
        // flash when long. The record key toggles audio when short and night vision when long. The
        // picture key takes a photo when short and toggles the warning-light timer when long.
        if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {
            service.switchFlash();
            return true;
        }else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {
            service.switchUploadVideo();
            return true;
        }
        else if("android.intent.action.LONG_PRESS_RECORD_KEY".equals(action)) {
            service.switchNightVision();
            return true;
        } else if("android.intent.action.PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        }
        else if("android.intent.action.LONG_PRESS_PIC_KEY".equals(action)) {
            service.switchWarningLightTimer();
            return true;
        }
        else if("android.intent.action.LONG_PRESS_PIC_KEY_CANCELED".equals(action)) {
            return true;
        }
        else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {
            service.takePhoto();
            return true;
        }
        else if("android.intent.action.LONG_PRESS_SOS_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        } else if("android.intent.action.PRESS_SOS_KEY".equals(action)) {
            return true;
        } else if("android.intent.action.LONG_PRESS_MARK_KEY".equals(action)) {
            service.switchLaser();
            return true;
        } else if("android.intent.action.PRESS_MARK_KEY".equals(action)) {
            service.markImportantVideo();
            return true;
        }
        else if("android.intent.action.LONG_PRESS_ADAPTOR_KEY".equals(action)) {
            return true;
        } else if("android.intent.action.PRESS_ADAPTOR_KEY".equals(action)) {
            service.enterNextGroup();
            return true;
        }
        return false;
    }

    @Override
    public boolean setFlash(int flashState) {
        if (flashState == 1) {
            deviceManager.setFlashStatus(true);
        } else {
            deviceManager.setFlashStatus(false);
        }
        return false;
    }

    @Override
    public boolean setNightVision(int irState) {
        Log.i(TAG, "setNightVision:" + irState);
        if (irState == 1) {
            deviceManager.setirfilter(true);
        } else {
            deviceManager.setirfilter(false);
        }
        Log.i(TAG, "setNightVision:" + deviceManager.isInfraredOpen());

        return true;
    }

    @Override
    public boolean setLaser(int laserState) {
        if (laserState == 1)
            deviceManager.setLaserLightEnabled(true);
        else
            deviceManager.setLaserLightEnabled(false);
        return true;
    }

    @Override
    public boolean setRedWarningLight(int enable) {
        // The flag follows the request: 1 sets it, and any other value clears it before the strobe
        // is switched off.
        if (enable == 1) {
            isRedWarningLightOn = true;
            deviceManager.setStrobeLightStatus(Color.RED, true);
        } else {
            isRedWarningLightOn = false;
            deviceManager.setStrobeLightStatus(Color.RED, false);
        }
        return true;
    }

    @Override
    public boolean setBlueWarningLight(int enable) {
        if (enable == 1)
            deviceManager.setStrobeLightStatus(Color.BLUE, true);
        else {
            deviceManager.setStrobeLightStatus(Color.BLUE, false);
        }
        return true;
    }

    @Override
    public boolean isRedWarningLightOn() {
        return isRedWarningLightOn;
    }

    @Override
    public boolean setRedLed(int flashState) {
        // Any value other than 1 posts Color.TRANSPARENT instead of red. Green below follows the
        // same rule.
        Log.i(TAG, "setRedLed:" + flashState);
        if (flashState == 1)
            postCloseDeviceSpeakCallBack(Color.RED);
        else
            postCloseDeviceSpeakCallBack(Color.TRANSPARENT);
        return true;
    }

    @Override
    public boolean setGreenLed(int flashState) {
        Log.i(TAG, "setGreenLed:" + flashState);
        if (flashState == 1)
            postCloseDeviceSpeakCallBack(Color.GREEN);
        else
            postCloseDeviceSpeakCallBack(Color.TRANSPARENT);
        return true;
    }

    public void postCloseDeviceSpeakCallBack(int color) {
        // Removes the pending callback before posting a new one 300 ms later, so only the colour
        // from the last call within that window reaches setLedColor.
        service.getHandler().removeCallbacks(setLedCallBack);
        setLedCallBack = new ZfyDsjP3.SetLedCallBack(color);
        service.getHandler().postDelayed(setLedCallBack, 300);
    }

    class SetLedCallBack implements Runnable {
        private int color;

        public SetLedCallBack(int color) {
            this.color = color;
        }

        @Override
        public void run() {
            Log.i(TAG, "SetLedCallBack:" + color);
            deviceManager.setLedColor(color, false);
        }
    }

    @Override
    public boolean updateLed() {
        // Priority order: self talk, other talk, video, audio, idle. Recording states start the
        // LED timer with codes 2 and 4, and idle sets code 0.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            startLedTimer(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            startLedTimer(4);
        } else {
            setLed(0);
        }
        return true;
    }
}
