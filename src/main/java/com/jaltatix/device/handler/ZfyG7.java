/*
 * Turns key broadcasts from a companion service into PocService actions and drives the flash,
 * night vision and LEDs by sending broadcasts back to that service. A tracked key sets
 * isShortPress on key-down and posts a LongClickCallback for 1500 ms. On key-up the callback is
 * cancelled, and the short-press action runs only if the flag is still true. If the callback fires
 * first, it clears the flag and runs the long-press action, so each hold runs exactly one of the
 * two. When Config.VersionType is 474, the important key becomes push-to-talk and the short
 * actions of MODE and POWER are suppressed.
 */
package com.jaltatix.device.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyG7 extends DeviceHandler {
    private static final String TAG = ZfyG7.class.getSimpleName();

    /**
     * Raw key codes carried by the broadcast KeyEvent; onReceive and LongClickCallback compare
     * them with event.getKeyCode().
     */
    private static final int KEY_MODE_RETURN = 131;//MODE,RETURN 物理返回
    private static final int KEY_PHOTO = 132;//PHOTO,  拍照
    private static final int KEY_VIDEO = 134;//VIDEO,录像
    private static final int KEY_AUDIO = 135;//AUDIO,录音
    private static final int KEY_PTT = 136;//PTT
    private static final int KEY_IMPORTANT = 133;

    /**
     * Power uses the standard Android key code, unlike the raw codes above.
     */
    private static final int KEY_POWER = KeyEvent.KEYCODE_POWER;

    /**
     * Aliases for the KeyEvent action constants; every branch in onReceive and LongClickCallback
     * compares event.getAction() against them.
     */
    public static final int ACTION_DOWN = KeyEvent.ACTION_DOWN;
    public static final int ACTION_UP = KeyEvent.ACTION_UP;

    /**
     * The last long-press runnable posted, kept so removeLongClickCallback can cancel exactly that
     * one; null until the first tracked key-down.
     */
    private LongClickCallback longClickCallback;
    private boolean isRedWarningLightOn = false;

    /**
     * Starts the companion service by explicit component as soon as the handler is built; the
     * result of startService is not checked.
     */
    public ZfyG7(PocService service) {
        super(service);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.pwithe.JYApps", "com.pwithe.service.JingyiService"));
        service.startService(intent);
    }

    /**
     * Any broadcast with the key-event action returns true, even for an unmatched key code, and
     * any other action returns false. Example: PHOTO down at 0 ms posts the callback for 1500 ms.
     * Release at 800 ms cancels it and takePhoto runs. Release at 2000 ms finds isShortPress
     * already cleared, so only endTakePhoto has run.
     */
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("com.pwithe.app.key.event.Action")) {
            // The intent must carry a KeyEvent under "keyevent"; it is dereferenced on the next
            // line.
            KeyEvent event = intent.getParcelableExtra("keyevent");
            int eventAction = event.getAction();
            int keyCode = event.getKeyCode();
            Log.i(TAG, "event:" + event.getAction() + ":" + event.getKeyCode());
            if (eventAction == ACTION_DOWN) {
                if (keyCode == KEY_PHOTO) {
                    // Set before scheduling so the matching key-up sees true unless the 1500 ms
                    // callback has run and cleared it.
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (keyCode == KEY_IMPORTANT) {
                    // Under VersionType 474 this key starts push-to-talk and returns before
                    // scheduling, so no long-press action is possible for it.
                    if (Config.VersionType == 474) {
                        service.OnStartPtt();
                        return true;
                    }
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (keyCode == KEY_VIDEO) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (keyCode == KEY_AUDIO) {
                } else if (keyCode == KEY_MODE_RETURN) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (keyCode == KEY_POWER) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (keyCode == KEY_PTT) {
                    // PTT uses no timer: down starts talking and up ends it.
                    service.OnStartPtt();
                }
            } else if (eventAction == ACTION_UP) {
                if (keyCode == KEY_PHOTO) {
                    // Cancelling first means a release before 1500 ms prevents the long-press
                    // action; after 1500 ms the flag is already false.
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.takePhoto();
                    }
                } else if (keyCode == KEY_IMPORTANT) {
                    if (Config.VersionType == 474) {
                        service.OnEndPtt();
                        return true;
                    }
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.markImportantVideo();
                    }
                } else if (keyCode == KEY_VIDEO) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchRecordVideo();
                        Log.i(TAG, "isServiceRunning" + AndroidUtil.isServiceRunning(service, "com.pwithe.service.JingyiService"));
                    }
                } else if (keyCode == KEY_AUDIO) {
                    // Audio recording toggles on release only; its key-down branch does nothing.
                    service.switchRecordAudio();
                } else if (keyCode == KEY_MODE_RETURN) {
                    removeLongClickCallback();
                    // Under VersionType 474 the pending callback is still cancelled, but the flash
                    // toggle is skipped; a hold that already passed 1500 ms has still sent SOS.
                    if (Config.VersionType == 474) {
                        return true;
                    }
                    if (isShortPress) {
                        service.switchFlash();
                    }
                } else if (keyCode == KEY_POWER) {
                    removeLongClickCallback();
                    if (Config.VersionType == 474) {
                        return true;
                    }
                    if (isShortPress) {
                        // A short power press injects a BACK key press instead of acting as power;
                        // only a 1500 ms hold reaches ShutDownForSystem.
                        AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    }
                } else if (keyCode == KEY_PTT) {
                    service.OnEndPtt();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 设置夜视仪
     *
     * @param value 1为开，0为关
     */
    public boolean setNightVision(int value) {
        // Value 1 sends the two turn-on broadcasts; any other value sends both turn-off
        // broadcasts. The result is always true.
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnIRCUT");
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnIR.supper");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffIRCUT");
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffIR");
        }
        return true;
    }

    /**
     * 设置闪光灯
     *
     * @param value 1为开，0为关
     */
    public boolean setFlash(int value) {
        // Same on/off rule: 1 turns the flashlight on, anything else turns it off.
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnFlashlight");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffFlashlight");
        }
        return true;
    }



    /**
     * Each LED setter sends its colour's on broadcast for 1 and its off broadcast for any other
     * value.
     */
    public boolean setRedLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnLed.red");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffLed.red");
        }
        return true;
    }

    public boolean setGreenLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnLed.green");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffLed.green");
        }
        return true;
    }

    public boolean setYellowLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOnLed.yellow");
        } else {
            AndroidUtil.sendBroadcast(service, "com.pwithe.service.action.turnOffLed.yellow");
        }
        return true;
    }

    /**
     * Cancels any pending callback first so at most one long-press check is queued. The intent is
     * captured so run() can read the key code later.
     */
    public void postDelayedLongClick(Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1500L);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    /**
     * Runs on the service handler 1500 ms after a tracked key-down unless the key-up removed it.
     * It clears isShortPress so that key-up skips its short action.
     */
    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            isShortPress = false;
            // Only key-down intents are posted, so the DOWN check always matches. The long actions
            // are: video to upload, photo to endTakePhoto, MODE to SOS, important to
            // changeShowType(1), power to ShutDownForSystem.
            if (intent.getAction().equals("com.pwithe.app.key.event.Action")) {
                KeyEvent event = intent.getParcelableExtra("keyevent");
                int eventAction = event.getAction();
                int keyCode = event.getKeyCode();
                if (eventAction == ACTION_DOWN) {
                    if (keyCode == KEY_VIDEO) {
                        service.switchUploadVideo();
                    } else if (keyCode == KEY_PHOTO) {
                       service.endTakePhoto();
                    }else if (keyCode == KEY_MODE_RETURN) {
                        service.sendSOSData();
                    }else if (keyCode == KEY_IMPORTANT) {
                        service.changeShowType(1);
                    }else if (keyCode == KEY_POWER) {
                       service.ShutDownForSystem();
                    }
                }
            }
        }
    }
}
