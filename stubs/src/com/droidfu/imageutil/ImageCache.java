// Stand-in for the in-memory image cache of the app's copy of droid-fu (com.droidfu.imageutil.ImageLoader
// hands it out from getImageCache()): the downloaded images at their original size, keyed by URL, the least
// recently used dropped first once they pass a byte budget.
package com.droidfu.imageutil;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
	private final LruCache<String, Bitmap> mBitmaps;

	ImageCache(int maxBytes) {
		mBitmaps = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * Returns null when the URL has not been downloaded or has been dropped.
	 */
	public Bitmap getBitmap(String url) {
		return mBitmaps.get(url);
	}

	void putBitmap(String url, Bitmap bitmap) {
		mBitmaps.put(url, bitmap);
	}
}
