package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's Wechat platform (the share/sign-in service can't be had here): its name. */
public class Wechat {
    public static final String NAME = "Wechat";
}
