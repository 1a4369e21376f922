package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's one-key share (the share service can't be had here; it has no platform
 * list to show). show() builds the params, lets the customize callback change them, and shares on
 * the platform set (Wechat when none is), reporting to the callback listener.
 */
public class OnekeyShare {
    private String platform;
    private String title;
    private String imagePath;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Authorizing through the web instead of an installed app: the same here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /** Sharing without an edit page: the only way here. */
    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform == null ? Wechat.NAME : platform);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
