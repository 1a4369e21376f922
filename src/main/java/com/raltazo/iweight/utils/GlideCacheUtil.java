package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide图片缓存清理：内存缓存在主线程清，磁盘缓存在子线程清
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    public void clearImageAllCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(context).clearDiskCache();
                    } catch (Exception e) {
                        L.e("GlideCacheUtil", "clearDiskCache: " + e);
                    }
                }
            }).start();
        } catch (Exception e) {
            L.e("GlideCacheUtil", "clearImageAllCache: " + e);
        }
    }
}
