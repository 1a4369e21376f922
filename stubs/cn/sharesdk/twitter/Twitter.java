package cn.sharesdk.twitter;

/** Stand-in for ShareSDK's Twitter platform (the share/sign-in service can't be had here): its name. */
public class Twitter {
    public static final String NAME = "Twitter";
}
