// Stand-in for the video player kit (served by no registry), handing playback on to Android's VideoView:
// the player's global settings.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();
    public boolean enableFloatWindow = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
