// Stand-in for ShareSDK (a share service, served by no registry): no social network is reached;
// the platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
