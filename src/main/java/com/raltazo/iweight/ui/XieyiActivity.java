/*
 * Displays a bundled HTML agreement page in a WebView with a horizontal progress bar.
 * MyWebChromeClient receives load progress and forwards it to handler as a message with code 200,
 * and handler sets the bar; the client's other callbacks only log. The back area in the title bar
 * closes the activity.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

public class XieyiActivity extends Activity {

    LinearLayout ll_actionbar_back;
    LinearLayout rootView;

    WebView webView;
    ProgressBar progressBar_horizontal;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        L.i("bczweb","oncreate");
        setContentView(R.layout.activity_yonghuxieyi);



        initView();
    }




    private void initView() {

        rootView= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_yonghuxieyi, null);

        webView= (WebView) findViewById(R.id.act_xieyi_webview);

        // Set before the page loads so that onProgressChanged reports this page's progress.
        webView.setWebChromeClient(new MyWebChromeClient());

        //设置网页支持JS
        webView.getSettings().setJavaScriptEnabled(true);

        //设置网页渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


        // The back control sits inside the included title layout, so it is looked up through that
        // view.
        ll_actionbar_back= (LinearLayout) findViewById(R.id.act_xieyi_title).findViewById(R.id.ll_actionbar_back);

        ll_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        progressBar_horizontal= (ProgressBar) findViewById(R.id.act_xieyi_progress_horizontal);
        // A maximum of 100 matches the 0 to 100 range that WebView reports in onProgressChanged.
        progressBar_horizontal.setMax(100);


        webView.loadUrl("file:///android_asset/yongh.html");




    }



    /**
     * Only onProgressChanged does work, by forwarding progress to handler; the other overrides log
     * and keep the default behavior.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private String TAG="MyWebChromeClient";
        public MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            L.i("bczweb",TAG+"onProgressChanged");

            // Progress is boxed as an Integer in obj with code 200, the only code handleMessage
            // acts on.
            Message msg=new Message();
            msg.what=200;
            msg.obj=newProgress;
            handler.sendMessage(msg);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.i("bczweb",TAG+"onReceivedTitle");
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            L.i("bczweb",TAG+"onReceivedIcon");
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
            L.i("bczweb",TAG+"onReceivedTouchIconUrl");
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
            L.i("bczweb",TAG+"onRequestFocus");
        }
    }


     /**
      * Created on the main thread during activity construction, so it handles messages on the UI
      * thread, where the progress bar may be updated.
      */
     private Handler handler=new Handler(){
         @Override
         public void handleMessage(Message msg) {

             switch (msg.what){
                 case 200:
                     // Unboxes the value sent by onProgressChanged; e.g. a newProgress of 45 sets
                     // the bar to 45 of 100.
                     int progress= (Integer) msg.obj;
                     progressBar_horizontal.setProgress(progress);
                     break;

             }
         }
     };


}
