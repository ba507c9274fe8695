/*
 * Handles key broadcasts that arrive as separate down, up and long-press actions and calls the
 * matching PocService methods. The video and camera keys use a 1000 ms LongClickCallback to pick a
 * short or long action. If the UVC camera is not connected, the chosen video operation is stored
 * in videoOperate instead of run. A later USB-attach broadcast replays it once the camera manager
 * reports connected. Other keys map straight to a service call on either down or up.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class ZfyM520 extends DeviceHandler {
    private static final String TAG = ZfyM520.class.getSimpleName();
    private LongClickCallback longClickCallback;
    /**
     * Pending operation: null, "RecordVideo", "TakePhoto" or "UploadVideo". Only one is kept, so a
     * later press overwrites an earlier one.
     */
    private String videoOperate=null;

    public ZfyM520(PocService service) {
        super(service);
    }

    public boolean onReceive(String action, Context context, Intent intent) {
        // Every action is logged, including ones that end up returning false.
        Log.i(TAG, "action:" + action);
        // Audio recording toggles on release; the down broadcast is consumed without action.
        if ("android.intent.action.ACTION_RECORD_DOWN".equals(action)) {
            return true;
        } else if ("android.intent.action.ACTION_RECORD_UP".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.ACTION_VIDEO_DOWN".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.ACTION_VIDEO_UP".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                // Without a connected UVC camera, the short press stores the requested operation
                // in videoOperate, which runs once the camera is attached.
                if(!service.getUVCCameraManager().isConnected()){
                    videoOperate="RecordVideo";
                }else {
                    service.switchRecordVideo();
                }
            }
            return true;
        } else if ("android.intent.action.ACTION_CAMERA_DOWN".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.ACTION_CAMERA_UP".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                // Photo is deferred the same way as video when the camera is absent.
                if(!service.getUVCCameraManager().isConnected()){
                    videoOperate="TakePhoto";
                }else {
                    service.takePhoto();
                }
            }
            return true;
        } else if ("android.intent.action.ACTION_SOS_LONG_PRESS".equals(action)) {
            // SOS arrives as its own long-press broadcast, so it needs no timer.
            service.sendSOSData();
            return true;
        }else if ("android.intent.action.ACTION_PTTKEY_DOWN".equals(action)) {
            service.OnStartPtt();
            return true;
        }else if ("android.intent.action.ACTION_PTTKEY_UP".equals(action)) {
            service.OnEndPtt();
            return true;
        }  else if ("android.intent.action.ACTION_LASER_DOWN".equals(action)) {
            return true;
        }else if ("android.intent.action.ACTION_LASER_UP".equals(action)) {
            service.switchLaser();
            return true;
        }else if ("android.intent.action.ACTION_LASER_LONGPRESS".equals(action)) {
            return true;
        } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
            // The attach broadcast is not enough: the camera manager must report connected, or the
            // operation stays pending for a later attach. Any stored value other than the two
            // named ones, here "UploadVideo", starts upload. It is cleared afterwards so it runs
            // once.
            if (videoOperate != null && service.getUVCCameraManager().isConnected()) {
                if ("RecordVideo".equals(videoOperate)) {
                    service.switchRecordVideo();
                } else if ("TakePhoto".equals(videoOperate)) {
                    service.takePhoto();
                } else {
                    service.switchUploadVideo();
                }
                videoOperate = null;
            }
            return true;
        }
        return false;
    }
    public void postDelayedLongClick(Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        // 1000 ms after a video or camera key-down this runs unless the key-up cancelled it.
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Clearing the flag makes the later key-up skip its short action. A video hold starts
            // upload or defers it as "UploadVideo", while a camera hold calls endTakePhoto without
            // checking the camera connection.
            isShortPress = false;
            if ("android.intent.action.ACTION_VIDEO_DOWN".equals(intent.getAction())) {
                if(!service.getUVCCameraManager().isConnected()){
                    videoOperate="UploadVideo";
                }else {
                    service.switchUploadVideo();
                }
            } else if ("android.intent.action.ACTION_CAMERA_DOWN".equals(intent.getAction())) {
                service.endTakePhoto();
            }
        }
    }

}
