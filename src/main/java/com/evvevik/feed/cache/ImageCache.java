package com.evvevik.feed.cache;

import com.evvevik.feed.model.ImageHolder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One ImageHolder per chart code, made on first use, so a caller always gets a holder to fill or
 * read.
 */
public final class ImageCache {
	private static final ImageCache instance = new ImageCache();

	private final ConcurrentHashMap<String, ImageHolder> holders = new ConcurrentHashMap<String, ImageHolder>();

	private ImageCache() { }

	public static ImageCache getInstance() {
		return instance;
	}

	public final ImageHolder get(String code) {
		ImageHolder holder = holders.get(code);
		if (holder == null) {
			holders.putIfAbsent(code, new ImageHolder(code));
			holder = holders.get(code);
		}
		return holder;
	}

	public final ImageHolder get(Integer id) {
		return get(String.valueOf(id));
	}
}
