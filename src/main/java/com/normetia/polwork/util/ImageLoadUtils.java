package com.normetia.polwork.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.normetia.polwork.R;
import com.normetia.polwork.config.NetConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：memory cache, then a file in the app's cache dir, then an HTTP GET. Loading runs on a
 * small thread pool and the bitmap is set on the main thread, only if the ImageView's tag still
 * holds this URL (a recycled list row may have moved on). A failed load shows default_img.
 */
public class ImageLoadUtils {
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static void getImg(Context context, String url, ImageView imageView) {
		load(context, url, imageView, null);
	}

	public static void getImgOnline(Context context, String url, ImageView imageView) {
		load(context, url, imageView, null);
	}

	/**
	 * For list rows: the progress bar shows while loading. The list's own scroll listener (the
	 * pull-to-refresh library's) is left alone.
	 */
	public static void getListImg(Context context, String url, ImageView imageView, ListView listView,
			ProgressBar bar) {
		load(context, url, imageView, bar);
	}

	private static void load(Context context, final String url, final ImageView imageView, final ProgressBar bar) {
		imageView.setTag(url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
			return;
		}
		if (bar != null) {
			imageView.setImageDrawable(null);
			bar.setVisibility(View.VISIBLE);
		}
		final File dir = context.getCacheDir();
		pool.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, dir);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (bitmap != null) {
							memoryCache.put(url, bitmap);
						}
						if (!url.equals(imageView.getTag())) {
							return;
						}
						if (bar != null) {
							bar.setVisibility(View.GONE);
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.mipmap.default_img);
						}
					}
				});
			}
		});
	}

	/** Reads the disk copy, downloading it first when missing. Returns null on any failure. */
	private static Bitmap fetch(String url, File dir) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			File file = new File(dir, "img_" + new BigInteger(1, digest).toString(16));
			if (!file.exists()) {
				// relative paths are resolved against the server root
				String address = url.startsWith("http") ? url : NetConstants.HOST + url;
				HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					File part = new File(dir, file.getName() + ".part");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					part.renameTo(file);
				} finally {
					conn.disconnect();
				}
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
