package com.velnezo.redhat;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhatlaw_law.R;

/**
 * The application: holds the logged-in lawyer and the push client id, and sets up the image
 * loader.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	public static DisplayImageOptions options;
	/**
	 * null while logged out.
	 */
	private User user;
	private String cid;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// PushDemoReceiver keeps the last client id here; null until one has been received.
		cid = getSharedPreferences("clientid", MODE_PRIVATE).getString("clientid", null);
		// The default configuration includes a disk cache in the app's cache directory.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// A lawyer without a head picture, or one that fails to load, shows the plain head.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).build();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static DisplayImageOptions getOptions() {
		return options;
	}

	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
