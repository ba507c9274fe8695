/*
 * A launcher activity that shows the service's state as plain text and passes hardware keys to it.
 * onCreate publishes itself in PocService.mainView, starts the service and asks for microphone,
 * camera and notification permissions. The service then calls refresh back whenever its state
 * changes. Key events go first to the service's device handler, and reach the activity only when
 * the handler declines them or the service is not running.
 */
package com.jaltatix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import poc.server.PocServer;

/**
 * The launcher screen: it starts the service, hands the hardware keys to the device handler and
 * shows the list of the current show type, the current entry marked.
 */
public class MainView extends Activity {

    private TextView listText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listText = new TextView(this);
        setContentView(listText);
        // The service redraws the screen only through this static field, so it has to be set for
        // refresh calls from the service to reach this view.
        PocService.mainView = this;
        startService(new Intent(this, PocService.class));
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.POST_NOTIFICATIONS}, 0);
        // Returns at once when the service does not exist yet, which is the usual case on a first
        // launch, because startService runs the service's onCreate later on the main thread.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // A newer instance of this activity may already have replaced the reference, and clearing
        // it here would stop refreshes from reaching that instance.
        if (PocService.mainView == this) {
            PocService.mainView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PocService service = PocService.instance;
        if (service != null && service.deviceHandler.handleKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public VideoRecoderManager getVideoRecoderManager() {
        return PocService.instance == null ? null : PocService.instance.videoRecoderManager;
    }

    void refresh() {
        PocService service = PocService.instance;
        if (service == null) {
            return;
        }
        // The talk line comes first and is empty while nobody talks. After it comes one line per
        // group for ShowType 1, or one line per listed member for any other type, with "> "
        // marking the active group or selected member by reference identity.
        StringBuilder text = new StringBuilder(service.getTalkInfo());
        if (service.ShowType == 1) {
            for (PocServer.Group group : service.server.getGroups()) {
                text.append('\n').append(group == service.activeGroup ? "> " : "  ").append(group.name);
            }
        } else {
            for (PocServer.Member member : service.listedMembers()) {
                text.append('\n').append(member == service.selectedMember ? "> " : "  ").append(member.name);
            }
        }
        listText.setText(text);
    }
}
