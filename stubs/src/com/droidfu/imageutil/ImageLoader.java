// Stand-in for droid-fu's image loader in the modified copy the app calls (com.droidfu.imageutil.ImageLoader,
// with the target width and height as arguments): shows the loading drawable, downloads the URL on a
// background thread, keeps the image in the ImageCache, and on the main thread sets it scaled to the asked
// size, or the error drawable when the download or decoding fails.
package com.droidfu.imageutil;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {
	private static final int THREAD_COUNT = 3;
	/**
	 * The share of the app's memory class the cache may fill.
	 */
	private static final int CACHE_FRACTION = 8;

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * The URL each ImageView last asked for, touched only on the main thread. A download that finishes
	 * after its view was handed another URL (a recycled list row) is then not shown.
	 */
	private static final Map<ImageView, String> sRequests = new WeakHashMap<ImageView, String>();
	private static ImageCache sImageCache;

	/**
	 * Creates the cache on the first call; later calls keep it.
	 */
	public static void initialize(Context context) {
		if (sImageCache == null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			sImageCache = new ImageCache(activityManager.getMemoryClass() * 1024 * 1024 / CACHE_FRACTION);
		}
	}

	public static ImageCache getImageCache() {
		return sImageCache;
	}

	/**
	 * Without loading and error drawables the view keeps what it shows until the image arrives, and
	 * after a failure.
	 */
	public static void start(String url, ImageView imageView, int width, int height) {
		start(url, imageView, null, null, width, height);
	}

	public static void start(final String url, final ImageView imageView, Drawable loadingDrawable,
			final Drawable errorDrawable, final int width, final int height) {
		Bitmap cached = sImageCache.getBitmap(url);
		if (cached != null) {
			sRequests.remove(imageView);
			imageView.setImageBitmap(scale(cached, width, height));
			return;
		}
		sRequests.put(imageView, url);
		if (loadingDrawable != null) {
			imageView.setImageDrawable(loadingDrawable);
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = download(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap scaled;
				if (bitmap != null) {
					sImageCache.putBitmap(url, bitmap);
					scaled = scale(bitmap, width, height);
				} else {
					scaled = null;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(sRequests.get(imageView))) {
							return;
						}
						sRequests.remove(imageView);
						if (scaled != null) {
							imageView.setImageBitmap(scaled);
						} else if (errorDrawable != null) {
							imageView.setImageDrawable(errorDrawable);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null when the body is not an image BitmapFactory can decode.
	 */
	private static Bitmap download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
