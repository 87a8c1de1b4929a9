package com.syterix.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Downloads a licence image into the ImageView passed to execute. The progress bar stays as the
 * layout shows it until the download ends, then it is hidden.
 */
public class LicenseImageDownloader extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView imageView = null;
	private String url;
	private ProgressBar progressBar;

	public LicenseImageDownloader(String url, ProgressBar progressBar) {
		this.url = url;
		this.progressBar = progressBar;
	}

	@Override
	protected Bitmap doInBackground(ImageView... imageViews) {
		Bitmap bitmap = null;
		try {
			imageView = imageViews[0];
			bitmap = MapImageLoader.download_Image(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		progressBar.setVisibility(View.GONE);
		// result is null when the download or decoding failed, which leaves the view empty.
		imageView.setImageBitmap(result);
	}
}
