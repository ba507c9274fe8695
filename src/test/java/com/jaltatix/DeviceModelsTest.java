/*
 * Per-model tests. Each one starts the app for one model string, then drives that model's own key
 * broadcasts, KeyEvents, battery changes, floor requests and USB events. It checks the result on
 * the service, on the fake managers the service calls, on notifications or on spoken text. Timing
 * cases move the main looper by exact milliseconds, so a hold is told from a press by the looper
 * time between the down and up broadcasts. The two helpers below send a battery change and list
 * the posted notifications.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.hikvision.hiksdk.HikSdk;
import com.jaltatix.common.Config;
import com.jaltatix.device.handler.V920;
import com.lovdream.devicemanager.DeviceManager;
import com.yy.manager.P2ApiManager;

import org.junit.Test;

import java.util.List;

public class DeviceModelsTest extends PocTest {

    private void battery(int status, int level) {
        // With the scale fixed at 100, the level is already a percent. idleFor(0) delivers the
        // broadcast before the caller asserts.
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idleFor(0);
    }

    private List<Notification> notifications() {
        // Lists every notification the shadow NotificationManager has kept; the tests inspect the
        // one at index 0.
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void t60ShowsChargingRedAndFullGreen() {
        start("T60");
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        // Charging below full is expected to end with the red-LED broadcast and charging at level
        // 100 with the green one, each read as the last broadcast sent.
        assertEquals("com.dfl.redled.on", lastBroadcast());
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 100);
        assertEquals("com.dfl.greenled.on", lastBroadcast());
    }

    @Test
    public void t780SendsSosOnlyAfterAHold() {
        start("T780");
        // A down followed at once by up, with no looper time between them, is a short press and
        // sends no SOS. The second pair has 1000 ms between down and up, which counts as a hold
        // and sends one report.
        send("android.intent.action.SOS.down");
        send("android.intent.action.SOS.up");
        assertTrue(service.server.sosReports.isEmpty());
        send("android.intent.action.SOS.down");
        idleFor(1000);
        send("android.intent.action.SOS.up");
        assertEquals(1, service.server.sosReports.size());
    }

    @Test
    public void v920ShortAndHeldP2AndLedOnlyOnChange() {
        start("V920");
        send("alk.hotkey.p2.down");
        send("alk.hotkey.p2.long");
        send("alk.hotkey.p2.up");
        // Down, long and up together make a hold, which opens system settings. A plain down then
        // up is a short press, which moves ShowType from 1 to 2.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(service.getApplication()).getNextStartedActivity().getAction());
        assertEquals(1, service.ShowType);
        send("alk.hotkey.p2.down");
        send("alk.hotkey.p2.up");
        assertEquals(2, service.ShowType);
        // No notification exists until someone talks. The floor request for member 1002 then posts
        // one that names the talker and group and uses a green LED colour.
        assertTrue(notifications().isEmpty());
        service.server.requestFloor(1, 1002);
        assertEquals("Bob talking in Patrol", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Color.GREEN, notifications().get(0).ledARGB);
        ((V920) service.deviceHandler).postCloseDeviceSpeakCallBack(1);
        ((V920) service.deviceHandler).postCloseDeviceSpeakCallBack(2);
        // After the two close callbacks the LED turns red, but the change is delayed, so 300 ms of
        // looper time pass first.
        idleFor(300);
        assertEquals(Color.RED, notifications().get(0).ledARGB);
        service.getSystemService(NotificationManager.class).cancelAll();
        // With the notifications cleared, a discharging battery change posts nothing, since the
        // LED notification is posted only when its colour changes.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 90);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void wltq6000ReturnsToGroupModeAfter30s() {
        start("WLTQ6000");
        // The long press switches ShowType to 2, and in that state the main view does not consume
        // a down key.
        send("com.simware.ACTION_UP_LONG_PRESS");
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));
        // The return to group mode fires at exactly 30000 ms: ShowType is still 2 at 29999 ms and
        // 1 one millisecond later.
        idleFor(29999);
        assertEquals(2, service.ShowType);
        idleFor(1);
        assertEquals(1, service.ShowType);
        assertEquals("Exit single call,Enter group:Patrol", lastSpoken());
        send("com.simware.ACTION_UP_LONG_PRESS");
        // A member is picked and called, which makes a temporary group. One key press and another
        // 30 s later, that temporary group is gone as well.
        service.selectNextUser();
        service.singleCallOrShowUser();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
        idleFor(30000);
        assertFalse(service.HasTmpGroup());
        assertEquals(1, service.ShowType);
    }

    @Test
    public void zfyBitexingTellsKeysByRepeatCount() {
        start("ZfyBitexing");
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so that a rise of one is visible.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, 0);
        // A down with repeat 0 followed by up is a short press and raises music volume by one.
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0);
        // The repeat count measures the hold. A repeat of 9 is not yet enough for SOS and 10 is.
        // The up after a hold must not change volume, which stays at 6.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 9);
        assertTrue(service.server.sosReports.isEmpty());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 10);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, 0);
        assertEquals(1, service.server.sosReports.size());
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        // Volume down with a repeat of 1 is a hold, and it starts audio recording instead of
        // lowering volume.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        assertTrue(service.isRecordingAudio());
    }

    @Test
    public void zfyDsja1RecordsByKeyAndShowsTheLedAsNotificationColour() {
        start("ZfyDSJA1");
        // The LED is shown as the ongoing notification's LED colour: green when idle and red while
        // video records.
        assertEquals(Color.GREEN, notifications().get(0).ledARGB);
        send("android.intent.action.PRESS_VIDEO_KEY");
        assertTrue(service.isRecordingVideo());
        assertEquals(Color.RED, notifications().get(0).ledARGB);
        send("android.intent.action.SOS_KEY");
        assertEquals(1, service.server.sosReports.size());
    }

    @Test
    public void zfyDsjP2DebouncesTheLedAndFollowsInfrared() {
        start("ZfyDsjP2");
        DeviceManager deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        // The first 300 ms let start-up LED changes settle, so the delay below is measured from
        // the floor request alone.
        idleFor(300);
        service.server.requestFloor(1, 1002);
        idleFor(299);
        // The LED change waits 300 ms after the request: the LED is still off at 299 ms and green
        // at 300 ms.
        assertEquals(Color.TRANSPARENT, deviceManager.ledColor);
        idleFor(1);
        assertEquals(Color.GREEN, deviceManager.ledColor);
        send("android.intent.action.PRESS_PIC_KEY");
        // The photo key opens the camera first. The infrared status extra then sets the colour
        // effect to mono for 1 and back to none for 0.
        send("android.intent.action.INFRARED_CHANGE?status=1");
        Camera camera = mainView.getVideoRecoderManager().getCamera();
        assertEquals(Camera.Parameters.EFFECT_MONO, camera.getParameters().getColorEffect());
        send("android.intent.action.INFRARED_CHANGE?status=0");
        assertEquals(Camera.Parameters.EFFECT_NONE, camera.getParameters().getColorEffect());
    }

    @Test
    public void zfyEc520ShortRecordsAndHeldUploads() {
        start("ZfyEC520");
        // A short press turns recording on. A down, long press and up then keeps recording and
        // starts an upload for member 1001.
        send("com.tdtech.action.KEYEVENT_MEDIA_RECORD_DOWN");
        send("com.tdtech.action.KEYEVENT_MEDIA_RECORD_UP");
        assertTrue(service.isRecordingVideo());
        send("com.tdtech.action.KEYEVENT_MEDIA_RECORD_DOWN");
        send("com.tdtech.action.KEYEVENT_MEDIA_RECORD_LONG_PRESS");
        send("com.tdtech.action.KEYEVENT_MEDIA_RECORD_UP");
        assertTrue(service.isRecordingVideo());
        assertTrue(service.server.uploading.contains(1001));
    }

    @Test
    public void zfyG7Variant474TalksWithTheImportantKey() {
        // Config.VersionType is static, so it is reset in finally to keep later tests on variant
        // 0.
        Config.VersionType = 474;
        try {
            start("ZfyG7");
            // Key code 133, carried in the KeyEvent extra, makes member 1001 the speaker on down
            // and releases the floor on up.
            send("com.pwithe.app.key.event.Action?keyevent=down:133");
            assertEquals(1001, service.getSpeakerId());
            send("com.pwithe.app.key.event.Action?keyevent=up:133");
            assertEquals(0, service.getSpeakerId());
        } finally {
            Config.VersionType = 0;
        }
    }

    @Test
    public void zfyHikn1a1AlarmShortSwitchesLaserAndHeldSendsSos() {
        start("ZfyHIKN1A1");
        HikSdk.MediaClient mediaClient = HikSdk.getInstance(null, service).getMediaInterface();
        // Flag 1 then 0 with no looper time between them is a short press and sets the laser to 1.
        // After a 1000 ms hold, the laser stays at 1 and one SOS report is sent instead.
        send("com.hikvision.keyevent.ALARM?flag=1");
        send("com.hikvision.keyevent.ALARM?flag=0");
        assertEquals(1, mediaClient.laser);
        send("com.hikvision.keyevent.ALARM?flag=1");
        idleFor(1000);
        send("com.hikvision.keyevent.ALARM?flag=0");
        assertEquals(1, mediaClient.laser);
        assertEquals(1, service.server.sosReports.size());
    }

    @Test
    public void zfyM520RecordsOnlyWithTheUsbCamera() {
        start("ZfyM520");
        send("android.intent.action.ACTION_VIDEO_DOWN");
        send("android.intent.action.ACTION_VIDEO_UP");
        // With no USB video device attached, the video key does not start recording.
        assertFalse(service.isRecordingVideo());
        // The device is built with the video interface class. Adding it to the shadow UsbManager
        // and sending ACTION_USB_DEVICE_ATTACHED is expected to start recording at once.
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 1, UsbConstants.USB_CLASS_VIDEO, 0, 0,
                "maker", "camera", "1", new UsbConfiguration[0], "1", false, false, false, false, true).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf(service.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(camera, true);
        send(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        assertTrue(service.isRecordingVideo());
        // With the camera attached, the video key turns recording off.
        send("android.intent.action.ACTION_VIDEO_DOWN");
        send("android.intent.action.ACTION_VIDEO_UP");
        assertFalse(service.isRecordingVideo());
    }

    @Test
    public void zfyT20KeysOneBroadcastEach() {
        start("ZfyT20");
        // Each key of this model arrives as a single broadcast rather than a down and up pair, and
        // each broadcast starts its action at once.
        send("zzx_action_record");
        send("zzx_action_mic");
        send("com.yl.sos.alert");
        assertTrue(service.isRecordingVideo());
        assertTrue(service.isRecordingAudio());
        assertEquals(1, service.server.sosReports.size());
    }
}
