/*
 * Checks that the service picks a device handler by the model string, and that keys reach it both
 * as broadcasts and as KeyEvents dispatched through the main view. It also checks that the
 * handler's LED calls, including a blink timer, end on the expected colour. Each test starts the
 * app for one model through PocTest and advances the main looper so delayed work runs.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.device.handler.TDM6;
import com.lovdream.devicemanager.DeviceManager;
import com.tdtech.light.LightManagerEx;
import com.yy.manager.P2ApiManager;

import org.junit.Test;

public class DeviceHandlerTest extends PocTest {

    @Test
    public void modelPicksItsHandlerAndItsKeyBroadcastsReachIt() {
        start("TDM6");
        assertTrue(service.deviceHandler instanceof TDM6);
        send("unipro.hotkey.f8.up");
        assertEquals(3, service.ShowType);
    }

    @Test
    public void otherModelGetsPlainHandler() {
        start("Pixel 9");
        assertEquals(DeviceHandler.class, service.deviceHandler.getClass());
    }

    @Test
    public void keyEventsReachHandleKeyThroughMainView() {
        start("ZfyBitexing");
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        // The centre key's down and up are both handled, and the pair is expected to start an
        // upload for the service's own id.
        assertTrue(service.server.uploading.contains(service.GetId()));
        // A key the handler does not use is not consumed by the main view.
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0));
    }

    @Test
    public void setLedEndsOnTheAskedColour() {
        start("ZfyDsjP3");
        DeviceManager deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        service.deviceHandler.setLed(2);
        // The LED change is delayed, so the colour is read only after 300 ms of looper time.
        idleFor(300);
        assertEquals(Color.RED, deviceManager.ledColor);
        service.deviceHandler.setLed(1);
        idleFor(300);
        assertEquals(Color.GREEN, deviceManager.ledColor);
    }

    @Test
    public void blinkTimerTurnsOnAndOffUntilSetLed() {
        start("ZfyEC520");
        LightManagerEx lights = LightManagerEx.getInstance();
        // Right after the call, light 8 is lit red. 1000 ms later it is off, and by 3000 ms after
        // that it is lit again, so the timer keeps cycling until setLed(0) stops it.
        service.deviceHandler.startLedTimer(2, 1000, 1, 4);
        assertEquals(Color.RED, lights.litLights.get(8).color);
        idleFor(1000);
        assertFalse(lights.litLights.containsKey(8));
        idleFor(3000);
        assertEquals(Color.RED, lights.litLights.get(8).color);
        service.deviceHandler.setLed(0);
        idleFor(4000);
        assertFalse(lights.litLights.containsKey(8));
    }
}
