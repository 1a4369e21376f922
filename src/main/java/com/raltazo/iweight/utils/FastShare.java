/*
 * Opens a one-key share panel for the app. It first makes sure a copy of the launcher icon exists
 * in the storage cache. It then fills OnekeyShare with a title, image, links, site and comment
 * taken from string resources, adjusts the content per platform in a callback, and shows the panel
 * with the given context.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;

import java.io.File;
import java.io.IOException;

/**
 * 快速分享功能
 */
public class FastShare {

    public static void share(final Context context){
        File shareImage = new File(StringConstant.LOCATION_STORAGE_CACHE+"ic_launcher.png");
        // The icon is written only once, and later calls reuse the cached file.
        if(!shareImage.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            try {
                UtilsSundry.saveBitmapToFile(bitmap, shareImage.getAbsolutePath());
            } catch (IOException e) {
                // A failed save is reported only when L.isDebug is set. Sharing still continues,
                // and setImagePath below points at the path even though no file may exist there.
                if(L.isDebug)
                    Toast.makeText(context,"保存ic_launcher失败",Toast.LENGTH_SHORT).show();
            }
        }

        // 在自动授权时禁用SSO方式
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(context.getString(R.string.app_name));

        oks.setImagePath(shareImage.getAbsolutePath());

        oks.setTitleUrl(context.getResources().getString(R.string.share_setTitleUrl));//设置标题的链接网址
        oks.setComment(context.getResources().getString(R.string.share_setComment));//设置评论
        oks.setSite(context.getString(R.string.share_setSite));//设置分享的来源网站
        oks.setSiteUrl(context.getString(R.string.share_setSiteUrl));//设置来源网站的地址

        // 微信和朋友圈以网页形式分享，其他平台只分享文字
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // WeChat Moments gets a title, text, webpage type and URL. WeChat chat gets the
                // same without a title. Every other platform only has its text replaced with
                // share_setText and keeps the values set above.
                if(WechatMoments.NAME.equals(platform.getName()) || Wechat.NAME.equals(platform.getName())){
                    if (WechatMoments.NAME.equals(platform.getName())) {
                        String text = context.getString(R.string.share_setTextOnly);
                        paramsToShare.setTitle(text);
                        paramsToShare.setText(text);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
                    }else if (Wechat.NAME.equals(platform.getName())){
                        String text = context.getString(R.string.share_setTextOnly);
                        paramsToShare.setText(text);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(context.getResources().getString(R.string.share_setUrl));
                    }
                }else{
                    String text = context.getString(R.string.share_setText);
                    paramsToShare.setText(text);
                }
            }
        });

        // 启动分享GUI
        oks.setSilent(true);
        oks.show(context);
    }
}
