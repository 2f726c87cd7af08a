package com.solrilix.live;

import android.app.Activity;

import me.lake.librestreaming.ws.StreamLiveCameraView;

public class LiveUI {
    private Activity activity;
    private StreamLiveCameraView liveCameraView;
    private String rtmpUrl;

    public LiveUI(Activity activity, StreamLiveCameraView liveCameraView, String rtmpUrl) {
        this.activity = activity;
        this.liveCameraView = liveCameraView;
        this.rtmpUrl = rtmpUrl;
    }
}
