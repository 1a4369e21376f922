package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's one-key share (the share service can't be had here; it has no platform
 * list to show). show() builds the params, lets the customize callback change them, and shares on
 * the platform set (Wechat when none is), reporting to the callback listener; with no callback it
 * shows the outcome itself, as the share service does, with the app's ssdk_oks_share_* strings.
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

    public void show(final Context context) {
        Platform target = ShareSDK.getPlatform(platform == null ? Wechat.NAME : platform);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback != null ? callback : new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast(context, "ssdk_oks_share_completed");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                toast(context, "ssdk_oks_share_failed");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(context, "ssdk_oks_share_canceled");
            }
        });
        target.share(params);
    }

    private static void toast(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }
}
