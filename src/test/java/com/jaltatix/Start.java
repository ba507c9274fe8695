/*
 * Runs the app for one model named by system properties and applies a space-separated list of
 * steps, printing a status line after start and after each step. A step is
 * key:down|up:CODE[:REPEAT], wait:MS, talk:ID or quiet:ID for a member taking or releasing the
 * floor of the current talk group; anything else is a broadcast spec as taken by send. Android log
 * output goes to standard output, so the app's messages appear between the status lines.
 */
package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.KeyEvent;

import com.jaltatix.common.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start: mvn -q test -Pstart -Dmodel=T780 -Dsteps="..." [-DversionType=474]. It runs the
 * app for the model, does each step and prints a status line after it.
 */
public class Start extends PocTest {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        // Config.VersionType is static and is set before start, so the variant applies from
        // creation. It is not reset here.
        Config.VersionType = Integer.getInteger("versionType", 0);
        start(System.getProperty("model", "T780"));
        System.out.println("[start] " + status());
        // An empty steps property splits into one empty string, which the isEmpty check skips.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (!step.isEmpty()) {
                step(step);
                System.out.println("[" + step + "] " + status());
            }
        }
    }

    private void step(String step) throws InterruptedException {
        String[] parts = step.split(":");
        switch (parts[0]) {
            case "key":
                key(parts[1].equals("down") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, Integer.parseInt(parts[2]),
                        parts.length > 3 ? Integer.parseInt(parts[3]) : 0);
                break;
            case "wait":
                long ms = Long.parseLong(parts[1]);
                // The real sleep is capped at 1100 ms, enough to cover waits that run on real
                // time, while looper time moves by the full ms.
                Thread.sleep(Math.min(ms, 1100));
                idleFor(ms);
                break;
            case "talk":
                // The floor is taken in talkGroup(), which the tests show is the temporary group
                // while one exists.
                service.server.requestFloor(service.talkGroup().id, Integer.parseInt(parts[1]));
                break;
            case "quiet":
                service.server.releaseFloor(service.talkGroup().id, Integer.parseInt(parts[1]));
                break;
            default:
                send(step);
        }
        // Runs work posted by the step itself, not only by the helper, before the status is
        // printed.
        idleFor(0);
    }

    private String status() {
        PocService s = service;
        List<Notification> notifications = shadowOf(s.getSystemService(NotificationManager.class)).getAllNotifications();
        // Fields that are read directly print - when null. The notification text is that of the
        // first posted notification, or empty when none is posted.
        return "id=" + s.GetId() + " online=" + s.isOnLine() + " speaker=" + s.getSpeakerId() + " talk=\"" + s.getTalkInfo() + "\""
                + " group=" + s.GetActiveGroupName() + " tmp=" + (s.tmpGroup == null ? "-" : s.tmpGroup.name)
                + " show=" + s.ShowType + " selected=" + (s.selectedMember == null ? "-" : s.selectedMember.name)
                + " video=" + s.isRecordingVideo() + " audio=" + s.isRecordingAudio()
                + " upload=" + s.server.uploading.contains(s.GetId()) + " flash=" + s.flashOn + " laser=" + s.laserOn
                + " night=" + s.nightVisionOn + " warning=" + s.isWarningLightOn()
                + " voice=\"" + shadowOf(s.textToSpeech).getLastSpokenText() + "\" notification=\""
                + (notifications.isEmpty() ? "" : notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)) + "\"";
    }
}
