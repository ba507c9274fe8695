/*
 * Maps this device's "alk.hotkey" broadcasts to PocService actions and shows talk state through
 * the colour of the service's notification. Short and long presses arrive as separate down, long
 * and up actions: down sets isShortPress, long clears it and runs the long action, and up runs the
 * short action only if no long action came in between. A channel knob broadcast carries a position
 * that is turned into a group number. updateLed keeps its last colour code in currentColor, so
 * repeated calls with an unchanged state do nothing.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class V920 extends DeviceHandler {

    private static final String TAG = V920.class.getSimpleName();
    /**
     * Last colour code passed to setLed by updateLed; it starts at 0, the idle code.
     */
    private int currentColor;

    private SetLedCallBack setLedCallBack;


    public V920(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("alk.hotkey.ptt.down")) {
            service.OnStartPtt();
            return true;
        }
        if (action.equals("alk.hotkey.ptt.up")) {
            service.OnEndPtt();
            return true;
        }
        if (action.equals("alk.hotkey.p1.down")) {
            isShortPress = true;
            return true;
        }
        if (action.equals("alk.hotkey.p1.long")) {
            isShortPress = false;
            service.voiceNameAndGroup(true);
            service.voiceBatery(false);
            return true;
        }
        if (action.equals("alk.hotkey.p1.up")) {
            if (isShortPress) {
                // A short p1 press replays an earlier voice message with argument 10; a long press
                // announces the name, group and battery instead.
                service.playPreviousVoiceInNumber(10);
            }
            return true;
        }
        if (action.equals("alk.hotkey.p2.down")) {
            isShortPress = true;
            return true;
        }
        if (action.equals("alk.hotkey.p2.long")) {
            isShortPress = false;
            // A long p2 press opens the system settings screen instead of the single-call or user
            // action.
            AndroidUtil.startActivity(service.getApplicationContext(), Settings.ACTION_SETTINGS);
            return true;
        }
        if (action.equals("alk.hotkey.p2.up")) {
            if (isShortPress) {
                service.singleCallOrShowUser();
            }
            return true;
        }
        if (action.equals("alk.hotkey.sos.down")) {
            isShortPress = true;
            return true;
        }
        // SOS acts only on the long action; down sets isShortPress and up does nothing, so a short
        // tap sends nothing.
        if (action.equals("alk.hotkey.sos.long")) {
            service.sendSOSData();
            return true;
        }
        if (action.equals("alk.hotkey.sos.up")) {
            return true;
        }

        if ("alk.hotkey.channel".equals(action)) {
            int position = intent.getIntExtra("key", 0);
            Log.i(TAG, "position:" + position);
            // Knob positions are shifted into group numbers: 188 or more becomes position minus
            // 175 (190 gives 15), 131 to 187 becomes position minus 130 (131 gives 1), and lower
            // values pass unchanged. A missing extra defaults to 0 and, like any result of 0 or
            // less, enters no group.
            if (position >= 188) {
                position = position - 175;
            } else if (position >= 131) {
                position = position - 130;
            }
            if (position > 0) {
                service.EnterGroup(position);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean setRedLed(int state) {
        if (state == 1) {
            // State 1 shows the talk info in red with 1000 passed as the next argument; any other
            // state sends null text and zeros.
            service.getMyNotificationManager().updateNotification(service.getTalkInfo(), Color.RED, 1000, 0);
        } else {
            service.getMyNotificationManager().updateNotification(null, 0, 0, 0);
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1) {
            service.getMyNotificationManager().updateNotification(service.getTalkInfo(), Color.GREEN, 1000, 0);
        } else {
            service.getMyNotificationManager().updateNotification(null, 0, 0, 0);
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // Colour code 0 means nobody is talking, 1 means another member is talking and 2 means
        // this device is talking; the code is handed to setLed.
        int color = 0;
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            // self talk

            color = 2;
        } else if (service.getSpeakerId() > 0) {
            // other talk

            color = 1;
        } else {
            color = 0;
        }

        // Because currentColor starts at 0, the first call while idle makes no setLed call at all.
        if (currentColor == color) {
            // not change
            return true;
        }
        setLed(color);
        currentColor = color;
        return true;
    }

    /**
     * Replaces any pending colour callback and applies the colour through setLed after 300 ms.
     * currentColor is not updated here, so a later updateLed still compares against its own last
     * value.
     */
    public void postCloseDeviceSpeakCallBack(int color) {
        service.getHandler().removeCallbacks(setLedCallBack);
        setLedCallBack = new SetLedCallBack(color);
        service.getHandler().postDelayed(setLedCallBack, 300);
    }

    class SetLedCallBack implements Runnable {
        private int color;

        public SetLedCallBack(int color) {
            this.color = color;

        }

        @Override
        public void run() {
            setLed(color);

        }
    }


}
