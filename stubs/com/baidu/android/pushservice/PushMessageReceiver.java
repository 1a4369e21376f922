/*
 * Routes each broadcast by its action to one abstract callback and reads that callback's arguments
 * from the intent's extras. Results of PushManager calls are split again by the "method" extra. An
 * action or method it doesn't know is dropped without any callback. An absent "error" extra reads
 * as 0, and absent tag lists reach the callbacks as null.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's receiver (the push service can't be had here): an abstract
 * BroadcastReceiver that hands its own broadcasts, sent by the PushManager stand-in or by a run
 * that plays the push server, to the callbacks the app overrides.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** Results of PushManager calls; the extra "method" names the call. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A pass-through message: extras "message" and "custom_content". */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** A notification: extras "title", "description", "custom_content". */
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra("method");
            int error = intent.getIntExtra("error", 0);
            String requestId = intent.getStringExtra("request_id");
            List<String> tags = intent.getStringArrayListExtra("tags");
            List<String> failTags = intent.getStringArrayListExtra("fail_tags");
            if (PushManager.METHOD_BIND.equals(method)) {
                onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if (PushManager.METHOD_UNBIND.equals(method)) {
                onUnbind(context, error, requestId);
            } else if (PushManager.METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, error, tags, failTags, requestId);
            } else if (PushManager.METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, error, tags, failTags, requestId);
            } else if (PushManager.METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, error, tags, requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);
}
