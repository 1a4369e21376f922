package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (the share/sign-in service can't be had here). A share posts
 * the params when they hold something to post (a text, or an image file that exists) and reports
 * onComplete, else onError. showUser signs in as the one user of this platform here: an id and name
 * generated from the platform's name (so a second sign-in is the same account), reported to the
 * listener as "id", "nickname" and "icon".
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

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
        String userId = Long.toHexString(name.hashCode() & 0xffffffffL);
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", userId);
        res.put("nickname", name + " user " + userId);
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

    /**
     * What is posted: set by OnekeyShare, then changed by its ShareContentCustomizeCallback. Only
     * the text and the image decide whether a share goes through here.
     */
    public static class ShareParams {
        String text;
        String imagePath;

        public void setTitle(String title) {
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}
