/*
 * Maps this device's key broadcasts to PocService actions, using a 1000 ms Handler timer to tell
 * short from long presses on the SOS, POWER and FN keys. A down action sets isShortPress and
 * schedules LongClickCallback; if the timer fires before release it clears isShortPress, and the
 * matching up action then runs the short or long behaviour. Each recognised action returns true
 * and anything else returns false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class T780 extends DeviceHandler {

    private static final String TAG = T780.class.getSimpleName();
    /**
     * Holds the most recently scheduled callback so the next down or up action can remove it from
     * the service Handler.
     */
    private LongClickCallback longClickCallback;

    public T780(PocService service) {
        super(service);
    }


    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("android.intent.action.SOS.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        }
        if ("android.intent.action.SOS.up".equals(action)) {
            removeLongClickCallback();
            // SOS data goes only after a hold of at least 1000 ms, because only the fired callback
            // clears isShortPress; a quicker release just cancels the timer and sends nothing.
            if (!isShortPress) {
                service.sendSOSData();
            }
            return true;
        }
        if ("android.intent.action.PTT.down".equals(action)) {
            service.OnStartPtt();
            return true;
        }
        if ("android.intent.action.PTT.up".equals(action)) {
            service.OnEndPtt();
            return true;
        }
        // Channel key down actions are consumed with no effect, so each press changes group once,
        // on release.
        if ("android.intent.action.CHANNELUP.down".equals(action)) {
            return true;
        }
        if ("android.intent.action.CHANNELUP.up".equals(action)) {
            service.enterNextGroup();
            return true;
        }
        if ("android.intent.action.CHANNELDOWN.down".equals(action)) {
            return true;
        }
        if ("android.intent.action.CHANNELDOWN.up".equals(action)) {
            service.enterPreviousGroup();
            return true;
        }
        if ("android.intent.action.POWER.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        }
        if ("android.intent.action.POWER.up".equals(action)) {

            if (isShortPress) {

                // A short press steps to the next user only in single-call mode with no temporary
                // group; otherwise it announces the group by voice.
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectNextUser();
                } else {
                    service.voiceGroup(true);
                }

            }
            return true;

        }
        if ("android.intent.action.FN.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        }
        if ("android.intent.action.FN.up".equals(action)) {

            removeLongClickCallback();
            if (isShortPress) {

                // In single-call mode without a temporary group, a short FN press steps to the
                // previous user; otherwise it announces the name and then the battery.
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectPreviousUser();
                } else {
                    service.voiceName(true);
                    service.voiceBatery(false);
                }

            }

            return true;

        }
        return false;
    }

    public void postDelayedLongClick(Intent intent) {
        // Cancelling first leaves at most one long-press timer pending, and a press that follows
        // quickly restarts the full 1000 ms.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    /**
     * Keeps the Intent of the down action so run can tell which key started the timer.
     */
    class LongClickCallback implements Runnable {

        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Reaching run means the key was held 1000 ms; only FN has a long-press action, which
            // toggles single mode with argument 2.
            isShortPress = false;
            if ("android.intent.action.FN.down".equals(intent.getAction())) {

                service.toggleSingleMode(2);

            }
        }
    }



}
