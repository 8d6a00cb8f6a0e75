/*
 * Callback whose onResult ResultHandler calls with an ArticleDetailResponse on its Looper thread.
 */
package com.evvevik.listener;

import com.evvevik.api.response.ArticleDetailResponse;

public interface ResultListener {
	public void onResult(ArticleDetailResponse response);
}
