package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK's PushManager (the push service can't be had here). startWork
 * binds this install with a generated user id and channel id; the tag calls keep the tags of this
 * install. Every call answers the way the SDK does: through a broadcast to the app's
 * PushMessageReceiver (PushMessageReceiver.ACTION_RECEIVE with the extra "method").
 */
public class PushManager {
    static final String METHOD_BIND = "method_bind";
    static final String METHOD_UNBIND = "method_unbind";
    static final String METHOD_SET_TAGS = "method_set_tags";
    static final String METHOD_DEL_TAGS = "method_del_tags";
    static final String METHOD_LIST_TAGS = "method_listtags";
    /** Error code of a call made before a successful startWork, or with no api key. */
    static final int ERROR_NOT_BOUND = 30607;

    private static String userId;
    private static String channelId;
    private static final Set<String> tags = new LinkedHashSet<String>();

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        Intent intent = result(context, METHOD_BIND, 0);
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra("error", ERROR_NOT_BOUND);
        } else {
            if (userId == null) {
                userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1000000000000000000L);
                channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 10000000000000000L);
            }
            intent.putExtra("app_id", String.valueOf(Math.abs(apiKey.hashCode())));
            intent.putExtra("user_id", userId);
            intent.putExtra("channel_id", channelId);
        }
        context.sendBroadcast(intent);
    }

    /** Location-based pushes: nothing to do without the service. */
    public static void enableLbs(Context context) {
    }

    public static synchronized void setTags(Context context, List<String> list) {
        Intent intent = result(context, METHOD_SET_TAGS, userId == null ? ERROR_NOT_BOUND : 0);
        if (userId != null) {
            tags.addAll(list);
            intent.putStringArrayListExtra("tags", new ArrayList<String>(list));
            intent.putStringArrayListExtra("fail_tags", new ArrayList<String>());
        } else {
            intent.putStringArrayListExtra("tags", new ArrayList<String>());
            intent.putStringArrayListExtra("fail_tags", new ArrayList<String>(list));
        }
        context.sendBroadcast(intent);
    }

    public static synchronized void delTags(Context context, List<String> list) {
        Intent intent = result(context, METHOD_DEL_TAGS, userId == null ? ERROR_NOT_BOUND : 0);
        ArrayList<String> done = new ArrayList<String>();
        ArrayList<String> failed = new ArrayList<String>();
        for (String tag : list) {
            (userId != null && tags.remove(tag) ? done : failed).add(tag);
        }
        intent.putStringArrayListExtra("tags", done);
        intent.putStringArrayListExtra("fail_tags", failed);
        context.sendBroadcast(intent);
    }

    /** Answers the tags of this install, or none (null) when it has none. */
    public static synchronized void listTags(Context context) {
        Intent intent = result(context, METHOD_LIST_TAGS, userId == null ? ERROR_NOT_BOUND : 0);
        if (!tags.isEmpty()) {
            intent.putStringArrayListExtra("tags", new ArrayList<String>(tags));
        }
        context.sendBroadcast(intent);
    }

    private static Intent result(Context context, String method, int error) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error", error);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        return intent;
    }
}
