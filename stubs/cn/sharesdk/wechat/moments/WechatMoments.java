// Stand-in for ShareSDK (a share service, served by no registry): no social network is reached;
// the platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
