/*
 * Maps this device's "unipro.hotkey" broadcasts to PocService actions and reports talk state to
 * the system through broadcasts. Most keys act on their up action, and their down and long actions
 * are consumed with no effect; PTT starts on down and ends on up. SOS uses a 3000 ms Handler
 * timer, and only holding the key until it fires sends SOS data. Broadcasts with other action
 * prefixes are accepted with true and ignored, and unknown actions return false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class TDM6 extends DeviceHandler {

    private static final String TAG = TDM6.class.getSimpleName();
    /**
     * Holds the pending SOS long-press callback so a release can remove it from the service
     * Handler.
     */
    private LongClickCallback longClickCallback;

    public TDM6(PocService service) {
        super(service);
    }


    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        Log.i(TAG, "onReceive:" + action);
        if ("unipro.hotkey.sos.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        }
        // Release before 3000 ms cancels the pending timer, so a short tap sends nothing.
        if ("unipro.hotkey.sos.up".equals(action)) {
            removeLongClickCallback();
            return true;
        }
        // A tid release cancels the same pending timer that sos.down starts.
        if ("unipro.hotkey.tid.up".equals(action)) {
            removeLongClickCallback();
            return true;
        }
        if ("unipro.hotkey.ptt.down".equals(action)) {
            service.OnStartPtt();
            return true;
        }
        if ("unipro.hotkey.ptt.up".equals(action)) {
            service.OnEndPtt();
            return true;
        }
        if ("unipro.hotkey.ptt.long".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.f6.down".equals(action)) {
            return true;
        }
        // The f6, f7 and f8 keys select show types 1, 2 and 3 on release.
        if ("unipro.hotkey.f6.up".equals(action)) {
            service.changeShowType(1);
            return true;
        }
        if ("unipro.hotkey.f6.long".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.f7.down".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.f7.long".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.f7.up".equals(action)) {
            service.changeShowType(2);
            return true;
        }
        if ("unipro.hotkey.f8.down".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.f8.long".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.f8.up".equals(action)) {
            service.changeShowType(3);
            return true;
        }
        if ("unipro.hotkey.help.down".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.help.long".equals(action)) {
            return true;
        }
        // The help key steps to the next group and the p2 key to the previous group, each on
        // release.
        if ("unipro.hotkey.help.up".equals(action)) {
            service.enterNextGroup();
            return true;
        }
        if ("unipro.hotkey.p2.down".equals(action)) {

            return true;

        }
        if ("unipro.hotkey.p2.long".equals(action)) {
            return true;
        }
        if ("unipro.hotkey.p2.up".equals(action)) {
            service.enterPreviousGroup();
            return true;
        }

        // These actions are handled as no-ops: returning true rather than false reports them as
        // handled without doing anything.
        if ("android.intent.action.PTT.down".equals(action)) {
            return true;
        }
        if ("android.intent.action.PTT.up".equals(action)) {

            return true;
        }
        if ("com.zello.intent.buttonSOS.down".equals(action)) {
            return true;
        }
        if ("com.zello.intent.buttonSOS.up".equals(action)) {

            return true;
        }
        if ("com.zello.ptt.down".equals(action)) {
            return true;
        }
        if ("com.zello.ptt.up".equals(action)) {
            return true;
        }
        return false;
    }


    @Override
    public boolean updateLed() {
        // The talking speaker takes priority over online state. Each call sends one of four
        // broadcast actions and keeps no state, so the same broadcast is sent again on repeated
        // calls.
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

    public void postDelayedLongClick(Intent intent) {
        // Cancelling first leaves at most one SOS timer pending, so a second press restarts the
        // full 3000 ms.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 3000);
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
            isShortPress = false;
            // Only a timer started by sos.down sends SOS data; the stored intent's action is
            // checked before acting.
            if ("unipro.hotkey.sos.down".equals(intent.getAction())) {
                service.sendSOSData();
            }
        }
    }


}
