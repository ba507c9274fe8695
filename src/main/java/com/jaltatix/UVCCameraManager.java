/*
 * Checks every attached USB device for the video class, first on the device itself and then on
 * each of its interfaces, because a device may declare video only on an interface. It returns at
 * the first match and gives false when nothing is attached.
 */
package com.jaltatix;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Tells whether a USB video-class (UVC) camera is attached.
 */
public class UVCCameraManager {

    private final UsbManager usbManager;

    public UVCCameraManager(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public boolean isConnected() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                    return true;
                }
            }
        }
        return false;
    }
}
