/*
 * Maps hardware broadcasts to PocService actions and switches the laser, torch, IR and LEDs
 * through the HikSdk media client. Most keys arrive as separate actions, including dedicated
 * long-press ones, so they map directly. Only ALARM carries a press/release flag and uses a 1000
 * ms LongClickCallback to tell a short press (laser toggle) from a hold (SOS).
 * startInfraredLightTimer polls the light sensor every second and opens or closes night vision
 * when the "NightVision" preference is 2.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.hikvision.hiksdk.HikSdk;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyHIKN1A1 extends DeviceHandler {
	private LongClickCallback longClickCallback;
	private static final String TAG = ZfyHIKN1A1.class.getSimpleName();
	private HikSdk hikSdk;
	private HikSdk.MediaClient mediaClient;

	public ZfyHIKN1A1(PocService service) {
		super(service);
		// The SDK instance and media client are fetched once here and reused by every hardware
		// setter, updateLed and the sensor timer.
		hikSdk=HikSdk.getInstance(service.getContentResolver(), service);
		mediaClient=hikSdk.getMediaInterface();
	}

	 /**
	  * Returns true for each recognized action and false otherwise; AUDIO_LONG is consumed without
	  * any action.
	  */
	 public boolean onReceive(String action, Context context, Intent intent) {
		if ("com.hikvision.keyevent.PPTConn".equals(action)) {
			service.OnStartPtt();
			return true;
		} else if ("com.hikvision.keyevent.PPTDisConn".equals(action)) {
			service.OnEndPtt();
			return true;
 		} else if ("com.hikvision.keyevent.ALARM".equals(action)) {
			// A flag of 1 is a press; any other value is a release. Example: a release 600 ms
			// after the press toggles the laser, while a 1000 ms hold sends SOS and its release
			// does nothing more. getExtras() is dereferenced directly.
			if(intent.getExtras().getInt("flag")==1){
				isShortPress = true;
				postDelayedLongClick(intent,1000);
			}else {
				removeLongClickCallback();
				if (isShortPress) {
					service.switchLaser();
				}
			}
			return true;
		} else if ("com.hikvision.keyevent.RECORD".equals(action)) {
			service.switchRecordVideo();
			return true;
		} else if ("com.hikvision.keyevent.CAPTURE".equals(action)) {
			service.takePhoto();
			return true;
		} else if ("com.hikvision.keyevent.AUDIO".equals(action)) {
			service.switchRecordAudio();
			return true;
		}else if ("com.hikvision.keyevent.RECORD_LONG".equals(action)) {
		  service.switchUploadVideo();
		  return true;
	    }
	    else if ("com.hikvision.keyevent.AUDIO_LONG".equals(action)) {
		  return true;
	    }
		return false;
	}

	/**
	 * The delay is in milliseconds; ALARM passes 1000.
	 */
	public void postDelayedLongClick(Intent intent,int time) {
		removeLongClickCallback();
		longClickCallback = new LongClickCallback(intent);
		service.getHandler().postDelayed(longClickCallback,time);
	}

	public void removeLongClickCallback() {
		service.getHandler().removeCallbacks(longClickCallback);
	}

	/**
	 * Each of the three setters passes 1 to the SDK for value 1 and 0 for anything else, and
	 * always returns true.
	 */
	public boolean setLaser(int value) {
		if (value == 1) {
			mediaClient.setLBCLaserSwitch(1);
		} else {
			mediaClient.setLBCLaserSwitch(0);
		}
		return true;
	}

	public boolean setFlash(int value) {
		if (value == 1) {
			mediaClient.setLBCTorchSwitch(1);
		} else {
			mediaClient.setLBCTorchSwitch(0);
		}
		return true;
	}

	public boolean setNightVision(int value) {
		if (value == 1) {
			mediaClient.setLBCIRSwitch(1);
		} else {
			mediaClient.setLBCIRSwitch(0);
		}
		return true;
	}

	public boolean startInfraredLightTimer() {
		Log.i(TAG, "startInfraredLightTimer");
		// The timer is built only once; later calls log and return true without scheduling a
		// second task.
		if (infraredLightTimer == null) {
			infraredLightTimer = new Timer();
			infraredLightTimerTask = new TimerTask() {
				public void run() {
					// The Timer thread only posts the work to the service handler, so the sensor
					// read and night-vision switching run on that handler's thread.
					service.getHandler().post(new Runnable() {
						public void run() {
							try {
								if (AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision()) == 2) {
									// Integer division by 1000. Above 100 closes night vision,
									// below 30 opens it, and 30 to 100 changes nothing, so the
									// light does not flip near a single threshold. Example: 120000
									// gives 120 and closes it; 50000 gives 50 and leaves it.
									int adcValue =  mediaClient.getAdcValue()/1000;
									Log.e(TAG, "AdcValue:" + adcValue);
									if (adcValue > 100) {
										service.closeNightVision(false);
									} else if(adcValue < 30){
										service.openNightVision(false);
									}
								}
							} catch (Exception e) {
								// Exceptions are logged and swallowed so that the next one-second
								// tick still runs.
								Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
							}
						}
					});
				}
			};
			infraredLightTimer.schedule(infraredLightTimerTask, 0, 1000);
		}
		return true;
	}

	public boolean updateLed() {
		// All four LED channels are switched off first. Then at most one is switched on, in
		// priority order: any talker (channel 3), video recording (channel 0), audio recording
		// (channel 1). When idle, all stay off.
		mediaClient.setLBCLEDSwitch(0, 0);
		mediaClient.setLBCLEDSwitch(1, 0);
		mediaClient.setLBCLEDSwitch(2, 0);
		mediaClient.setLBCLEDSwitch(3, 0);
		if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
			Log.i(TAG, "updateLed:self talk");
			mediaClient.setLBCLEDSwitch(3, 1);
		} else if (service.getSpeakerId() > 0 ) {
			Log.i(TAG, "updateLed:other talk");
			mediaClient.setLBCLEDSwitch(3, 1);
		} else if (service.isRecordingVideo()) {
			Log.i(TAG, "updateLed:video");
			mediaClient.setLBCLEDSwitch(0, 1);
		} else if (service.isRecordingAudio()) {
			Log.i(TAG, "updateLed:audio");
			mediaClient.setLBCLEDSwitch(1, 1);
		}
		return true;
	}


	/**
	 * Fires 1000 ms after an ALARM press. It clears isShortPress so the release skips the laser
	 * toggle, and then sends SOS.
	 */
	public class LongClickCallback implements Runnable {
		private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

		public void run() {
			isShortPress = false;
			if (intent.getAction().equals("com.hikvision.keyevent.ALARM")) {
				service.sendSOSData();
			}
		}
	}
}
