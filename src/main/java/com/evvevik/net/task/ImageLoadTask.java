/*
 * Downloads one image over HTTP, decodes it to a Bitmap, can turn it a quarter turn, and wraps it
 * in a BitmapDrawable. It then dispatches either that drawable alone or an ImageHolder from
 * ImageCache that now holds it. The do-while repeats only while looping is true; the constructor
 * turns polling and rotation off, so looping starts false and run makes a single pass.
 */
package com.evvevik.net.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.evvevik.feed.cache.ImageCache;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.ImageHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageLoadTask implements Runnable {
	private boolean started = true;
	private String url = null;
	private boolean clockwise = false;
	private boolean rotate = false;
	private boolean looping = true;
	private boolean polling = false;
	/**
	 * A positive cacheId takes precedence over cacheKey when choosing the ImageCache holder.
	 */
	private Integer cacheId = null;
	private String cacheKey = null;
	
	public ImageLoadTask(String url) {
		started = false;
		
		this.url = url;
		this.polling = false;
		this.rotate = false;
		this.clockwise = false;
		
		if (polling)
			looping = true;
		else
			looping = false;
	}
	
	public final void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
		// Clearing cacheId makes run look the holder up by this key instead.
		cacheId = null;
	}
	
	@Override
	public final void run() {
		try {
			do {
			    String urlStr = url;
			    URL url = new URL(urlStr);
			    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			    Bitmap source;
			    BufferedInputStream buffer = null;
			    try {
			    buffer = new BufferedInputStream(urlConnection.getInputStream(), 2048);
			    BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// Sample size 1 decodes at full resolution; decodeStream returns null for
				// undecodable data, in which case nothing is dispatched.
				options.inSampleSize = 1;
				source = BitmapFactory.decodeStream(buffer, null, options);
			    } finally {
			    	// The stream is closed before disconnecting, and disconnect runs even if close
			    	// throws.
			    	try {
			    		if (buffer != null)
			    			buffer.close();
			    	} finally {
			    		urlConnection.disconnect();
			    	}
			    }
			    if (source != null) {
				    int height = source.getHeight();
					int width = source.getWidth();
					Matrix matrix = new Matrix();
					if (rotate) {
						if (clockwise)
							matrix.postRotate(90f);
						else
							matrix.postRotate(-90f);
					}
					// With no rotation the matrix is identity; a 90-degree turn either way swaps
					// the output's width and height.
					Bitmap image = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
				    BitmapDrawable db = new BitmapDrawable(image);
				    if ((cacheId != null) && (cacheId > 0)) {
				    	ImageHolder holder = ImageCache.getInstance().get(cacheId);
				    	holder.setDrawable(db);
				    	dispatchResult(holder);
				    }
				    else if ((cacheKey != null) && (!"".equals(cacheKey))) {
				    	ImageHolder holder = ImageCache.getInstance().get(cacheKey);
				    	holder.setDrawable(db);
				    	dispatchResult(holder);
				    }
				    else {
				    	dispatchResult(db);
				    }
			    	if (polling) {
				    	Thread.yield();
				    	try {
				    		// An interrupt during the sleep ends the loop after the current image.
				    		Thread.sleep(60000); // Sleep 1 min.
				    	} catch (InterruptedException e) {
				    		looping = false;
				    	}
			    	}
			    }
			} while (looping);
		} catch (MalformedURLException e) {
			// Malformed URLs and I/O failures are printed and end the task without any dispatch.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void dispatchResult(Object object) {
		// Chooses the dispatch overload by runtime type; any other object is ignored.
		if (object instanceof ImageHolder)
			ResultDispatcher.getInstance().dispatch((ImageHolder) object);
		else if (object instanceof BitmapDrawable)
			ResultDispatcher.getInstance().dispatch((BitmapDrawable) object);
	}
}
