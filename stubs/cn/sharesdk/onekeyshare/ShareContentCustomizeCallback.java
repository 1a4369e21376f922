package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK's hook that changes a share's content for one platform. */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
