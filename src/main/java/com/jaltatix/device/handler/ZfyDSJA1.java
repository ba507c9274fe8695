/*
 * Adapts PocService to one body-worn device model. Hardware key broadcasts are mapped to service
 * calls such as PTT, photo, video, audio, laser and SOS. Red, green and yellow LED requests become
 * coloured notifications. The laser is driven through a platform binder service found by
 * reflection, and night vision is switched by writing one byte to a device node. updateLed turns
 * the service's talk and recording state into an LED code.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.lang.reflect.Method;

public class ZfyDSJA1 extends DeviceHandler {
    private static final String TAG = ZfyDSJA1.class.getSimpleName();

    /**
     * Single-byte payloads for /dev/ir_filter: setNightVision writes ON when irEnable is 1 and OFF
     * for any other value.
     */
    private static final byte[] ON = new byte[]{0x31};
    private static final byte[] OFF = new byte[]{0x30};

    public ZfyDSJA1(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Actions are compared in order, and the first match runs its service call and returns
        // true. GLOBAL_BUTTON and both mark-key actions are claimed with true but do nothing. A
        // null or unmatched action falls through to false, since the literal's equals never
        // matches null.
        if ("android.intent.action.PRESS_PTT_KEY".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.UP_PTT_KEY".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.GLOBAL_BUTTON".equals(action)) {
            return true;
        } else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {
            service.takePhoto();
            return true;
        } else if ("android.intent.action.LONG_PRESS_PIC_KEY".equals(action)) {
            service.endTakePhoto();
            return true;
        } else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {
            service.switchRecordVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {
            service.switchUploadVideo();
            return true;
        } else if ("android.intent.action.PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.LONG_PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.PRESS_TRANS_IMG_KEY".equals(action)) {
            // On this model the transfer-image key marks the current video as important on a short
            // press and toggles the laser on a long press.
            service.markImportantVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_TRANS_IMG_KEY".equals(action)) {
            service.switchLaser();
            return true;
        } else if ("android.intent.action.SOS_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        }
        return false;

    }

    @Override
    public boolean setRedLed(int state) {
        // state is ignored. The colour is passed to the notification with the fixed arguments
        // 1000 and 0.
        service.getMyNotificationManager().updateNotification("", Color.RED, 1000, 0);
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        // Green counterpart of setRedLed, with the same fixed arguments and state not read.
        service.getMyNotificationManager().updateNotification("", Color.GREEN, 1000, 0);
        return true;
    }

    @Override
    public boolean setYellowLed(int state) {
        service.getMyNotificationManager().updateNotification("", Color.YELLOW, 1000, 0);
        return true;
    }

    /**
     * 调用平台方法开关激光
     */
    @Override
    public boolean setLaser(int enable) {
        // Reflective chain: ServiceManager.getService("laser_light") yields the binder,
        // ILaserLightService.Stub.asInterface wraps it, and laser_light_ctrl is invoked with 1
        // when enable is 1 and 0 for any other value.
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            if (getServiceMethod == null) {
                Log.e(TAG, "open laser fail");
                return false;
            } else {
                Object result_LigService = getServiceMethod.invoke(null, "laser_light");
                if (result_LigService == null) {
                    Log.e(TAG, "open laser fail,for LaserLightService null");
                    return false;
                } else {
                    Method asInterfaceMethod = Class.forName("android.os.ILaserLightService$Stub").getMethod("asInterface", IBinder.class);
                    if (asInterfaceMethod == null) {
                        Log.e(TAG, "open laser fail,for asInterface null");
                        return false;
                    } else {
                        Object result_Iligservice = asInterfaceMethod.invoke(null, result_LigService);
                        // The method is looked up on the Stub.Proxy class but invoked on the
                        // object asInterface returned, so that object must be a Proxy instance;
                        // otherwise invoke throws and the catch returns false.
                        Method LaserLightCtrlMethod = Class.forName("android.os.ILaserLightService$Stub$Proxy").getMethod("laser_light_ctrl", int.class);
                        if (LaserLightCtrlMethod == null) {
                            Log.e(TAG, "open laser fail,for LaserLightCtrl null");
                            return false;
                        } else if (enable == 1) {
                            LaserLightCtrlMethod.invoke(result_Iligservice, 1);
                        } else {
                            LaserLightCtrlMethod.invoke(result_Iligservice, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors from reflection or the remote call are logged and reported as a failure.
            Log.e(TAG, "open laser fail:" + e.getMessage());
            return false;
        }
        // Reached only when laser_light_ctrl was invoked without an exception.
        return true;
    }

    @Override
    public boolean setNightVision(int irEnable) {
        if (irEnable == 1)
            AndroidUtil.writeToDevice(ON, "/dev/ir_filter");
        else
            AndroidUtil.writeToDevice(OFF, "/dev/ir_filter");
        return true;
    }

    @Override
    public boolean updateLed() {
        // LED code by priority: this client holding the floor, another speaker, video recording,
        // audio recording, then idle. Example: speaker id 7 and own id 7 gives setLed(2), and
        // speaker id 7 with own id 3 gives setLed(1). Speaker id 0 while recording video also
        // gives setLed(2).
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            setLed(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            setLed(4);
        } else {
            Log.i(TAG, "updateLed:normal");
            // The idle state uses the same code 1 as another speaker talking.
            setLed(1);
        }
        return true;
    }
}
