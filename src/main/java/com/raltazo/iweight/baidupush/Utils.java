/*
 * Static helpers for the push code: reading one manifest meta-data value, splitting a
 * comma-separated tag string, and storing the bind flag in the app's shared preferences file.
 */
package com.raltazo.iweight.baidupush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.raltazo.iweight.entity.StringConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送用的小工具：读取manifest里的api_key，日志缓存，tag字符串拆分，绑定状态
 */
public class Utils {
    /** MyPushMessageReceiver里累积的推送日志 */
    public static String logStringCache = "";

    /** 读取application下的meta-data，读不到时返回null */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // metaData is null when the application declares no meta-data, and getString gives
            // null for a missing key.
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "a,b , c" -> [a, b, c]，空项跳过 */
    public static List<String> getTagsList(String originalText) {
        List<String> tags = new ArrayList<String>();
        // Example: "a,,b , " splits into "a", "", "b " and " "; the blanks are dropped and the
        // rest trimmed, giving [a, b]. A null argument throws.
        for (String tag : originalText.split(",")) {
            if (tag.trim().length() > 0) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }

    /** 记录是否已绑定推送 */
    public static void setBind(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // commit() returns only after the value is written.
        sp.edit().putBoolean("bind_flag", flag).commit();
    }
}
