// Stand-in for ShareSDK (a share service, served by no registry): no social network is reached;
// the platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
