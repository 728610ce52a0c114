package org.evrivel.zpsy.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.eventbus.EventBusUtils;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.network.ApiPath;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.NetworkUtils;

public class WebViewFragment extends BaseFragment {
    /**
     * Argument keys read in initView.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    /**
     * Set to an empty string in initView when no title is given. That empty value lets the page's
     * own title fill the toolbar.
     */
    protected String mTitle;
    private String mUrl;
    private WebView webView;
    private ProgressBar bar;


    public static WebViewFragment getInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebViewFragment getInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getCustomView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_webview, null);
    }

    /**
     * Called from page JavaScript, which WebView runs off the UI thread, so the title change is
     * posted to the toolbar. The input is a JSON object of strings; {"pageTitle":"Home"} sets the
     * title to "Home". Parse failures are caught and printed.
     */
    @JavascriptInterface
    public void getNavigationBarInfo(String data) {
        if (isEmpty(data)) {
            return;
        }
        try {
            LL.e(">>>" + data);
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = gson.fromJson(data, stringStringMap);
            final String title = map.get("pageTitle");
            if (!isEmpty(title)) {
                tb.post(new Runnable() {
                    @Override
                    public void run() {
                        tb.setTitle(title);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void initData() {
        tb.mLeftTv.setVisibility(View.VISIBLE);
        if (!isEmpty(MyApp.getApp().getSess()) && isEvrivelHost(mUrl) && !mUrl.contains("token")) {
            if (mUrl.contains("?")) {
                mUrl += ("&token=" + MyApp.getApp().getSess());
            } else {
                mUrl += ("?token=" + MyApp.getApp().getSess());
            }
        }
        // the session token is kept out of the log
        int tokenIndex = mUrl == null ? -1 : mUrl.indexOf("token=");
        LL.e("url==" + (tokenIndex < 0 ? mUrl : mUrl.substring(0, tokenIndex)));
        // Without a network, nothing is loaded and nothing here retries.
        if (NetworkUtils.isNetworkAvailable(MyApp.getApp())) {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * The app's own pages: https on evrivel.com or its subdomains, or the API server's own address.
     */
    private static boolean isEvrivelHost(String url) {
        // A null URL becomes Uri.EMPTY, whose host is null, so it fails the check.
        Uri uri = url == null ? Uri.EMPTY : Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        // Lower-casing makes the host comparison case-insensitive.
        host = host.toLowerCase(Locale.US);
        return url.startsWith(ApiPath.getCRM())
                || ("https".equals(uri.getScheme()) && (host.equals("evrivel.com") || host.endsWith(".evrivel.com")));
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // Enables onLogin; onDestroy unregisters the fragment.
        EventBusUtils.register(this);
        tb.mLeftTv.setVisibility(View.VISIBLE);
        tb.mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        this.webView = (WebView) this.findViewById(R.id.webview);
        this.bar = (ProgressBar) findViewById(R.id.progress_bar);
        // WebChromeClient reports progress from 0 to 100.
        this.bar.setMax(100);
        // Arguments must be non-null here; both getInstance methods set them.
        mTitle = getArguments().getString(TITLE);
        mUrl = getArguments().getString(URL);

        mTitle = isEmpty(mTitle) ? "" : mTitle;

        tb.mMiddleTv.setText(mTitle);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                bar.setProgress(newProgress);
                // The bar is hidden at 100 and is not shown again by this code on later loads.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Used only when no title argument was given, and cut to 6 characters, so "Product
                // details" shows as "Produc".
                if (isEmpty(mTitle)) {
                    String temp;
                    if (title.length() > 6) {
                        temp = title.substring(0, 6);
                    } else {
                        temp = title;
                    }
                    tb.mMiddleTv.setText(temp);
                }
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret;
                if (url.equalsIgnoreCase("zpsy://login")) {
                    ret = true;
                    ActionUtils.gotoLoginActivity(getActivity());
                } else if (url.toLowerCase().startsWith("zpsy://comment")) {
                    Uri uri = Uri.parse(url);
                    String goodId = uri.getQueryParameter("id");
                    String pageType = uri.getQueryParameter("type");
                    ActionUtils.gotoCommentListActivity(getActivity(), goodId, pageType);
                    ret = true;
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }

                return ret;
            }
        });
        this.webView.getSettings().setDomStorageEnabled(true);
        // The bridge and the page scripts need JavaScript enabled.
        this.webView.getSettings().setJavaScriptEnabled(true);

        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        // Appends &platformParams={"platform":"android"} to the default user agent.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "&platformParams=" + new Gson().toJson(params));
        LL.e(webView.getSettings().getUserAgentString());
        // Exposes this fragment's @JavascriptInterface methods to the page as the object
        // AndroidAndIosObj.
        this.webView.addJavascriptInterface(this, "AndroidAndIosObj");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onLogin(UserDetailEntity entity) {
        initData();
    }

}
