/*
 * Callback whose onPrice PriceHandler calls with an ArticleListResponse on its Looper thread.
 */
package com.evvevik.listener;

import com.evvevik.api.response.ArticleListResponse;

public interface PriceListener {
	public void onPrice(ArticleListResponse response);
}
