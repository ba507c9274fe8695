/*
 * Base class of the Robolectric tests. start creates and starts the service for a model and opens
 * the main view; the helpers then feed broadcasts and key events, read back spoken and broadcast
 * output, and move the main looper's clock. Each input helper idles the looper once, so posted
 * work runs before the caller asserts. The controller kept from start is destroyed after each
 * test, so one test's service does not run on into the next.
 */
package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app as the start does: Build.MODEL set, PocService created and started, MainView
 * opened; then broadcasts, keys and time as a device gives them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PocTest {

    protected PocService service;
    protected MainView mainView;
    private ServiceController<PocService> controller;

    protected PocService start(String model) {
        // The model is set before the service is created, so the service sees it when it picks its
        // handler.
        ShadowBuild.setModel(model);
        controller = Robolectric.buildService(PocService.class).create().startCommand(0, 1);
        service = controller.get();
        // setup takes the activity through create, start and resume, so it can dispatch keys at
        // once.
        mainView = Robolectric.buildActivity(MainView.class).setup().get();
        return service;
    }

    @After
    public void stop() {
        // controller is null when a test never called start or failed before start assigned it.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** A broadcast: ACTION or ACTION?name=value&..., a value an int or down:CODE / up:CODE for a KeyEvent. */
    protected void send(String spec) {
        String[] parts = spec.split("\\?", 2);
        Intent intent = new Intent(parts[0]);
        for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] nameValue = pair.split("=", 2);
            // A value with a colon becomes a KeyEvent; for example, keyevent=down:133 gives
            // ACTION_DOWN with code 133. Any other value is parsed as an int, so a non-number
            // throws NumberFormatException.
            String[] key = nameValue[1].split(":");
            if (key.length > 1) {
                intent.putExtra(nameValue[0], new KeyEvent(key[0].equals("down") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, Integer.parseInt(key[1])));
            } else {
                intent.putExtra(nameValue[0], Integer.parseInt(nameValue[1]));
            }
        }
        service.sendBroadcast(intent);
        idleFor(0);
    }

    protected boolean key(int action, int code, int repeat) {
        // The event has down time and event time 0, and the repeat count is what the tests use to
        // tell a hold from a press.
        boolean handled = mainView.dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat));
        idleFor(0);
        return handled;
    }

    protected String lastSpoken() {
        return shadowOf(service.textToSpeech).getLastSpokenText();
    }

    protected String lastBroadcast() {
        List<Intent> broadcasts = shadowOf(service.getApplication()).getBroadcastIntents();
        // Throws if nothing has been broadcast yet.
        return broadcasts.get(broadcasts.size() - 1).getAction();
    }

    protected void idleFor(long ms) {
        // Runs every task that falls due within ms of looper time; 0 runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
