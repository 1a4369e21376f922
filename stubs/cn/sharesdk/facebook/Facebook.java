package cn.sharesdk.facebook;

/** Stand-in for ShareSDK's Facebook platform (the share/sign-in service can't be had here): its name. */
public class Facebook {
    public static final String NAME = "Facebook";
}
