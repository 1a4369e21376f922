package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (the share/sign-in service can't be had here). A share posts
 * the params when they hold something to post (a text, or an image file that exists) and reports
 * onComplete, else onError. showUser signs in with a user id and name generated for this install
 * and platform, reported to the listener as "id", "nickname" and "icon".
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private String userId;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (userId == null) {
            userId = name.toLowerCase() + Long.toHexString(System.nanoTime());
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", userId);
        res.put("nickname", name + " user " + userId.substring(userId.length() - 4));
        res.put("icon", "");
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        boolean hasImage = params.imagePath != null && new File(params.imagePath).isFile();
        if (hasImage || (params.text != null && params.text.length() > 0)) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", Long.toHexString(System.nanoTime()));
            listener.onComplete(this, ACTION_SHARE, res);
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        }
    }

    /** What is posted: set by OnekeyShare, then changed by its ShareContentCustomizeCallback. */
    public static class ShareParams {
        String title;
        String text;
        String imagePath;
        String url;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
