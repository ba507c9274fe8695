/*
 * A started service that holds all client state: the login identity, the active and temporary
 * groups, the list mode, the current speaker, recordings and light switches. It registers one
 * receiver for a fixed set of vendor key broadcasts, which go to the model's DeviceHandler, and
 * one for battery changes. Talk follows requestFloor and releaseFloor on the PocServer, and each
 * granted turn is recorded to a file kept for replay. Changes to talk, recording or battery go
 * through stateChanged, which sets the LEDs and redraws MainView through the static fields.
 */
package com.jaltatix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import poc.server.PocServer;

/**
 * The PoC client: it logs in, talks in groups and single calls, sends SOS, takes photos and
 * records; the device handler chosen for Build.MODEL turns the model's keys into these actions and
 * shows the state on its lights.
 */
public class PocService extends Service implements PocServer.Listener {

    private static final String TAG = PocService.class.getSimpleName();

    /**
     * Every action that a device handler tests, as a prefix followed by its endings.
     */
    private static final String[] KEY_ACTIONS = {
            "android.intent.action.|SOS.down|SOS.up|PTT.down|PTT.up|CHANNELUP.down|CHANNELUP.up|CHANNELDOWN.down"
                    + "|CHANNELDOWN.up|POWER.down|POWER.up|FN.down|FN.up",
            "android.intent.action.|PRESS_PTT_KEY|UP_PTT_KEY|DOWN_PTT_KEY|GLOBAL_BUTTON|PRESS_PIC_KEY|LONG_PRESS_PIC_KEY"
                    + "|LONG_PRESS_PIC_KEY_CANCELED|PRESS_VIDEO_KEY|LONG_PRESS_VIDEO_KEY|PRESS_RECORD_KEY"
                    + "|LONG_PRESS_RECORD_KEY|PRESS_MARK_KEY|LONG_PRESS_MARK_KEY|PRESS_TRANS_IMG_KEY"
                    + "|LONG_PRESS_TRANS_IMG_KEY|SOS_KEY|PRESS_TUCHUAN_KEY|LONG_PRESS_TUCHUAN_KEY|PRESS_SOS_KEY"
                    + "|LONG_PRESS_SOS_KEY|PRESS_ADAPTOR_KEY|LONG_PRESS_ADAPTOR_KEY|INFRARED_CHANGE",
            "android.intent.action.ACTION_|RECORD_DOWN|RECORD_UP|VIDEO_DOWN|VIDEO_UP|CAMERA_DOWN|CAMERA_UP"
                    + "|SOS_LONG_PRESS|PTTKEY_DOWN|PTTKEY_UP|LASER_DOWN|LASER_UP|LASER_LONGPRESS",
            "unipro.hotkey.|sos.down|sos.up|tid.up|ptt.down|ptt.up|ptt.long|f6.down|f6.up|f6.long|f7.down|f7.up"
                    + "|f7.long|f8.down|f8.up|f8.long|help.down|help.up|help.long|p2.down|p2.up|p2.long",
            "com.zello.|intent.buttonSOS.down|intent.buttonSOS.up|ptt.down|ptt.up",
            "alk.hotkey.|ptt.down|ptt.up|p1.down|p1.long|p1.up|p2.down|p2.long|p2.up|sos.down|sos.long|sos.up|channel",
            "com.simware.ACTION_|DOWN_LONG_PRESS|DOWN_SINGLE_PRESS|UP_SINGLE_PRESS|UP_LONG_PRESS",
            "com.tdtech.action.KEYEVENT_|PTT_DOWN|PTT_UP|MEDIA_RECORD_DOWN|MEDIA_RECORD_LONG_PRESS|MEDIA_RECORD_UP"
                    + "|CAMERA_DOWN|CAMERA_LONG_PRESS|CAMERA_UP|AUDIO_RECORD_DOWN|AUDIO_RECORD_UP|IMP_DOWN"
                    + "|IMP_LONG_PRESS|IMP_UP|FUNCTION_DOWN|FUNCTION_LONG_PRESS",
            "com.pwithe.app.key.event.|Action",
            "com.hikvision.keyevent.|PPTConn|PPTDisConn|ALARM|RECORD|CAPTURE|AUDIO|RECORD_LONG|AUDIO_LONG",
            "com.yl.|ptt.keydown|ptt.keyup|sos.alert|operate.imp|caution.light",
            "zzx_action_|record|capture|mic",
            "android.hardware.usb.action.|USB_DEVICE_ATTACHED"
    };

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     * MainView reaches the service through it.
     */
    static PocService instance;
    /**
     * Set and cleared by MainView itself. While it is null, refreshMainView does nothing.
     */
    static MainView mainView;

    final PocServer server = new PocServer();
    DeviceHandler deviceHandler;
    VideoRecoderManager videoRecoderManager;
    TextToSpeech textToSpeech;
    private Handler handler;
    private MyNotificationManager myNotificationManager;
    private UVCCameraManager uvcCameraManager;

    /** 1 groups, 2 members for a single call, 3 buddies. */
    public int ShowType = 1;
    /**
     * The member returned by server.login. A null value means offline, and GetId then gives 0.
     */
    PocServer.Member self;
    /**
     * The first group at start; only EnterGroup changes it.
     */
    PocServer.Group activeGroup;
    /**
     * The temporary group for a single call with selectedMember. While it is set, talk and SOS go
     * to it instead of activeGroup.
     */
    PocServer.Group tmpGroup;
    PocServer.Member selectedMember;
    /**
     * The last speaker reported by onSpeakerChanged, and below it that speaker's group. A speaker
     * id of 0 or less means nobody talks.
     */
    private int speakerId;
    private int speakerGroupId;
    /**
     * BatteryManager.EXTRA_STATUS from the last battery broadcast; 0 until one arrives.
     */
    private int lastBatteryStatus;
    /**
     * A percentage derived from level and scale; it reads 100 until the first broadcast.
     */
    private int batteryLevel = 100;

    /**
     * The recorder of the current push-to-talk turn, and below it that turn's file. Both are set
     * only when the floor is granted.
     */
    private MediaRecorder talkRecorder;
    private File talkFile;
    /**
     * Finished talk turns in the order they ended, newest last.
     */
    final List<File> talkRecords = new ArrayList<>();
    /**
     * -1 makes the next replay start at the newest record; every new talk record resets it.
     */
    private int replayStep = -1;
    /**
     * The stand-alone audio recording toggled by switchRecordAudio; it is non-null exactly while
     * that recording runs.
     */
    private MediaRecorder audioRecorder;
    /**
     * The last video started. It is kept after recording stops so that markImportantVideo can
     * still rename it.
     */
    private File videoFile;
    boolean flashOn;
    boolean laserOn;
    boolean nightVisionOn;
    /**
     * The alternating runnable while the warning lights run; null otherwise.
     */
    private Runnable warningLightTimer;

    private final BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The handler's boolean result is ignored; an unhandled action is simply dropped.
            deviceHandler.onReceive(intent.getAction(), context, intent);
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastBatteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 45 on scale 50 gives 90. With no level extra the level equals the
            // scale, which gives 100.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 / scale;
            stateChanged();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the final stateChanged reaches MainView.refresh, and refresh reads
        // the service through this field.
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        myNotificationManager = new MyNotificationManager(this);
        uvcCameraManager = new UVCCameraManager(this);
        videoRecoderManager = new VideoRecoderManager();
        textToSpeech = new TextToSpeech(this, status -> Log.i(TAG, "TextToSpeech:" + status));
        self = server.login(this);
        // With an empty group list, get(0) throws and the service does not finish starting.
        activeGroup = server.getGroups().get(0);
        // Assigned before the receivers are registered, because keyReceiver calls it without a
        // null check.
        deviceHandler = DeviceHandler.create(this);
        Log.i(TAG, "handler:" + deviceHandler.getClass().getSimpleName());
        IntentFilter filter = new IntentFilter();
        // Each entry's first part is a prefix that is joined to every later part. For example,
        // "com.zello.|ptt.down|ptt.up" adds com.zello.ptt.down and com.zello.ptt.up.
        for (String actions : KEY_ACTIONS) {
            String[] parts = actions.split("\\|");
            for (int i = 1; i < parts.length; i++) {
                filter.addAction(parts[0] + parts[i]);
            }
        }
        // Exported so that key broadcasts sent by system or vendor components outside this app are
        // delivered.
        registerReceiver(keyReceiver, filter, RECEIVER_EXPORTED);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state soon
        // after registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), RECEIVER_EXPORTED);
        deviceHandler.startInfraredLightTimer();
        stateChanged();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; onCreate then logs in again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // The receivers are removed first, so no key or battery broadcast reaches the handler
        // after it is released. Pending handler callbacks, such as the LED blink and the warning
        // lights, are dropped before instance is cleared.
        unregisterReceiver(keyReceiver);
        unregisterReceiver(batteryReceiver);
        deviceHandler.release();
        handler.removeCallbacksAndMessages(null);
        videoRecoderManager.release();
        textToSpeech.shutdown();
        instance = null;
        super.onDestroy();
    }

    /** The LEDs and the open view follow every change of talk, recording or battery. */
    private void stateChanged() {
        deviceHandler.updateLed();
        refreshMainView();
    }

    private void refreshMainView() {
        if (mainView != null) {
            mainView.refresh();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public int GetId() {
        return self == null ? 0 : self.id;
    }

    public boolean isOnLine() {
        return self != null;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public int getLastBatteryStatus() {
        return lastBatteryStatus;
    }

    public boolean isBatteryCharging() {
        return batteryLevel < 100;
    }

    @Override
    public void onSpeakerChanged(int groupId, int id) {
        // An end-of-talk report (id 0) for a group other than the shown speaker's group is
        // ignored, so a stop in one group does not clear a speaker shown for another. Any non-zero
        // id always replaces the current speaker.
        if (id == 0 && groupId != speakerGroupId) {
            return;
        }
        Log.i(TAG, "speaker:" + id + " in " + groupId);
        speakerId = id;
        speakerGroupId = groupId;
        stateChanged();
    }

    /** The group that talk goes to: the temp group while there is one, else the active group. */
    PocServer.Group talkGroup() {
        return tmpGroup != null ? tmpGroup : activeGroup;
    }

    public void OnStartPtt() {
        // On the first press in single-call mode with a member selected, the temp group is
        // created, so the floor request below goes to that call.
        if (isSingleCallMode() && selectedMember != null && tmpGroup == null) {
            enterTmpGroup();
        }
        // Only a granted floor starts a recording. If the recorder fails, talkRecorder stays null
        // and OnEndPtt adds nothing.
        if (server.requestFloor(talkGroup().id, GetId())) {
            talkFile = new File(directory("talk"), "TALK_" + System.currentTimeMillis() + ".m4a");
            talkRecorder = startAudioRecorder(talkFile);
        }
    }

    public void OnEndPtt() {
        if (talkRecorder != null) {
            stopAudioRecorder(talkRecorder);
            talkRecorder = null;
            // Only turns whose recorder actually started are added; the replay position then
            // restarts at this newest turn.
            talkRecords.add(talkFile);
            replayStep = -1;
        }
        // The floor is released in speakerGroupId, the group of the last reported speaker.
        server.releaseFloor(speakerGroupId, GetId());
    }

    /**
     * Each call steps one record further back through the newest number of talk records, from the
     * newest again after the oldest, and plays it.
     */
    public void playPreviousVoiceInNumber(int number) {
        // Example: with 5 records and number 3, replayStep goes 0, 1, 2, 0 and plays indexes 4, 3,
        // 2, 4. A number of 0 or an empty list plays nothing.
        int count = Math.min(number, talkRecords.size());
        if (count == 0) {
            return;
        }
        replayStep = (replayStep + 1) % count;
        File file = talkRecords.get(talkRecords.size() - 1 - replayStep);
        Log.i(TAG, "play:" + file.getName());
        // Each call makes its own player and stops no earlier one, so replays can overlap. A
        // player releases itself on completion, or here if setup fails.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "play:" + e.getMessage());
            player.release();
        }
    }

    private MediaRecorder startAudioRecorder(File file) {
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, then prepare and
            // start. On any failure the recorder is released and null is returned, which callers
            // treat as not recording.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            Log.i(TAG, "recording:" + file.getName());
            return recorder;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "record:" + e.getMessage());
            recorder.release();
            return null;
        }
    }

    private void stopAudioRecorder(MediaRecorder recorder) {
        try {
            // stop throws when no data was recorded yet, as after a very short press. The error is
            // logged and the recorder is released either way.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording:" + e.getMessage());
        }
        recorder.release();
    }

    private File directory(String type) {
        // The app's external files directory for the type is preferred. When it is unavailable, a
        // folder of that name under internal storage is used; the mkdirs result is not checked.
        File directory = getExternalFilesDir(type);
        if (directory == null) {
            directory = new File(getFilesDir(), type);
        }
        directory.mkdirs();
        return directory;
    }

    public void sendSOSData() {
        // Goes to the temp group during a single call, otherwise to the active group.
        server.reportSos(GetId(), talkGroup().id);
    }

    /** Enters the group at the position from 1; a position out of range enters nothing. */
    public void EnterGroup(int position) {
        List<PocServer.Group> groups = server.getGroups();
        // Positions count from 1, so position 1 is index 0.
        if (position < 1 || position > groups.size()) {
            Log.i(TAG, "no group at " + position);
            return;
        }
        activeGroup = groups.get(position - 1);
        // Also speaks the new group's name, flushing any speech already queued.
        voiceGroup(true);
        refreshMainView();
    }

    public void enterNextGroup() {
        List<PocServer.Group> groups = server.getGroups();
        // Example with 4 groups and the active group at index 3: (3+1)%4+1 = 1, which wraps to the
        // first group. If activeGroup is not in the list, indexOf gives -1 and the result is
        // position 1.
        EnterGroup((groups.indexOf(activeGroup) + 1) % groups.size() + 1);
    }

    public void enterPreviousGroup() {
        List<PocServer.Group> groups = server.getGroups();
        // Example with 4 groups and the active group at index 0: (0-1+4)%4+1 = 4, the last group.
        // Adding the size keeps the remainder from going negative.
        EnterGroup((groups.indexOf(activeGroup) - 1 + groups.size()) % groups.size() + 1);
    }

    public String GetActiveGroupName() {
        return activeGroup.name;
    }

    public boolean HasTmpGroup() {
        return tmpGroup != null;
    }

    private void enterTmpGroup() {
        tmpGroup = server.createTempGroup(GetId(), selectedMember.id);
        refreshMainView();
    }

    /** Leaves the temp group, back to the active group. */
    public void LeaveGroup() {
        if (tmpGroup != null) {
            // Any floor this member holds in the temp group is released before the group is ended;
            // talk then falls back to activeGroup.
            server.releaseFloor(tmpGroup.id, GetId());
            server.endTempGroup(tmpGroup.id);
            tmpGroup = null;
            refreshMainView();
        }
    }

    public void changeShowType(int type) {
        Log.i(TAG, "ShowType:" + type);
        ShowType = type;
        refreshMainView();
    }

    public boolean isSingleCallMode() {
        return ShowType == 2;
    }

    public void toggleSingleMode(int type) {
        // Leaving single-call mode also ends any temp call and announces the return to the active
        // group. From any other mode, the type passed in is switched on.
        if (isSingleCallMode()) {
            LeaveGroup();
            voice(getString(R.string.exitSingleCall) + "," + getString(R.string.enterGroup) + ":" + GetActiveGroupName(), true);
            changeShowType(1);
        } else {
            changeShowType(type);
        }
    }

    /** The members that the list shows: the active group's for a single call, else all buddies. */
    List<PocServer.Member> listedMembers() {
        // For a single call the group's member list is copied before self is removed from it.
        List<PocServer.Member> members = ShowType == 2 ? new ArrayList<>(activeGroup.members) : server.getMembers();
        members.remove(self);
        return members;
    }

    public void selectNextUser() {
        selectUser(1);
    }

    public void selectPreviousUser() {
        selectUser(-1);
    }

    private void selectUser(int step) {
        List<PocServer.Member> members = listedMembers();
        if (members.isEmpty()) {
            return;
        }
        int index = members.indexOf(selectedMember);
        if (index < 0) {
            // With no current selection, step 1 picks the first member and step -1 the last. For 3
            // members and step -1: (0-1+3)%3 = 2.
            index = step > 0 ? -1 : 0;
        }
        selectedMember = members.get((index + step + members.size()) % members.size());
        voice(selectedMember.name, true);
        refreshMainView();
    }

    /** In single-call mode with a member selected, a call with that member; else the member list. */
    public void singleCallOrShowUser() {
        if (isSingleCallMode() && selectedMember != null) {
            if (tmpGroup == null) {
                enterTmpGroup();
            }
        } else {
            changeShowType(2);
        }
    }

    public void voice(String text, boolean flush) {
        Log.i(TAG, "voice:" + text);
        // QUEUE_FLUSH drops speech already queued; QUEUE_ADD plays after it.
        textToSpeech.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, TAG);
    }

    public void voiceName(boolean flush) {
        voice(getString(R.string.namePrompt, self.name), flush);
    }

    public void voiceGroup(boolean flush) {
        voice(getString(R.string.groupPrompt, GetActiveGroupName()), flush);
    }

    public void voiceNameAndGroup(boolean flush) {
        voiceName(flush);
        // Only the name prompt may flush; the group prompt is queued after it, so both are heard.
        voiceGroup(false);
    }

    public void voiceBatery(boolean flush) {
        voice(getString(R.string.batteryPrompt, batteryLevel), flush);
    }

    public void voiceNetworkState(boolean flush) {
        voice(getString(AndroidUtil.isNetWorkConnected(this) ? R.string.networkConnected : R.string.networkDisconnected), flush);
    }

    /** Who talks in which group; "" while nobody talks. */
    public String getTalkInfo() {
        if (speakerId <= 0) {
            return "";
        }
        // Names are looked up on the server by id at each call.
        return getString(R.string.talkInfo, server.getMember(speakerId).name, server.getGroup(speakerGroupId).name);
    }

    public MyNotificationManager getMyNotificationManager() {
        return myNotificationManager;
    }

    public MainView getMainView() {
        return mainView;
    }

    public UVCCameraManager getUVCCameraManager() {
        return uvcCameraManager;
    }

    public void takePhoto() {
        videoRecoderManager.takePhoto(new File(directory(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Ends photo capture and frees the camera, unless a video is being recorded. */
    public void endTakePhoto() {
        // While a video records, the camera stays open, because recording depends on it.
        if (!isRecordingVideo()) {
            videoRecoderManager.release();
        }
    }

    public void switchRecordVideo() {
        // After stopping, videoFile is kept for markImportantVideo. If startRecord fails,
        // isRecordingVideo stays false and the next call tries to start again.
        if (isRecordingVideo()) {
            videoRecoderManager.stopRecord();
        } else {
            videoFile = new File(directory(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
            videoRecoderManager.startRecord(videoFile);
        }
        stateChanged();
    }

    public boolean isRecordingVideo() {
        return videoRecoderManager.isRecording();
    }

    public void switchRecordAudio() {
        // A null recorder from a failed start leaves this in the not-recording state, so the next
        // call tries again.
        if (audioRecorder != null) {
            stopAudioRecorder(audioRecorder);
            audioRecorder = null;
        } else {
            audioRecorder = startAudioRecorder(new File(directory(Environment.DIRECTORY_MUSIC), "AUD_" + System.currentTimeMillis() + ".m4a"));
        }
        stateChanged();
    }

    public boolean isRecordingAudio() {
        return audioRecorder != null;
    }

    public void switchUploadVideo() {
        server.switchUpload(GetId());
    }

    /** Marks the video being recorded, or else the last one, as important in its file name. */
    public void markImportantVideo() {
        // A name that already carries the prefix is skipped, so repeated presses do not stack
        // "IMP_" prefixes.
        if (videoFile == null || videoFile.getName().startsWith("IMP_")) {
            return;
        }
        // On success, videoFile follows the new name, so later calls see the prefix.
        File marked = new File(videoFile.getParentFile(), "IMP_" + videoFile.getName());
        if (videoFile.renameTo(marked)) {
            Log.i(TAG, "important:" + marked.getName());
            videoFile = marked;
        } else {
            Log.e(TAG, "cannot mark " + videoFile.getName());
        }
    }

    public void switchFlash() {
        // Only the local flag flips; the handler's result is ignored, so the flag can differ from
        // the hardware.
        flashOn = !flashOn;
        deviceHandler.setFlash(flashOn ? 1 : 0);
    }

    public void switchLaser() {
        laserOn = !laserOn;
        deviceHandler.setLaser(laserOn ? 1 : 0);
    }

    public void switchNightVision() {
        if (nightVisionOn) {
            closeNightVision(true);
        } else {
            openNightVision(true);
        }
    }

    /** save: store the NightVision setting (0 off, 1 on, 2 automatic) as on. */
    public void openNightVision(boolean save) {
        setNightVision(true, save);
    }

    public void closeNightVision(boolean save) {
        setNightVision(false, save);
    }

    private void setNightVision(boolean on, boolean save) {
        nightVisionOn = on;
        deviceHandler.setNightVision(on ? 1 : 0);
        if (save) {
            // Stores 1 or 0, so this path never writes the automatic value 2.
            AndroidUtil.saveSharedPreferences(this, "NightVision", on ? 1 : 0);
        }
    }

    /**
     * Starts the warning lights, red and blue by turns every 500 ms, or stops them, both off.
     */
    public void switchWarningLightTimer() {
        if (warningLightTimer != null) {
            // Stopping turns both lights off, so neither stays lit from the last tick.
            handler.removeCallbacks(warningLightTimer);
            warningLightTimer = null;
            deviceHandler.setRedWarningLight(0);
            deviceHandler.setBlueWarningLight(0);
            return;
        }
        warningLightTimer = new Runnable() {
            @Override
            public void run() {
                // The colours swap by asking the handler which one is lit. With the plain
                // DeviceHandler, which always reports red as off, each tick sets red on.
                if (deviceHandler.isRedWarningLightOn()) {
                    deviceHandler.setRedWarningLight(0);
                    deviceHandler.setBlueWarningLight(1);
                } else {
                    deviceHandler.setBlueWarningLight(0);
                    deviceHandler.setRedWarningLight(1);
                }
                handler.postDelayed(this, 500);
            }
        };
        // Runs the first tick at once. It then reposts itself every 500 ms until this method or
        // onDestroy removes it.
        warningLightTimer.run();
    }

    boolean isWarningLightOn() {
        return warningLightTimer != null;
    }

    public void ShutDownForSystem() {
        // Asks the system shutdown screen to shut down without confirming. NEW_TASK is needed
        // because a service has no task to start an activity in.
        Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
