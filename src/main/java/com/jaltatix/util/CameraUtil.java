/*
 * Changes a camera's colour effect by reading its parameters, setting the effect and writing them
 * back. A RuntimeException from the camera is only logged.
 */
package com.jaltatix.util;

import android.hardware.Camera;

public class CameraUtil {

    private static final String TAG = CameraUtil.class.getSimpleName();

    public static void setColorEffect(Camera camera, String effect) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setColorEffect(effect);
            camera.setParameters(parameters);
            Log.i(TAG, "setColorEffect:" + effect);
        } catch (RuntimeException e) {
            Log.e(TAG, "setColorEffect:" + e.getMessage());
        }
    }
}
