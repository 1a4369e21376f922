package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's WechatMoments platform (the share/sign-in service can't be had here): its name. */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
