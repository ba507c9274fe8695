/*
 * Tests the service's shared behaviour: floor control and talk records, group switching, single
 * calls through the member list, spoken prompts, photo and video, lamps and warning lights, night
 * vision driven by the light sensor, and shutdown and SOS by a held key. Each case starts
 * whichever model gives it the keys it needs. It then checks state on the service, the fake
 * server, the fake vendor managers and the spoken text.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;

import com.hikvision.hiksdk.HikSdk;
import com.lovdream.devicemanager.DeviceManager;
import com.tdtech.light.LightManagerEx;
import com.jaltatix.util.AndroidUtil;
import com.yy.manager.P2ApiManager;

import org.junit.Test;

public class PocServiceTest extends PocTest {

    @Test
    public void talkShowsOnTheLedAndOwnTalkIsKept() {
        start("ZfyEC520");
        LightManagerEx lights = LightManagerEx.getInstance();
        // Own PTT down makes member 1001 the speaker and lights light 8 red. Up clears the light
        // and keeps one talk record.
        send("com.tdtech.action.KEYEVENT_PTT_DOWN");
        assertEquals(1001, service.getSpeakerId());
        assertEquals(Color.RED, lights.litLights.get(8).color);
        send("com.tdtech.action.KEYEVENT_PTT_UP");
        assertFalse(lights.litLights.containsKey(8));
        assertEquals(1, service.talkRecords.size());
        service.server.requestFloor(1, 1002);
        // Another member's floor shows green. A PTT down while that member holds the floor leaves
        // 1002 as the speaker.
        assertEquals(Color.GREEN, lights.litLights.get(8).color);
        assertEquals("Bob talking in Patrol", service.getTalkInfo());
        send("com.tdtech.action.KEYEVENT_PTT_DOWN");
        assertEquals("another member holds the floor", 1002, service.getSpeakerId());
        service.server.releaseFloor(1, 1002);
        // Releasing the floor clears the talk text to the empty string.
        assertEquals("", service.getTalkInfo());
    }

    @Test
    public void groupsChangeByKeysAndWrap() {
        start("V920");
        // The key extra picks a group and the group's name is spoken. Code 140 is out of range and
        // leaves the group unchanged. Next and previous then step between the groups.
        send("alk.hotkey.channel?key=133");
        assertEquals("Command", service.GetActiveGroupName());
        assertEquals("Group Command", lastSpoken());
        send("alk.hotkey.channel?key=140");
        assertEquals("out of range", "Command", service.GetActiveGroupName());
        service.enterNextGroup();
        assertEquals("Patrol", service.GetActiveGroupName());
        service.enterPreviousGroup();
        assertEquals("Command", service.GetActiveGroupName());
    }

    @Test
    public void singleCallThroughTheMemberListAndLeavingIt() {
        start("T780");
        // FN held for 1000 ms enters single-call mode. After that, a short FN steps back through
        // the members, wrapping from the first to the last, and a short POWER steps forward.
        send("android.intent.action.FN.down");
        idleFor(1000);
        send("android.intent.action.FN.up");
        assertTrue(service.isSingleCallMode());
        send("android.intent.action.FN.down");
        send("android.intent.action.FN.up");
        assertEquals("wraps to the last member", "Erin", lastSpoken());
        send("android.intent.action.POWER.down");
        send("android.intent.action.POWER.up");
        assertEquals("Bob", lastSpoken());
        // PTT in single-call mode makes a temporary group of the own member and the selected one,
        // named by both names joined with +, and takes its floor as 1001.
        send("android.intent.action.PTT.down");
        assertTrue(service.HasTmpGroup());
        assertEquals("Alice+Bob", service.talkGroup().name);
        assertEquals(1001, service.getSpeakerId());
        send("android.intent.action.PTT.up");
        // Holding FN for 1000 ms leaves single call: the temporary group goes away, ShowType
        // returns to 1, and the active group is announced.
        send("android.intent.action.FN.down");
        idleFor(1000);
        assertFalse(service.HasTmpGroup());
        assertEquals(1, service.ShowType);
        assertEquals("Exit single call,Enter group:Patrol", lastSpoken());
    }

    @Test
    public void promptSpokenByKey() {
        start("T780");
        // Level 40 of scale 50 is 80 percent, which the short FN press then speaks. No status
        // extra is sent.
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        send("android.intent.action.FN.down");
        send("android.intent.action.FN.up");
        assertEquals("Battery 80 percent", lastSpoken());
    }

    @Test
    public void photoAndVideoByKeysWithTheLedBlinking() {
        start("ZfyDsjP2");
        DeviceManager deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        send("android.intent.action.PRESS_PIC_KEY");
        // A short photo key writes one file to the Pictures directory. A long press releases the
        // camera.
        assertEquals(1, service.getExternalFilesDir("Pictures").list().length);
        send("android.intent.action.LONG_PRESS_PIC_KEY");
        assertNull(service.videoRecoderManager.getCamera());
        send("android.intent.action.PRESS_TUCHUAN_KEY");
        assertTrue(service.isRecordingVideo());
        // While video records, the LED blinks red after a 300 ms start, with 500 ms on and 500 ms
        // off: red at 300, off at 800, red at 1300.
        idleFor(300);
        assertEquals(Color.RED, deviceManager.ledColor);
        idleFor(500);
        assertEquals(Color.TRANSPARENT, deviceManager.ledColor);
        idleFor(500);
        assertEquals(Color.RED, deviceManager.ledColor);
        send("android.intent.action.PRESS_TUCHUAN_KEY");
        // A second press stops recording, and the LED ends off after the next second.
        idleFor(1000);
        assertFalse(service.isRecordingVideo());
        assertEquals(Color.TRANSPARENT, deviceManager.ledColor);
    }

    @Test
    public void lightsByKeysAndWarningLightsByTurns() {
        start("ZfyDsjP3");
        DeviceManager deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        // Together, the two long presses turn on the IR filter and the laser and store 1 under
        // "NightVision".
        send("android.intent.action.LONG_PRESS_RECORD_KEY");
        send("android.intent.action.LONG_PRESS_MARK_KEY");
        assertTrue(deviceManager.irfilter);
        assertTrue(deviceManager.laserLightEnabled);
        assertEquals(1, AndroidUtil.loadSharedPreferences(service, "NightVision", 0));
        // The long photo key starts the warning lights alternating red and blue every 500 ms. A
        // second press stops both.
        send("android.intent.action.LONG_PRESS_PIC_KEY");
        assertTrue(deviceManager.strobeLights.get(Color.RED));
        assertFalse(deviceManager.strobeLights.get(Color.BLUE));
        idleFor(500);
        assertFalse(deviceManager.strobeLights.get(Color.RED));
        assertTrue(deviceManager.strobeLights.get(Color.BLUE));
        send("android.intent.action.LONG_PRESS_PIC_KEY");
        idleFor(500);
        assertFalse(deviceManager.strobeLights.get(Color.RED) || deviceManager.strobeLights.get(Color.BLUE));
    }

    @Test
    public void automaticNightVisionFollowsTheLightSensor() throws InterruptedException {
        // The setting must be saved before start so that the service reads 2 from the outset.
        AndroidUtil.saveSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication(), "NightVision", 2);
        start("ZfyHIKN1A1");
        HikSdk.MediaClient mediaClient = HikSdk.getInstance(null, service).getMediaInterface();
        mediaClient.adcValue = 20000;
        // The sensor reading is picked up in real time, not looper time, so the test sleeps past a
        // second before idling. A reading of 20000 turns IR on, 150000 turns it off, and the
        // stored setting stays 2.
        Thread.sleep(1100);
        idleFor(0);
        assertEquals(1, mediaClient.ir);
        mediaClient.adcValue = 150000;
        Thread.sleep(1100);
        idleFor(0);
        assertEquals(0, mediaClient.ir);
        assertEquals(2, AndroidUtil.loadSharedPreferences(service, "NightVision", 0));
    }

    @Test
    public void heldPowerKeyShutsDownAndShortReturnKeySwitchesTheFlash() {
        start("ZfyG7");
        // A short press of key code 131 sends the flashlight broadcast.
        send("com.pwithe.app.key.event.Action?keyevent=down:131");
        send("com.pwithe.app.key.event.Action?keyevent=up:131");
        assertEquals("com.pwithe.service.action.turnOnFlashlight", lastBroadcast());
        // Earlier started activities are cleared so that only the shutdown request is seen.
        shadowOf(service.getApplication()).clearNextStartedActivities();
        send("com.pwithe.app.key.event.Action?keyevent=down:26");
        // Key code 26 held for 1500 ms starts the shutdown request. At 1499 ms nothing has started
        // yet.
        idleFor(1499);
        assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
        idleFor(1);
        Intent shutdown = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", shutdown.getAction());
    }

    @Test
    public void sosHeldThreeSecondsIsSentByItself() {
        start("TDM6");
        // A short SOS press sends nothing, even 3000 ms later. A held one sends at exactly 3000
        // ms, reported as the pair {1001, 1}.
        send("unipro.hotkey.sos.down");
        send("unipro.hotkey.sos.up");
        idleFor(3000);
        assertTrue(service.server.sosReports.isEmpty());
        send("unipro.hotkey.sos.down");
        idleFor(2900);
        assertTrue(service.server.sosReports.isEmpty());
        idleFor(100);
        assertArrayEquals(new int[]{1001, 1}, service.server.sosReports.get(0));
    }
}
