// Stand-in for ShareSDK (a share service, served by no registry): no social network is reached;
// the platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
