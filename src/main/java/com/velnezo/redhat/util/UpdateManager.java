package com.velnezo.redhat.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velnezo.redhat.bean.AppVesionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new app version, downloads its package and hands it to the system installer.
 */
public class UpdateManager {
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The downloaded package, in the app's files dir.
	 */
	private File apkFile;

	public UpdateManager(Context context) {
		this.mContext = context;
		apkFile = new File(context.getFilesDir(), "update.apk");
	}

	/**
	 * Asks whether to update to info. The callers have already seen that its versionNo differs
	 * from the installed one. A forced update (isForcedUpdate 1) has no "later" button and
	 * cannot be dismissed.
	 */
	public void checkUpdate(final AppVesionInfo info) {
		boolean forced = info.getIsForcedUpdate() == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage("发现新版本" + info.getVersionNo() + "，是否立即更新？")
				.setCancelable(!forced)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(info.getUrl());
					}
				});
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	/**
	 * Downloads url into apkFile on a worker thread, showing the progress, then installs it.
	 */
	private void download(final String url) {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setTitle("正在下载新版本");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.show();
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					long length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					long count = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						count += n;
						if (length > 0) {
							// ProgressBar hands the change to the UI thread itself
							progress.setProgress((int) (count * 100 / length));
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// the installer runs as another app and must be able to read it
					apkFile.setReadable(true, false);
					done = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean ok = done;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (ok) {
							install();
						} else {
							Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
