/*
 * Shows a privacy-policy screen until the user agrees, and keeps the answer in the userinfo
 * SharedPreferences under haveAgree. onCreate goes straight to CarrotFantasy when the stored value
 * is true. Otherwise it loads the policy page online when checkNetConnection reports Network_OK,
 * and from app assets when it doesn't. Agreeing stores true, tears down the WebView and enters the
 * game; disagreeing stores false, finishes and ends the process. The static helpers act through
 * mContent, so they work only after onCreate has set it.
 */
package com.obdavex.carrot3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.StringUtils;

public class Agreement extends Activity {

    public static String _url;
    private static final String WEB_CACHE_PATH = "/webcache";
    private static final String ONLINE_POLICY_URL = "http://clientcdn.example/policy/index.html";
    private static final String LOCAL_POLICY_URL = "file:///android_asset/HtmlRes/private_policy.html";

    public static FrameLayout m_webLayout;
    public static WebView m_webView;
    private static WebSettings webSettings;

    /**
     * Set in onCreate before any static helper runs; enterGame, saveMessage, updateURL and
     * removeWebView all act through it.
     */
    public static Agreement mContent;

    private static Window window;

    private static ConnectivityManager connectivityManager;
    private static NetworkInfo networkInfo;

    /**
     * Result codes of checkNetConnection. The callers here test only for Network_OK, so every
     * negative code is handled the same way.
     */
    public final static int NetworkType_WAP = -5;

    public final static int Network_DISABLE = -1;
    public final static int Network_FAIL = -2;
    public final static int Network_NOINFO = -3;
    public final static int Network_EXCEPTION = -4;
    public final static int Network_OK = 1;

    /**
     * Stops and blanks the WebView, empties its layout, then drops both static references. The
     * null checks let it run even when the views were never created.
     */
    private static void resetWebView() {
        if (null != m_webView) {
            Log.d("Agreement----", " removeWebView  ");
            m_webView.stopLoading();
            m_webView.setWebViewClient(null);
            m_webView.clearHistory();
            m_webView.clearCache(true);
            m_webView.loadUrl("about:blank");
            // pauseTimers pauses timers for every WebView in the process, not only this one.
            m_webView.pauseTimers();
            m_webView = null;
        }

        if (null != m_webLayout) {
            m_webLayout.removeAllViews();
            m_webLayout = null;
        }
    }

    /**
     * Checks in this order: an exception gives Network_EXCEPTION, no active network gives
     * Network_NOINFO, and a network that isn't connected gives Network_DISABLE. Extra info
     * containing wap in any letter case gives NetworkType_WAP, and anything else gives Network_OK.
     * For example, extra info CMWAP lowercases to cmwap and yields -5.
     */
    public static int checkNetConnection(Context context) {

        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null)
                return Network_NOINFO;

            if (!networkInfo.isConnected()) {
                return Network_DISABLE;
            }

            // "wap" anywhere in the extra info, its start included, counts as WAP.
            if (!StringUtils.isEmpty(networkInfo.getExtraInfo())
                    && networkInfo.getExtraInfo().toLowerCase().indexOf("wap") >= 0) {
                return NetworkType_WAP;
            }
        } catch (Exception e) {
            return Network_EXCEPTION;
        }

        return Network_OK;
    }

    /**
     * Sleeps 150 ms on the calling thread, which is the UI thread from onCreate or the agree
     * button. It then starts CarrotFantasy and finishes this activity, so Back does not return to
     * the agreement.
     */
    private static void enterGame() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent ini = new Intent(mContent, CarrotFantasy.class);
        mContent.startActivity(ini);
        mContent.finish();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getSettingNote(Context ctx, String path, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(path, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Finishes the activity, then ends the whole process with exit status 0.
     */
    public static void removeWebView() {
        mContent.finish();
        System.exit(0);
        Log.d("Agreement", " removeWebView  ");
    }

    public static void saveMessage(String content) {
        Log.d("Agreement", "saveMessage");
        Map<String, String> map = new HashMap<String, String>();
        map.put("haveAgree", content);
        saveSettingNote(mContent, "userinfo", map);
    }

    /**
     * Stores every entry as a string and commits synchronously, so the value is written before
     * enterGame or System.exit follows.
     */
    public static void saveSettingNote(Context ctx, String path, Map<String, String> content) {
        SharedPreferences sp = ctx.getSharedPreferences(path, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Iterator iter = content.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            String key = entry.getKey();
            String va = entry.getValue();
            editor.putString(key, va);
        }
        editor.commit();
    }

    /**
     * Opens the link in an external viewer through ACTION_VIEW, and only when checkNetConnection
     * reports Network_OK. A bad URI or a missing handler throws into the empty catch, and nothing
     * opens.
     */
    public static void updateURL(String url) {
        Log.d("Agreement", "updateURL" + url);
        if (Agreement.checkNetConnection(mContent) != Agreement.Network_OK)
            return;

        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(uri);
            mContent.startActivity(it);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, with the screen kept on while this activity is shown.
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // set into notch
            final WindowManager.LayoutParams attrs = window.getAttributes();
            // From Android P (API 28) on, content extends into the display cutout, and the
            // navigation bar is hidden in immersive mode.
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);

            // set navi bar
            int flag = window.getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    ;
            window.getDecorView().setSystemUiVisibility(flag);
            window.getDecorView().requestFocus();
        }

        mContent = Agreement.this;

        // Only the exact string true skips the agreement; a stored false, or no value at all,
        // shows it again.
        String content = getSettingNote(mContent, "userinfo", "haveAgree");
        Log.d("Agreement", "init start  " + content);
        if (!TextUtils.isEmpty(content)) {
            if (content.equals("true")) {
                Log.d("Agreement---", "进入游戏");
                enterGame();
                return;
            }
        }

        setContentView(R.layout.activity_agreement);
        m_webLayout = (FrameLayout)findViewById(R.id.android_agreementLayout);
        m_webLayout.getBackground().setAlpha(255);

        ImageView bgImageV = (ImageView) findViewById(R.id.agreement_bg);

        m_webView = (WebView)findViewById(R.id.android_webview);
        m_webView.setBackgroundColor(1);
        WebSettings settings = m_webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        m_webView.getBackground().setAlpha(1);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); // support zoom
        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);

        // Pages loaded from file URLs, such as the bundled asset page, may not read content from
        // other origins.
        m_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // 全屏自适应
        webSettings = m_webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // The online copy is used only with Network_OK. Every other result, a WAP connection (-5)
        // included, gets the bundled asset page.
        if (Agreement.checkNetConnection(mContent) == Agreement.Network_OK) {
            m_webView.loadUrl(ONLINE_POLICY_URL);
        } else {
            Log.d("Agreement", "reload  ");
            m_webView.loadUrl(LOCAL_POLICY_URL);
        }

        m_webView.requestFocus();

        // Returning true cancels every navigation inside the page and hands the URL to updateURL,
        // so links open outside and the policy page stays loaded.
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Agreement", "shouldOverrideUrlLoading  " + url);
                if (url != null) {
                    updateURL(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("Agreement", "努力加载中  " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("Agreement", "onPageFinished  " + url);

            }
        });

        ImageView btnAgree = (ImageView)findViewById(R.id.btn_agree);

        // saveMessage runs first, so the agreement is committed before the activity finishes.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMessage("true");
                resetWebView();
                enterGame();
            }
        });

        ImageView btnDisAgree = (ImageView)findViewById(R.id.btn_disagree);

        // Stores false and exits; the next launch reads false and shows the agreement again.
        btnDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMessage("false");
                removeWebView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Agreement", "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Agreement", "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Agreement", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Agreement", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Agreement", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Agreement", "onStop");
    }
}
