/*
 * Reports device details to the server, offers an app update when the server returns a newer
 * version, downloads that APK with a progress notification and installs it only after its package
 * name and signing certificates match the running app. sendDeviceInfo posts the device JSON and,
 * on status "20", decides between a forced and an optional update dialog, and both lead to
 * DownLoadApk and then installApk. The shared state is the singleton itself, the versionData text
 * shown as the dialog body, and the "token" and "isupdate" preference keys that link this flow to
 * Request. OnFailureCase and setOnFailListener turn a shared progress layout into a retry button.
 */
package com.normetia.polwork.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normetia.polwork.R;
import com.normetia.polwork.application.PolApplication;
import com.normetia.polwork.entity.Phone;
import com.normetia.polwork.entity.Version;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Created on the first getInstance call and then reused, so failListener and versionData are
	 * shared by every caller.
	 */
	private static HttpUtil instance;
	private PolApplication mApplication;
	private OnFailListener failListener;
	/**
	 * Body text of both update dialogs; it is read when the dialog is built, so a later
	 * online-config update still reaches it.
	 */
	private String versionData;

	boolean isExit = false;

	private HttpUtil() {
		mApplication = PolApplication.getInstance();
	}

	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/*
	 * 获取版本信息
	 */

	public void sendDeviceInfo(final Context context) {

		// Starts from the cached online-config value, then the listener below replaces it with the
		// whole received JSON as a string.
		versionData = MobclickAgent.getConfigParams(context, "VersionData");

		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject data) {
				versionData = data.toString();
			}
		});

		Gson gson = new Gson();
		Phone mPhone = new Phone();
		SystemUtil mSystemUtil = SystemUtil.getInstance();
		mPhone.setMac(mSystemUtil.getMacAddress());
		mPhone.setImei(mSystemUtil.getImei());
		mPhone.setType(mSystemUtil.getType());
		// Kept final so the response callback can compare it to the server version by first
		// character.
		final String currentVison = mSystemUtil.getVersion();
		mPhone.setVison(currentVison);

		String data = gson.toJson(mPhone);
		RequestParams params = new RequestParams();
		params.addBodyParameter("json", data);
		// The auth value comes from manifest meta-data; if it is missing, getMetaDataValue throws
		// a RuntimeException here, before any request is sent.
		params.addBodyParameter("auth", getMetaDataValue("auth", "", context));
		HttpUtils http = new HttpUtils();
		http.configTimeout(6000);
		http.send(HttpRequest.HttpMethod.POST, "http://www.village-service.example/index.php?s=/Home/Api/sbtongji", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

				Logs.ts("网络连接异常,错误代码：" + error.getExceptionCode());

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 查看返回状态是否为20
				try {
					JSONObject object = new JSONObject(responseInfo.result);

					// Statuses "0" and "10" only show the decoded error as a toast, then fall
					// through to the token save at the end.
					if (object.getString("status").equals("0")) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}

					if (object.getString("status").equals("10")) {
						Logs.ts(DecodeJSON.JsonErrorHelper(responseInfo.result));
					}

					if (object.getString("status").equals("20")) {

						// getBoolean defaults to true, so the check runs until the user picks
						// "later" in the optional dialog, which stores false. From then on only
						// the token is saved and no dialog is shown.
						if (!SharedPreferencesUtil.getInstance().getBoolean("isupdate")) {
							SharedPreferencesUtil.getInstance().put("token", object.getString("token"));
							return;
						}

						Gson gson = new Gson();
						Version mVersion = gson.fromJson(DecodeJSON.JsonHelper(responseInfo.result, context), Version.class);

						final String vison = mVersion.getVison();
						SharedPreferencesUtil.getInstance().put("version", vison);
						final String web = mVersion.getWeb();

						// Only the first characters are compared: server "2.0" against current
						// "1.9" gives "2" vs "1", so the forced dialog is shown, while "1.9.1"
						// against "1.9" takes the optional branch. Either dialog appears only when
						// the context's class is exactly HomeActivity, not a subclass.
						if (!vison.substring(0, 1).equals(currentVison.substring(0, 1))) {
							// 第一位大版本有更新
							if (context.getClass().equals(HomeActivity.class)) {
								SharedPreferencesUtil.getInstance().put("version", vison);
								updateDialog(context, vison, web);
							}

						} else {
							// 小版本有更新
							if (context.getClass().equals(HomeActivity.class)) {
								DialogUtil.DefDialogTwo("有新版本：" + vison, versionData, context, "立刻更新", "稍等片刻", new DialogUtil.OnDialogClick() {
									@Override
									public void onClick(DialogInterface dialog) {
										dialog.cancel();
										DownLoadApk(context, web);
									}
								}, new DialogUtil.OnDialogClick() {
									@Override
									public void onClick(DialogInterface dialog) {
										dialog.cancel();
										// Persisting false makes every later sendDeviceInfo call
										// return early at the isupdate check.
										SharedPreferencesUtil.getInstance().putBoolean("isupdate", false);
									}
								});
							}
						}
					}

					// Every status ends here. If the reply has no "token" key, getString throws,
					// the catch below handles it, and the stored token is left as it was.
					SharedPreferencesUtil.getInstance().put("token", object.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// One-button dialog with no way to decline, used for first-character version changes.
			private void updateDialog(final Context context, String vison, final String web) {
				DialogUtil.DefDialogOne("有重要版本更新:" + vison, versionData, context, "立刻更新", new DialogUtil.OnDialogClick() {
					@Override
					public void onClick(DialogInterface dialog) {
						dialog.dismiss();
						DownLoadApk(context, web);
					}
				});
			}
		});

	}

	/*
	 * 下载APK
	 */
	private void DownLoadApk(final Context context, final String web) {

		HttpUtils http = new HttpUtils();
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The target is the cache directory plus everything from the URL's last slash onward, so
		// ".../app.apk" becomes "<cacheDir>/app.apk". The two true flags ask xUtils to resume a
		// partial file and to rename it.
		http.download(web, context.getCacheDir().getAbsolutePath() + web.substring(web.lastIndexOf("/")), true, true, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {

				// A 416 (range not satisfiable) reply is taken to mean that the file at the same
				// cache path is already complete, so that copy goes straight to installApk.
				if (416 == error.getExceptionCode()) {
					installApk(context, new File(context.getCacheDir().getAbsolutePath() + web.substring(web.lastIndexOf("/"))));
				} else {
					DialogUtil.DefDialogOne("下载提示", "下载失败，错误代码:" + error.getExceptionCode() + ",请稍后再试", context, "确定", new DialogUtil.OnDialogClick() {
						@Override
						public void onClick(DialogInterface dialog) {
							dialog.cancel();
						}
					});
				}

			}
			@SuppressLint("NewApi")
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(R.mipmap.ic_launcher);
				builder.setTicker("下载更新");
				builder.setContentTitle("社区服务");
				// For total 2,000,000 and current 500,000, this gives 100*500000/2000000 = 25,
				// shown as "25%".
				int progress = (int) ((100 * current) / total);
				builder.setProgress(100, progress, false);
				builder.setContentText(progress + "%");
				builder.setWhen(System.currentTimeMillis());
				// The fixed id 100 makes each update replace the same notification, and onSuccess
				// cancels it by that id.
				notificationManager.notify(100, builder.build());
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				installApk(context, responseInfo.result);
				notificationManager.cancel(100);
			}
		});
	}

	/*
	 * 安装与本应用签名一致的APK
	 */
	private void installApk(Context context, File apk) {
		// A file whose package or certificates differ from this app is deleted and never handed to
		// the installer.
		if (!hasSameSignature(context, apk)) {
			apk.delete();
			DialogUtil.DefDialogOne("下载提示", "安装包校验失败,请稍后再试", context, "确定", new DialogUtil.OnDialogClick() {
				@Override
				public void onClick(DialogInterface dialog) {
					dialog.cancel();
				}
			});
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		// The authority is the package name plus ".fileprovider", so a FileProvider with that
		// authority must be declared for getUriForFile to succeed. The read-grant flag lets the
		// installer open the content URI, and NEW_TASK allows starting from a non-Activity
		// context.
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Returns false if the archive cannot be parsed, either side has no signatures, the package
	 * names differ, or this app's package lookup fails.
	 */
	private boolean hasSameSignature(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null) {
				return false;
			}
			if (!context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing as sets ignores the order of certificates, so both sides must hold exactly
			// the same certificates.
			return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*
	 * 获取元数据中的变量值
	 */
	private String getMetaDataValue(String name, String def, Context context) {
		// The two-argument overload never returns null, since it throws instead, so any missing
		// key surfaces as a RuntimeException from this call.
		String value = getMetaDataValue(name, context);
		return (value == null) ? def : value;
	}

	private String getMetaDataValue(String name, Context context) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
		}
		return value.toString();
	}

	/**
	 * Adds the manifest auth value and the token that sendDeviceInfo saved; the token parameter is
	 * null if no token has been stored yet. No timeout is configured here, unlike the 6000 ms used
	 * for the device report.
	 */
	public void Request(RequestParams params, String url, RequestCallBack<String> callBack) {
		params.addBodyParameter("auth", getMetaDataValue("auth", "", mApplication));
		params.addBodyParameter("token", SharedPreferencesUtil.getInstance().getString("token"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * Expects a layout that contains R.id.progressBar and R.id.progressBtn. It hides the spinner
	 * and turns the text into a retry prompt that shows the error code.
	 */
	public void OnFailureCase(HttpException error, Activity activity, final FrameLayout progress) {
		
		final ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progressBar);
		final TextView btn = (TextView) progress.findViewById(R.id.progressBtn);
		bar.setVisibility(View.INVISIBLE);
		btn.setText("错误代码：" + error.getExceptionCode() + "，点击重试");
		
		final OnFailListener listener = failListener;// 本次失败的重试，不是之后别处设置的
		// With no listener set, no click handler is attached, so any handler already on the button
		// stays in place.
		if(listener!=null){
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btn.setText("加载中...");
					bar.setVisibility(View.VISIBLE);
					listener.onFaileCase();
				}
			});
		}
	}

	public void setOnFailListener(OnFailListener failListener) {
		this.failListener = failListener;
	}

	public interface OnFailListener {
		public void onFaileCase();
	}
}
