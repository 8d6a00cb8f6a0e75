package com.evvevik.util.listener;

/**
 * The calls a quote web page makes to the app through the object added to its WebView under the
 * name "Android".
 */
public interface JavaScriptListener {
	void setStockCodeFromWeb(String stockCode);

	void showDisclaimer();

	void relogin();

	void playVideo(String videoId);
}
