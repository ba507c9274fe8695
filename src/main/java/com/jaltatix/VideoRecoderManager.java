/*
 * Owns one camera, opened by Camera.open on the first photo or video and kept open until release.
 * openCamera sends the preview to an offscreen SurfaceTexture, because the camera must be
 * previewing before takePicture works. Recording unlocks the camera to MediaRecorder and
 * stopRecord locks it back, so photos and videos share the same open camera. All failures are
 * logged and swallowed.
 */
package com.jaltatix;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the camera and the video recorder. The preview goes to a texture, so photos and videos
 * are taken with no view and with the screen off.
 */
public class VideoRecoderManager {

    private static final String TAG = VideoRecoderManager.class.getSimpleName();

    private Camera camera;
    private SurfaceTexture previewTexture;
    private MediaRecorder mediaRecorder;

    /** The open camera, or null. */
    public Camera getCamera() {
        return camera;
    }

    private Camera openCamera() throws IOException {
        // The camera is opened only once; later calls reuse it and its running preview.
        if (camera == null) {
            camera = Camera.open();
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        }
        return camera;
    }

    public void takePhoto(final File file) {
        try {
            openCamera().takePicture(null, null, (data, camera) -> {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    Log.i(TAG, "photo:" + file.getName());
                } catch (IOException e) {
                    Log.e(TAG, "photo:" + e.getMessage());
                }
                // takePicture stops the preview, so the preview is restarted here for the next
                // photo.
                camera.startPreview();
            });
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "takePhoto:" + e.getMessage());
        }
    }

    public void startRecord(File file) {
        try {
            Camera camera = openCamera();
            // MediaRecorder.setCamera needs the camera unlocked; stopRecord locks it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            Log.i(TAG, "recording:" + file.getName());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord:" + e.getMessage());
            // Frees a half-built recorder and locks the camera back. If the camera never opened,
            // mediaRecorder is still null and this returns at once.
            stopRecord();
        }
    }

    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stopRecord:" + e.getMessage());
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // camera is non-null here, because mediaRecorder is set only after openCamera succeeded.
        camera.lock();
        Log.i(TAG, "recording stopped");
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /** Stops recording and frees the camera. */
    public void release() {
        // Recording is stopped first, so the camera is locked back before it is released.
        stopRecord();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewTexture.release();
        }
    }
}
