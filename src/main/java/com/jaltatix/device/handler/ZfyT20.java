/*
 * Maps device broadcasts straight to PocService calls, one action per key, with no press timers.
 * Hardware is driven by writing values to sysfs files through AndroidUtil. The warning light uses
 * a single enable file where "1" is red, "2" is blue and "0" is off, so setting one colour
 * replaces the other. updateLed picks a setLed code from the talk and recording state.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyT20 extends DeviceHandler {
	private static final String TAG = ZfyT20.class.getSimpleName();

	public ZfyT20(PocService service) {
		super(service);
	}

	/**
	 * Returns true for each of the eight recognized actions and false for any other.
	 */
	public boolean onReceive(String action, Context context, Intent intent) {
		if ("com.yl.ptt.keydown".equals(action)) {
			service.OnStartPtt();
			return true;
		} else if ("com.yl.ptt.keyup".equals(action)) {
			service.OnEndPtt();
			return true;
		} else if ("zzx_action_record".equals(action)) {
			service.switchRecordVideo();
			return true;
		} else if ("zzx_action_capture".equals(action)) {
			service.takePhoto();
			return true;
		} else if ("com.yl.sos.alert".equals(action)) {
			service.sendSOSData();
			return true;
		} else if ("zzx_action_mic".equals(action)) {
			service.switchRecordAudio();
			return true;
		} else if ("com.yl.operate.imp".equals(action)) {
			service.markImportantVideo();
			return true;
		} else if ("com.yl.caution.light".equals(action)) {
			// The caution-light key toggles the service's warning-light timer rather than writing
			// the light directly.
			service.switchWarningLightTimer();
			return true;
		}
		return false;
	}

	public boolean setRedLed(int value) {
		// The value is written unchanged to the brightness file; there is no 1/0 mapping as in the
		// night-vision setter.
		AndroidUtil.writeToDevice(value, "/sys/class/leds/red/brightness");
		return true;
	}

	public boolean setGreenLed(int value) {
		AndroidUtil.writeToDevice(value, "/sys/class/leds/green/brightness");
		return true;
	}

	public boolean setYellowLed(int value){
		AndroidUtil.writeToDevice(value, "/sys/class/leds/yellow/brightness");
		return true;
	}

	/**
	 * The IR light and the IR cut filter are enabled together for 1 and disabled together for any
	 * other value.
	 */
	public boolean setNightVision(int value) {
		if (value == 1) {
			AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/light_ir/enable");
			AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/cam_ir_cut/enable");
		} else {
			AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/light_ir/enable");
			AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/cam_ir_cut/enable");
		}
		return true;
	}

	public boolean isRedWarningLightOn(){
		// True only when the file reads exactly "1", the red setting; blue ("2") and off both give
		// false.
		String result = AndroidUtil.readFromDevice("/sys/bus/platform/devices/led_bao/enable");
		if (result.equals("1")) {
			return true;
		}
		return false;
	}

	public boolean setBlueWarningLight(int value) {
		if (value == 1) {
			// Blue writes "2" to the same file red uses, replacing a red setting.
			AndroidUtil.writeToDevice("2", "/sys/bus/platform/devices/led_bao/enable");
		} else {
			AndroidUtil.writeToDevice("0", "/sys/bus/platform/devices/led_bao/enable");

		}
		return true;
	}

	public boolean setRedWarningLight(int value) {
		if (value == 1) {
			AndroidUtil.writeToDevice("1", "/sys/bus/platform/devices/led_bao/enable");
		} else {
			AndroidUtil.writeToDevice("0", "/sys/bus/platform/devices/led_bao/enable");
		}
		return true;
	}

	/**
	 * Does nothing and reports success.
	 */
	public boolean setLaser(int value) {
		return true;
	}

	public boolean updateLed() {
		// The first matching state wins: own talk, another talker, video recording, audio
		// recording, then idle. Own talk and video share code 2, and another talker and idle share
		// code 1.
		if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
			Log.i(TAG, "updateLed:self talk");
			setLed(2);
		} else if (service.getSpeakerId() > 0 ) {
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
			setLed(1);
		}
		return true;
	}

}
