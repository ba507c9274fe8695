/*
 * Handles this device's key broadcasts and D-pad keys for PocService, and reports talk state by
 * broadcast. Long and single presses arrive as separate broadcast actions, so press length needs
 * no timer here. Pressing D-pad up or down while the show type is not 1 restarts a 30-second
 * timer; when it fires, timeRunnable leaves a temporary group or announces the return to the
 * group, then sets show type 1.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class WLTQ6000 extends DeviceHandler {

    private static final String TAG = WLTQ6000.class.getSimpleName();

    public WLTQ6000(PocService service) {
        super(service);
    }


    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("com.simware.ACTION_DOWN_LONG_PRESS".equals(action)) {
            service.sendSOSData();
            return true;
        }
        // A single down press announces the battery and then the network state, and a long down
        // press sends SOS data.
        if ("com.simware.ACTION_DOWN_SINGLE_PRESS".equals(action)) {
            service.voiceBatery(true);
            service.voiceNetworkState(false);

            return true;
        }
        if ("com.simware.ACTION_UP_SINGLE_PRESS".equals(action)) {
            service.voiceGroup(true);
            service.voiceName(false);
            return true;
        }
        if ("com.simware.ACTION_UP_LONG_PRESS".equals(action)) {
            service.changeShowType(2);
            return true;
        }

        return false;
    }

    public Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            // A temporary group takes priority and is left with no voice prompt. Show types 3 and
            // 2 each announce the exit and the active group name, and show type 1 is set in every
            // case.
            if (service.HasTmpGroup()) {
                service.LeaveGroup();

            } else if (service.ShowType == 3) {
                service.voice(service.getString(R.string.ExitBuddyMode) + "," + service.getString(R.string.enterGroup) + ":" + service.GetActiveGroupName(), true);
            } else if (service.ShowType == 2) {
                service.voice(service.getString(R.string.exitSingleCall) + "," + service.getString(R.string.enterGroup) + ":" + service.GetActiveGroupName(), true);
            }
            service.changeShowType(1);
        }
    };


    public void timeTaskStart() {
        // Removing first means each key press restarts the full 30000 ms wait rather than queueing
        // a second run.
        service.getHandler().removeCallbacks(timeRunnable);

        service.getHandler().postDelayed(timeRunnable, 30000);

    }

    @Override
    public boolean handleKey(KeyEvent event) {
        Log.i(TAG, "event:" + event.getKeyCode() + event.getAction());
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

            if (service.ShowType != 1) {
                timeTaskStart();
            }

        }
        // Returns false even after restarting the timer, so the key event is not reported as
        // consumed.
        return false;
    }

    @Override
    public boolean updateLed() {
        // Talk state comes before online state; the four broadcast actions are the same ones TDM6
        // sends, and nothing is cached between calls.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "updateLed:self talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.send.start");
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.recv.start");
        } else {
            if (service.isOnLine()) {
                AndroidUtil.sendBroadcast(service, "android.ptt.online");
            } else {
                AndroidUtil.sendBroadcast(service, "android.ptt.offline");
            }
        }
        return true;
    }


}
