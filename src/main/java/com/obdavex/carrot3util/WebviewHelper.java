/*
 * Shows one web page as an overlay on the game's activity and removes it again. initWebview builds
 * a centered FrameLayout holding a transparent WebView of maxWidth by maxHeight, loads the URL and
 * adds the container over the activity content. updateURL loads a new address into that same view,
 * and removeWebview stops and destroys it and gives focus back to the Cocos2d-x surface. The two
 * static fields are the only shared state, so one overlay is tracked at a time. Each method does
 * its work in a runnable posted to the UI thread, so calls from any thread run there in the order
 * they were posted.
 */
package com.obdavex.carrot3util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.obdavex.carrot3.CarrotFantasy;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WebviewHelper {
	/**
	 * Both fields are set by initWebview and set back to null by removeWebview, and they are only
	 * read inside runnables on the UI thread.
	 */
	private static FrameLayout container;	// 装载WebView的容器
	private static WebView webView = null;

	// Java层创建界面
	public static void initWebview(final String url,int x,int y,int maxWidth,int maxHeight){
		Log.d("haha:ZYWebView","创建  "+url + ",x is "+ x + ",y is "+ y + ",maxWidth is "+ maxWidth + ",maxHeight is "+ maxHeight);
		CarrotFantasy.mContent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				container = new FrameLayout(CarrotFantasy.mContent);
				// Center gravity puts the container in the middle of the activity; x and y are
				// only logged and play no part in placement.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth,maxHeight, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				container.setLayoutParams(params);

				webView = new WebView(CarrotFantasy.mContent);
				// removeWebview pauses the timers of every WebView in the process, so they start again here.
				webView.resumeTimers();
				// The WebView sits at 0,0 inside the container at the same size, so the page fills
				// the centered box.
				AbsoluteLayout.LayoutParams webViewParams = new AbsoluteLayout.LayoutParams(maxWidth, maxHeight, 0, 0);
				webView.setLayoutParams(webViewParams);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);

				WebSettings webSettings = webView.getSettings();
				if(webSettings != null)
				{
					webSettings.setDefaultTextEncodingName("utf-8");
					webSettings.setJavaScriptEnabled(true);
					webSettings.setSupportZoom(true);
					webSettings.setBuiltInZoomControls(true);
					// JavaScript is on, but a page loaded from a file URL may not read other file
					// URLs or other origins.
					webSettings.setAllowFileAccessFromFileURLs(false);
					webSettings.setAllowUniversalAccessFromFileURLs(false);
					// A wide viewport with overview mode lays the page out at its viewport width
					// and zooms out to fit the view.
					webSettings.setUseWideViewPort(true);
					webSettings.setLoadWithOverviewMode(true);
				}

				webView.loadUrl(url);
				webView.requestFocus();
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						Log.d("ZYWebView","努力加载中  "+ url );
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						Log.d("ZYWebView","onPageFinished  "+ url );
						// Runs on every finished load, including later navigations inside the
						// view, not just the first page.
						ShareHelper.onWebviewLoadedCallback();
					}

					// 非白名单页面交给外部打开
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Log.d("ZYWebView","shouldOverrideUrlLoading  "+ url );
						// Any URL that contains none of the four listed page addresses goes to
						// ShareHelper.intentWebView, and returning true keeps the WebView from
						// loading it. A listed page, or a null URL, falls through to the default
						// handling and loads in place. The test uses contains, so a URL that
						// merely embeds a listed address also stays in the view.
						if (url != null && !url.contains("http://cdn.studio.example/policy/index.html")
									 	&& !url.contains("http://cdn.studio.example/policy_baicai/index.html")
										&& !url.contains("file:///android_asset/HtmlRes/private_policy.html")
										&& !url.contains("http://cdn.studio.example/loop/lb3/android.html")){
							ShareHelper.intentWebView(url);
							return true;
						}

						return super.shouldOverrideUrlLoading(view, url);
					}
				});
				container.addView(webView);
				// Adds the container as an extra layer over the activity's existing content, using
				// the params set above.
				CarrotFantasy.mContent.addContentView(container, container.getLayoutParams());
			}
		});
	}
	// 删除
	public static void removeWebview(){
		Log.d("ZYWebView","删除  ");
		CarrotFantasy.mContent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null){
					// Loading is stopped and the client detached first, so the cleanup steps below
					// trigger no callbacks into ShareHelper. Then history and cache are cleared
					// (true also removes disk files), a blank page is loaded and timers are
					// paused. Only after the view leaves its container is it destroyed.
					webView.stopLoading();
					webView.setWebViewClient(null);
					webView.clearHistory();
					webView.clearCache(true);
					webView.loadUrl("about:blank");
					webView.pauseTimers();
					container.removeView(webView);
					webView.destroy();
					webView = null;
				}

				// This check runs apart from the WebView check, so a second call after a remove,
				// with both fields null, only moves focus.
				if(container != null){
					container.removeAllViews();
					((ViewGroup) container.getParent()).removeView(container);
					container = null;
				}
				// Hands input focus back to the Cocos2d-x game view once the overlay is gone.
				Cocos2dxGLSurfaceView.getInstance().requestFocus();
			}
		});
	}

	public static void updateURL(final String url){
		Log.d("ZYWebView","更新  "+ url );
		CarrotFantasy.mContent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no overlay is shown or url is null. Loads started here do not
				// pass through the whitelist in shouldOverrideUrlLoading.
				if (webView != null && url != null ){
					webView.loadUrl(url);
				}
			}
		});
	}
}
