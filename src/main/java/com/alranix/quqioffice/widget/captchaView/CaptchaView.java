/*
 * Hosts a captcha page in a WebView inside a hidden frame and turns the page's result navigation
 * into listener calls. Every constructor ends in init, which inflates the layout, configures the
 * WebView and installs a client that toggles the loading indicator and intercepts the result URL.
 * Callers set a listener, then call loadCaptcha to show the view and load the page. A result
 * triggers onSuccess or onError, and reset then hides the view and blanks the page. release
 * destroys the WebView.
 */
package com.alranix.quqioffice.widget.captchaView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirevio.library.widget.NewLoadingView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.CookieHelper;

public class CaptchaView extends FrameLayout {

    private WebView webView;
    private NewLoadingView loadingView;

    /**
     * May be null. Each callback checks it first, so a result with no listener only resets the
     * view.
     */
    private CaptchaListener listener;

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public CaptchaView(@NonNull Context context) {
        this(context, null);
    }

    public CaptchaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Hides the view, stops any load and loads a blank page so the solved captcha does not stay in
     * the WebView while it is hidden.
     */
    private void reset() {
        setVisibility(View.GONE);
        if (null != webView) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }
    }

    public void init(Context context) {
        setVisibility(View.GONE);
        // Inflated without a parent and attached with addView at the end of init, after the
        // WebView is configured.
        ViewGroup rootView = (ViewGroup) inflate(context, R.layout.catpcha_layout, null);
        webView = rootView.findViewById(R.id.web_view);
        // Color 0 is fully transparent, so whatever is behind the frame shows through the page.
        webView.setBackgroundColor(0);
        loadingView = rootView.findViewById(R.id.loading);
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);//禁止字体缩放
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 JavaScript 功能
        webSettings.setJavaScriptEnabled(true);
        // Sends the session's user agent string with page requests.
        webSettings.setUserAgentString(SessionManager.getInstance().getUserAgent());

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Prepares the WebView's cookies through the helper before loadCaptcha can load the page.
        CookieHelper.initWebViewCookies(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handles the page's result navigation, which carries ret, appid, randstr and
                // ticket as query parameters. A ret of 0 reports onSuccess with the other three,
                // and other values report onError.
                if (url.startsWith("app://operate/tencentCaptchaResult")) {
                    Uri uri = Uri.parse(url);
                    if(uri != null){
                        if(AppUtils.parseIntSafe(uri.getQueryParameter("ret")) == 0){
                            if(listener != null){
                                listener.onSuccess(uri.getQueryParameter("appid"), uri.getQueryParameter("randstr"), uri.getQueryParameter("ticket"));
                            }
                        }else if (listener != null) {
                            listener.onError();
                        }
                        // Reset runs after either callback, so the listener receives the result
                        // before the view hides.
                        reset();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        addView(rootView);
    }

    /**
     * Visibility is set first so the indicator shown by onPageStarted can be seen. The page URL is
     * built from the current API host.
     */
    public void loadCaptcha() {
        setVisibility(VISIBLE);
        if (null != webView) {
            webView.loadUrl(ApiUrl.getHost() + "/p/appCaptcha.html");
        }
    }

    public CaptchaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * After this the WebView is destroyed and must not be loaded again.
     */
    public void release() {
        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
