package com.syterix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the 100x100 static map at zoom 15 centred on the given point into the ImageView passed to
 * execute.
 */
public class MapImageLoader extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView imageView = null;
	private String url;

	public MapImageLoader(double lat, double lon) {
		url = "http://maps.google.com/maps/api/staticmap?center=" + lat + ","
				+ lon + "&zoom=15&size=100x100&sensor=false";
	}

	@Override
	protected Bitmap doInBackground(ImageView... imageViews) {
		Bitmap bitmap = null;
		try {
			imageView = imageViews[0];
			bitmap = download_Image(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// result is null when the download or decoding failed, which leaves the view with no
		// image.
		imageView.setImageBitmap(result);
	}

	/**
	 * Returns null on any failure, including a null or empty URL.
	 */
	static Bitmap download_Image(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(UtilMethods.serverUrl(url));
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
}
