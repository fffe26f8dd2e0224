/*
 * Full-screen viewer for one image, whose relative path comes from the "img_url" extra. The image
 * is loaded through the shared image loader into a zoomable view, with a progress bar shown while
 * the download runs.
 */
package com.evlazo.client.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evlazo.client.NyatoApplication;
import com.evlazo.client.R;
import com.evlazo.client.ui.TouchImageView;

public class ImageActivity extends BaseThemeActivity {

	private TouchImageView mImageView;
	private String img_url;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer_activity);
		init();
		// setImage needs both the views from init and the path read here, so this order must hold.
		getData();
		setImage();
	}

	private void init() {
		mImageView = (TouchImageView) findViewById(R.id.lo_tiv_img);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	private void getData() {
		img_url = getIntent().getStringExtra("img_url");
	}

	private void setImage() {
		// With no path nothing is loaded and the screen stays empty.
		if (!TextUtils.isEmpty(img_url)) {
			ImageLoader.getInstance().displayImage(
					"http://api.artshare.example/" + img_url, mImageView,
					NyatoApplication.getInstance().imageOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							progressBar.setVisibility(View.VISIBLE);
							progressBar.setProgress(0);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							((ImageView) view).setImageBitmap(loadedImage);
							// Resets the zoom to 1 after swapping in the bitmap, so the image
							// starts unscaled.
							mImageView.setZoom(1f);
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Percentage loaded: 512 of 2048 gives Math.round(25.0) = 25.
							progressBar.setProgress(Math.round(100.0f * current
									/ total));
						}
					});
		}
	}

}
