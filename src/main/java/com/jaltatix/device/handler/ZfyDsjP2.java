/*
 * Adapts PocService to a device model whose hardware is reached through a DeviceManager from
 * P2ApiManager. Key broadcasts map to service actions, and an infrared-change broadcast switches
 * the camera colour effect. Flash, IR filter and laser requests go straight to DeviceManager. Red
 * and green LED requests are debounced: each replaces a pending SetLedCallBack on the service
 * handler, which applies the colour after 300 ms.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;

import com.jaltatix.PocService;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;
import com.lovdream.devicemanager.DeviceManager;
import com.yy.manager.P2ApiManager;

public class ZfyDsjP2 extends DeviceHandler {
    private static final String TAG = ZfyDsjP2.class.getSimpleName();

    /**
     * Set once in the constructor. Used by every hardware method and by SetLedCallBack.
     */
    private DeviceManager deviceManager;
    /**
     * The last LED callback posted, kept so that the next post can remove it before it runs.
     */
    private Runnable setLedCallBack;

    public ZfyDsjP2(PocService service) {
        super(service);
        deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        // Once the manager is obtained, the constructor enables the system UI panel drag-down and
        // disables IR cut.
        deviceManager.setSystemUIPanelDragDownEnable(true);
        deviceManager.setIRCutEnabled(false);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // The first matching action runs its service call and returns true; unknown actions return
        // false. The tuchuan key toggles video recording on a short press and video upload on a
        // long press. The video key toggles the laser on a short press and sends SOS on a long
        // press.
        if ("android.intent.action.PRESS_TUCHUAN_KEY".equals(action)) {
            service.switchRecordVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_TUCHUAN_KEY".equals(action)) {
            service.switchUploadVideo();
            return true;
        } else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {
            service.switchLaser();
            return true;
        } else if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.DOWN_PTT_KEY".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.UP_PTT_KEY".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {
            service.takePhoto();
            return true;
        } else if ("android.intent.action.LONG_PRESS_PIC_KEY".equals(action)) {
            service.endTakePhoto();
            return true;
        }else if ("android.intent.action.PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.LONG_PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_SOS_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.PRESS_SOS_KEY".equals(action)) {
            service.markImportantVideo();
            return true;
        } else if ("android.intent.action.INFRARED_CHANGE".equals(action)) {
            // status defaults to 1 when the extra is missing, which selects the mono effect. If
            // the main view or its camera is null, nothing changes, but the action is still
            // reported as handled.
            int status = intent.getIntExtra("status", 1);
            if (service.getMainView() != null) {
                Camera camera = service.getMainView().getVideoRecoderManager().getCamera();
                if (status == 1) {
                    if (camera != null)
                        CameraUtil.setColorEffect(camera, Camera.Parameters.EFFECT_MONO);
                } else {
                    if (camera != null)
                        CameraUtil.setColorEffect(camera, Camera.Parameters.EFFECT_NONE);
                }
            }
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
        // The second log reads back DeviceManager's infrared state after the change.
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
    public boolean setRedLed(int flashState) {
        Log.i(TAG, "setRedLed:" + flashState);
        // Any value other than 1 posts Color.TRANSPARENT instead of red.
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
        // Cancels any pending LED callback and schedules a new one 300 ms later, so a burst of
        // calls applies only the last colour. Example: setRedLed(1) followed by setGreenLed(0) 100
        // ms later leaves only TRANSPARENT, applied about 400 ms after the first call.
        service.getHandler().removeCallbacks(setLedCallBack);
        setLedCallBack = new SetLedCallBack(color);
        service.getHandler().postDelayed(setLedCallBack, 300);
    }

    @Override
    public boolean updateLed() {
        // Same priority as the other handlers: self talk, other talk, video, audio, idle. Video
        // and audio recording start the LED timer with codes 2 and 4 instead of a steady setLed,
        // and idle uses code 0.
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

    /**
     * Holds one colour and applies it through setLedColor(color, false) when the handler runs it,
     * using the outer handler's deviceManager.
     */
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
}
