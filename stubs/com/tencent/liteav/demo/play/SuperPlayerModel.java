// Stand-in for the video player kit (served by no registry), handing playback on to Android's VideoView:
// what to play.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url;
}
