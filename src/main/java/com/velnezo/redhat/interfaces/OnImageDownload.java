/*
 * Callback that receives a downloaded bitmap together with its URL and target ImageView.
 */
package com.velnezo.redhat.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	
	public void onDownloadSucc(Bitmap bitmap, String url, ImageView view);

}
