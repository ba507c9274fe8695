/*
 * Adapts PocService to a device that reports each key as down, long-press and up broadcasts and
 * exposes lights through LightManagerEx and an MDM PolicyManager. For keys with a long action,
 * isShortPress lets the up event run the short action only when no long press came between. Light
 * methods look up a light handle, fill one shared LightParameter, and either set or turn off that
 * light.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.tdtech.light.LightManagerEx;

import ga.mdm.PolicyManager;

public class ZfyEC520 extends DeviceHandler {
    private static final String TAG = ZfyEC520.class.getSimpleName();
    private PolicyManager policyManager;
    /**
     * Light handles. They start at 8 and 9 and are replaced by the first entry getLights returns;
     * they are kept when the returned array is empty.
     */
    private int LedLight = 8;
    private int IrLight = 9;
    private LightManagerEx lightManagerEx;
    /**
     * One parameter object reused by every light call. Each call sets only some of its fields, so
     * values set by earlier calls remain in it.
     */
    private LightManagerEx.LightParameter lightParameter;

    public ZfyEC520(PocService service) {
        super(service);
        policyManager = PolicyManager.getInstance();
        lightManagerEx = LightManagerEx.getInstance();
        lightParameter = new LightManagerEx.LightParameter();
        // IR policy 1 is applied at construction, and its boolean result is only logged.
        boolean IrPolicies = policyManager.setIrPolicies(1);
        Log.i(TAG, "Policies:" + IrPolicies);

    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // The record, camera and mark keys all share one isShortPress flag. Example: camera down
        // sets it true; a long-press broadcast clears it and calls endTakePhoto, so the following
        // up skips takePhoto. Down then up with no long press takes a photo.
        if ("com.tdtech.action.KEYEVENT_PTT_DOWN".equals(action)) {
            service.OnStartPtt();
        }else if ("com.tdtech.action.KEYEVENT_PTT_UP".equals(action)) {
            service.OnEndPtt();
        }else if ("com.tdtech.action.KEYEVENT_MEDIA_RECORD_DOWN".equals(action)) {
            isShortPress = true;
        }else if ("com.tdtech.action.KEYEVENT_MEDIA_RECORD_LONG_PRESS".equals(action)) {
            isShortPress = false;
            service.switchUploadVideo();
        }else if ("com.tdtech.action.KEYEVENT_MEDIA_RECORD_UP".equals(action)) {
            if(isShortPress){
                service.switchRecordVideo();
            }
        }else if ("com.tdtech.action.KEYEVENT_CAMERA_DOWN".equals(action)) {
            isShortPress = true;
        }else if ("com.tdtech.action.KEYEVENT_CAMERA_LONG_PRESS".equals(action)) {
            isShortPress = false;
            service.endTakePhoto();
        }else if ("com.tdtech.action.KEYEVENT_CAMERA_UP".equals(action)) {
            if(isShortPress){
                service.takePhoto();
            }
        }else if ("com.tdtech.action.KEYEVENT_AUDIO_RECORD_DOWN".equals(action)) {
            // Audio recording toggles on key down, and the matching up event is ignored.
            service.switchRecordAudio();
        }else if ("com.tdtech.action.KEYEVENT_AUDIO_RECORD_UP".equals(action)) {
        }else if ("com.tdtech.action.KEYEVENT_IMP_DOWN".equals(action)) {
            isShortPress = true;
        }else if ("com.tdtech.action.KEYEVENT_IMP_LONG_PRESS".equals(action)) {
            isShortPress = false;
            service.switchLaser();
        }else if ("com.tdtech.action.KEYEVENT_IMP_UP".equals(action)) {
            if(isShortPress){
                service.markImportantVideo();
            }
        }else if ("com.tdtech.action.KEYEVENT_FUNCTION_DOWN".equals(action)) {

        }else if ("com.tdtech.action.KEYEVENT_FUNCTION_LONG_PRESS".equals(action)) {
            service.sendSOSData();
        }
        return false;
    }

    @Override
    public boolean setNightVision(int nightvision) {
        // IR policy 1 is reapplied on every call before the IR light handle is looked up.
        policyManager.setIrPolicies(1);
        int[] irLights = lightManagerEx.getLights(1);
        if (irLights.length != 0) {
            IrLight = irLights[0];
            Log.i(TAG, "irlight:" + irLights[0]);
        }
        // Enabling sets colour 1 and brightness 200 on the shared parameter before setLight. Any
        // other value turns the light off.
        if (nightvision == 1) {
            lightParameter.setColor(1);
            lightParameter.setBrightness(200);
            lightManagerEx.setLight(IrLight, lightParameter);
        } else {
            lightManagerEx.turnOff(IrLight);
        }
        return true;
    }
    @Override
    public boolean setRedLed(int state) {
        // The handle is refreshed on each call; an empty result keeps the previous LedLight.
        int[] modeLights = lightManagerEx.getLights(0);
        if (modeLights.length != 0) {
            LedLight = modeLights[0];
            Log.i(TAG, "MODE_LED:" + modeLights[0]);
        }
        if (state == 1) {
            lightParameter.setFlashMode(0, 0, 0);
            lightParameter.setBrightness(200);
            lightParameter.setColor(Color.RED);
            lightManagerEx.setLight(LedLight, lightParameter);
        } else {
            lightManagerEx.turnOff(LedLight);
        }
        return true;
    }
    @Override
    public boolean setBlueLed(int state) {
        if (state == 1) {
            lightParameter.setFlashMode(0, 0, 0);
            lightParameter.setBrightness(200);
            lightParameter.setColor(Color.BLUE);
            lightManagerEx.setLight(LedLight, lightParameter);
        } else {
            lightManagerEx.turnOff(LedLight);
        }
        return true;
    }
    @Override
    public boolean setGreenLed(int state) {
        int[] modeLights = lightManagerEx.getLights(0);
        if (modeLights.length != 0) {
            LedLight = modeLights[0];
            Log.i(TAG, "MODE_LED:" + modeLights[0]);
        }
        // Same sequence as setRedLed with green: flash mode 0, 0, 0, brightness 200 and the colour
        // go into the shared parameter before setLight.
        if (state == 1) {
            lightParameter.setFlashMode(0, 0, 0);
            lightParameter.setBrightness(200);
            lightParameter.setColor(Color.GREEN);
            lightManagerEx.setLight(LedLight, lightParameter);
        } else {
            lightManagerEx.turnOff(LedLight);
        }
        return true;
    }
}
