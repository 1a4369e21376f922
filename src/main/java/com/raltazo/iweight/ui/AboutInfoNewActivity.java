/*
 * Shows one of five web pages in a full-screen WebView, picked by an int extra that indexes two
 * parallel arrays of addresses and title strings. onCreate reads that index, then initViews sets
 * the action-bar title from it, initWebView installs the settings and both clients, and
 * showWebView loads the address. After each finished load the WebViewClient calls the page's
 * JavaScript setVersion with the app's version text, and the WebChromeClient drives the progress
 * bar. The activity blanks the page in onStop and reloads the starting address in onRestart.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;

public class AboutInfoNewActivity extends Activity implements
		View.OnClickListener {

    /**
     * Intent key whose value must be one of the EXTRA_HTML_* indices 0..4, since onCreate uses it
     * directly as an array index.
     */
    public static final String EXTRA_HTML = "EXTRA_HTML";
    public static final int EXTRA_HTML_INTRODUCE = 0;
    public static final int EXTRA_HTML_TEAM = 1;
    public static final int EXTRA_HTML_INFO = 2;
    public static final int EXTRA_HTML_VIDEO = 3;
    public static final int EXTRA_HTML_US = 4;
    public static final String HTML_INTRODUCE = "http://www.rabbitpre.com/m/j2Mnmma";
    public static final String HTML_TEAM = "http://www.rabbitpre.com/m/qaiFJ3rqt";
    public static final String HTML_INFO = "http://www.vendor.example/m/index.html";
    public static final String HTML_VIDEO = "http://www.vendor.example/m/list.php?tid=2";
    public static final String HTML_US = "file:///android_asset/about/index.html";

    /**
     * HTML_ARR and TITLE_ARR are parallel and ordered like the EXTRA_HTML_* constants:
     * EXTRA_HTML_TEAM (1) selects the second address and R.string.right_slide_team as title.
     */
    private static final String[] HTML_ARR = {HTML_INTRODUCE, HTML_TEAM, HTML_INFO, HTML_VIDEO, HTML_US};
    private static final int[] TITLE_ARR = {R.string.right_slide_introduce, R.string.right_slide_team,
            R.string.right_slide_info, R.string.right_slide_video, R.string.about_info};

    private WebView webView;
    private View main_actionbar;
    private LinearLayout ll_actionbar_back;
    private ImageView iv_actionbar_back;
    private TextView tv_actionbar_title;
    private String url;
    private ProgressBar pb_html;
    /**
     * Holds 4 (the bundled asset page) until onCreate reads the extra.
     */
    private int extraHtmlType = EXTRA_HTML_US;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注意：因为要隐藏 title bar，必须在 setContentView 方法之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_info_custom);

        // A missing extra falls back to EXTRA_HTML_US, so url becomes the local asset page.
        extraHtmlType = getIntent().getIntExtra(EXTRA_HTML, EXTRA_HTML_US);
        url = HTML_ARR[extraHtmlType];

        // initWebView needs the webView found by initViews, and loading comes last so both clients
        // are installed before the first request.
        initViews();
        initWebView();
        showWebView();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        pb_html = (ProgressBar) findViewById(R.id.pb_html);
        main_actionbar = findViewById(R.id.main_actionbar);
        main_actionbar.setBackgroundColor(getResources().getColor(R.color.theme_color_dark));

        tv_actionbar_title = (TextView) findViewById(R.id.main_actionbar)
                .findViewById(R.id.actionbar_title);
        tv_actionbar_title.setText(TITLE_ARR[extraHtmlType]);

        ll_actionbar_back = (LinearLayout) findViewById(R.id.main_actionbar).findViewById(
                R.id.ll_actionbar_back);
        iv_actionbar_back = (ImageView) findViewById(R.id.main_actionbar).findViewById(
                R.id.actionbar_back);
        ll_actionbar_back.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 设置WebView支持的缩放大小相当于浏览器的缩放比例，而不是缩放指定sp或者dp的大小
        webSettings.setUseWideViewPort(true);
        // 让该WebView自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // 开启比列缩放
        webSettings.setSupportZoom(true);
        // 设置渲染模式
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Loading the requested address in this same view and returning true keeps link navigation
        // inside this WebView instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成后把版本号传给页面中的js
                String vername = UtilsSundry.getVerName(AboutInfoNewActivity.this);
                String version = getResources().getString(R.string.currentversion);
                // Runs after every finished load, so the version is pushed again on each
                // navigation; the argument is the currentversion string directly followed by the
                // version name.
                webView.loadUrl("javascript:setVersion('" + version + vername + "')");
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0..100; at 100 the bar hides, and any lower value shows it again,
                // so a link or the reload from onRestart brings the bar back.
                pb_html.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_html.setVisibility(View.GONE);
                } else if (pb_html.getVisibility() == View.GONE) {
                    pb_html.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showWebView() {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ll_actionbar_back)) {
            // 返回按钮
            iv_actionbar_back.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.iv_btn_clicked));
            // finish runs right after the click animation starts.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Replacing the page stops its scripts and media while the activity is not visible;
        // onRestart loads it again.
        webView.loadUrl("about:blank");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads the address chosen in onCreate, so any page the user navigated to inside the view
        // is replaced by the starting page.
        showWebView();
    }
}
