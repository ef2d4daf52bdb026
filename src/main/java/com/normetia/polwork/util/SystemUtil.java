/*
 * Singleton that reads device and screen state through the application context: brightness,
 * network type, version name, MAC, IMEI and model. The brightness methods either write the system
 * setting or override only the given Activity's window.
 */
package com.normetia.polwork.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.normetia.polwork.application.PolApplication;

public class SystemUtil {
	private PolApplication mApplication;

	private SystemUtil() {
		mApplication = PolApplication.getInstance();
	}

	private static SystemUtil mSystemUtil;

	public static SystemUtil getInstance() {
		if (mSystemUtil == null) {
			mSystemUtil = new SystemUtil();
		}
		return mSystemUtil;
	}

	/*
	 * 获取当前屏幕亮度
	 */
	public int getScreenBrightness() {
		// 255 is returned when the setting cannot be read, because the exception is swallowed.
		int nowBrightnessValue = 255;
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(mApplication.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return nowBrightnessValue;
	}

	/*
	 * 设置屏幕亮度模式
	 */
	public void setScreenMode(int mode) {
		try {
			// Writing system settings can throw if the app is not allowed to modify them; the
			// error is only printed.
			android.provider.Settings.System.putInt(mApplication.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存屏幕亮度
	 */

	public void saveScreenBrightness(int brightness) {
		try {
			android.provider.Settings.System.putInt(mApplication.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 设置当前界面的屏幕亮度
	 */

	public void setScreenBrightness(int brightness, Activity activity) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// -1 clears the window override so the system brightness applies again.
		if (brightness == -1) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			// Zero and negative values are raised to 1, which gives 1/255 ≈ 0.004 rather than a
			// zero value.
			if (brightness <= 0) {
				brightness = 1;
			}
			// Maps the 0–255 setting scale onto the window's 0–1 scale, for example 128 / 255 ≈
			// 0.50.
			lp.screenBrightness = (float) brightness / 255;
		}
		window.setAttributes(lp);
	}

	/*
	 * 获取设备mac地址
	 */
	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) mApplication.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/*
	 * 判断当前网络模式
	 */
	public boolean getCheckWifi() {
		// Defaults to true when no network is connected.
		boolean isWifiConnect = true;
		ConnectivityManager cm = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		// The last connected mobile or Wi-Fi entry in the array decides. Mobile followed by Wi-Fi
		// gives true, and Wi-Fi followed by mobile gives false.
		for (int i = 0; i < networkInfos.length; i++) {
			if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
					isWifiConnect = false;
				}
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI) {
					isWifiConnect = true;
				}
			}
		}
		return isWifiConnect;
	}

	// 获取版本号
	public String getVersion() {
		PackageManager pm = mApplication.getPackageManager();// 得到PackageManager对象
		String version = "";
		try {
			// 得到PackageInfo对象，封装了一些版本信息
			PackageInfo packinfo = pm.getPackageInfo(mApplication.getPackageName(), 0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A fixed message replaces the version name, so callers receive a non-null string
			// either way.
			version = "版本号错误";
		}
		return version;
	}

	/*
	 * 获取手机IMEI号
	 */

	public String getImei() {

		TelephonyManager telephonyManager = (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/*
	 * 获取手机类型
	 */
	public String getType() {
		return android.os.Build.MODEL;
	}
}
