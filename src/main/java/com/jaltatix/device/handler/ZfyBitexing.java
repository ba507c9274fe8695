/*
 * Handles this device's hardware keys and outputs: key events become volume, SOS, recording, photo
 * and upload actions, while LEDs, night vision, laser, flash and camera selection are driven
 * through numbered GPIO pins and LED brightness files. Short versus long press is judged by the
 * key event's repeat count, with one isShortPress flag shared across keys. Recognised keys return
 * true for both down and up events, and other keys return false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.mobiletek.m1501.GPIO;

public class ZfyBitexing extends DeviceHandler {

    private static final String TAG = ZfyBitexing.class.getSimpleName();
    /**
     * One GPIO object serves every pin switch in this class, and pins are named by number strings.
     */
    private GPIO gpio = new GPIO();

    @Override
    public boolean handleKey(KeyEvent event) {
        int action = event.getAction();
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_VOLUME_UP) {
            if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                // Repeat count 0 marks a short press; if the hold reaches repeat 10, SOS data goes
                // and the release then makes no volume change. Other repeat counts change nothing.
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 10) {
                    isShortPress = false;
                    service.sendSOSData();
                }
            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                // Volume down counts as a long press from the first repeat (count 1), starting or
                // stopping audio recording instead of lowering the volume.
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    service.switchRecordAudio();
                }
            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_DPAD_UP) {
            if (action == KeyEvent.ACTION_UP) {
                // A short DPAD_UP press has no action; only holding to the first repeat marks the
                // video as important.
                if (isShortPress) {

                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    service.markImportantVideo();
                }
            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
            // DPAD_LEFT, camera and DPAD_CENTER act once on release and ignore repeats and press
            // length.
            if (action == KeyEvent.ACTION_UP) {

                service.switchRecordVideo();

            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_CAMERA) {
            if (action == KeyEvent.ACTION_UP) {
                service.takePhoto();
            }
            return true;
        }
        if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (action == KeyEvent.ACTION_UP) {
                service.switchUploadVideo();
            }
            return true;
        }

        return false;
    }

    public ZfyBitexing(PocService service) {
        super(service);
    }

    @Override
    public boolean setNightVision(int state) {
        // State 1 opens pin 69 and any other value closes it; the same open-on-1 rule holds for
        // the laser on pin 11 and the flash on pin 43.
        if (state == 1) {
            gpio.openGPIO("69");
        } else {
            gpio.closeGPIO("69");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int state) {
        // state goes straight to writeToDevice with the red brightness path, with no check for 1
        // as in the pin setters.
        AndroidUtil.writeToDevice(state, "/sys/devices/platform/leds-mt65xx/leds/red/brightness");
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        AndroidUtil.writeToDevice(state, "/sys/devices/platform/leds-mt65xx/leds/green/brightness");
        return true;
    }

    @Override
    public boolean setLaser(int state) {
        if (state == 1) {
            gpio.openGPIO("11");
        } else {
            gpio.closeGPIO("11");
        }
        return true;
    }

    @Override
    public boolean setFlash(int state) {
        if (state == 1) {
            gpio.openGPIO("43");
        } else {
            gpio.closeGPIO("43");
        }
        return true;
    }

    /**
     * State 1 sets pin 125 open and 126 closed, state 2 the reverse; pin 131 is opened in both and
     * closed after about 90 ms. Any other state only sleeps and closes 131, and an interrupt
     * during the sleep is caught and 131 is closed at once.
     */
    public void setCamera(int state) {

        if (state == 1) {
            gpio.openGPIO("131");
            gpio.openGPIO("125");
            gpio.closeGPIO("126");
        } else if (state == 2) {
            gpio.openGPIO("131");
            gpio.openGPIO("126");
            gpio.closeGPIO("125");
        }
        try {
            Thread.sleep(90);
        } catch (InterruptedException e) {
        }
        gpio.closeGPIO("131");
    }
}
