/*
 * Acts as a Glide target that receives a downloaded image as a File. It logs each lifecycle
 * callback and writes the file path when the resource is ready, without displaying anything or
 * keeping state.
 */
package com.raltazo.iweight.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class DownloadImageTarget implements Target<File> {
    private static final String TAG="DownloadImageTarget";
    @Override
    public void onStart() {
        Log.w(TAG,"onStart");
    }

    @Override
    public void onStop() {
        Log.w(TAG,"onStop");
    }

    @Override
    public void onDestroy() {
        Log.w(TAG,"onDestroy");
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        Log.w(TAG,"onLoadStarted");
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        Log.w(TAG,"onLoadFailed");
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        Log.w(TAG,resource.getPath());
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        Log.w(TAG,"onLoadCleared");
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Reports SIZE_ORIGINAL for both dimensions, so Glide keeps the source size because there
        // is no view to measure.
        cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    /**
     * The request is not stored, so getRequest always returns null to Glide.
     */
    @Override
    public void setRequest(Request request) {

    }

    @Override
    public Request getRequest() {
        return null;
    }
}
