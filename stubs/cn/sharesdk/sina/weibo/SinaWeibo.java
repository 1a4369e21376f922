package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's SinaWeibo platform (the share/sign-in service can't be had here): its name. */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
