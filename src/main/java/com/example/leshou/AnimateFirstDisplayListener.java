/*
 * Image-load listener that, once a bitmap arrives, can crop or resize it before showing it, and
 * fades the view in only the first time a given URI is shown. The static list of shown URIs is
 * shared by every instance.
 */
package com.example.leshou;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	int width = 0, height = 0;

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;

			// A width with zero height gives a square centre crop, and two positive sizes give a
			// resize. Otherwise the loader's bitmap is left as set.
			if (width != 0 && height == 0) {
				 imageView.setImageBitmap(MethodClass.squareCenterImage(loadedImage,
				 width));
							} else if (width > 0 && height > 0)
							 imageView.setImageBitmap(MethodClass.resizeImage(loadedImage,
							 width, height));
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
