/*
 * Declares a type that is constructed from a screen, a live camera view and an RTMP URL.
 */
package com.solrilix.live;

import android.app.Activity;

import me.lake.librestreaming.ws.StreamLiveCameraView;

public class LiveUI {
    public LiveUI(Activity activity, StreamLiveCameraView liveCameraView, String rtmpUrl) {
    }
}
