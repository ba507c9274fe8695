/*
 * Static helpers the app uses to talk to the Android system: sending a broadcast or starting an
 * activity by action, checking network and service state, injecting a key press, reading and
 * writing single values in device files, and keeping int settings in the app's private
 * preferences. The helpers share no state beyond the log tag. The file helpers and key injection
 * log their failures through the app's Log instead of throwing.
 */
package com.jaltatix.util;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class AndroidUtil {

    private static final String TAG = AndroidUtil.class.getSimpleName();

    public static void sendBroadcast(Context context, String action) {
        Log.i(TAG, "sendBroadcast:" + action);
        // The intent names only an action, with no package or extras, so any receiver registered
        // for that action may get it.
        context.sendBroadcast(new Intent(action));
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means no connection at all. Both checks are needed because an
        // active network can exist without being connected.
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, so no count
        // limit cuts the search short. className is compared with ComponentName.getClassName, so
        // it must be the fully qualified name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Instrumentation may not inject keys from the main thread, so the key is sent from a thread
     * of its own.
     */
    public static void sendKeyDownUpSync(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A RuntimeException here, such as a refused injection, is only logged, so the
                    // caller never learns whether the key was sent.
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (RuntimeException e) {
                    Log.e(TAG, "sendKeyDownUpSync:" + e.getMessage());
                }
            }
        }).start();
    }

    public static void startActivity(Context context, String action) {
        Intent intent = new Intent(action);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is a service or application context,
        // which cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void writeToDevice(int value, String path) {
        // Writes the decimal text of the number; for example, 255 is written as the three
        // characters "255".
        writeToDevice(String.valueOf(value), path);
    }

    public static void writeToDevice(String value, String path) {
        // getBytes uses the platform default charset, which on Android is UTF-8.
        writeToDevice(value.getBytes(), path);
    }

    public static void writeToDevice(byte[] value, String path) {
        // FileOutputStream truncates the file before writing, so the value replaces the old
        // content. Try-with-resources closes the stream even when write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(value);
        } catch (IOException e) {
            Log.e(TAG, "writeToDevice " + path + ":" + e.getMessage());
        }
    }

    public static String readFromDevice(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // Only the first line is read, and it is trimmed, so a trailing newline is dropped. An
            // empty file yields "" just as a read error does, so callers cannot tell the two
            // apart.
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            Log.e(TAG, "readFromDevice " + path + ":" + e.getMessage());
            return "";
        }
    }

    public static int loadSharedPreferences(Context context, String key, int defaultValue) {
        // Both preference helpers use the file named after the package, so a value saved by
        // saveSharedPreferences is read back here under the same key.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void saveSharedPreferences(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following load
        // in the same process already sees the value.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
