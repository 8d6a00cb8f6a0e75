/*
 * WebView client for the about screen that keeps every link inside the same WebView and closes the
 * loading dialog when a page finishes.
 */
package com.evvevik.cpy.freeapp.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// loads links in place and dismisses the loading dialog when done
final class MoreAboutWebViewClient extends WebViewClient {

    final FreeAppMoreAboutCPYActivity activity;



    MoreAboutWebViewClient(FreeAppMoreAboutCPYActivity activity) {
        this.activity = activity;
    }



    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loading the URL here keeps the system from handing it to another
        // app.
        webView.loadUrl(url);
        return true;
    }



    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }
}
