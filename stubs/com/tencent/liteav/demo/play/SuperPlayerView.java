// Stand-in for the video player kit (served by no registry), handing playback on to Android's VideoView:
// the player view. Play state 1 is playing, 2 stopped; play mode 1 is window, 3 float (none here).
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class SuperPlayerView extends FrameLayout {
    private final VideoView videoView;
    private int playState = 2;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void playWithModel(SuperPlayerModel model) {
        Log.i("SuperPlayerView", "play " + model.url);
        videoView.setVideoURI(Uri.parse(model.url));
        videoView.start();
        playState = 1;
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.start();
    }

    public void resetPlayer() {
        videoView.stopPlayback();
        playState = 2;
    }

    public void release() {
        videoView.suspend();
    }

    public int getPlayMode() {
        return 1;
    }

    public int getPlayState() {
        return playState;
    }
}
