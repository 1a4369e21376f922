/*
 * Gives one shared instance whose clear call empties Glide's memory cache on the calling thread
 * and then starts a new thread for the disk cache, so the call returns before the disk is cleared.
 */
package com.raltazo.iweight.utils;

import android.content.Context;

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
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
