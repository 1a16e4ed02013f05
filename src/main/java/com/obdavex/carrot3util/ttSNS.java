/*
 * Static Android bridge for the native game code. init stores the Context and calls the native
 * onInit; after that the getters report app version, APK path, files directory, network type, SIM
 * operator, device model and a device identifier. Methods that touch mParamContext need init to
 * have run first. The class also starts APK installs, holds a notification builder and manager,
 * and runs a repeating Timer that posts messages to a Handler. onPause cancels that timer and
 * onResume restarts it with the last period given to startTimer, and most lookups fall back to an
 * empty string when a call throws.
 */
package com.obdavex.carrot3util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obdavex.carrot3.R;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ttSNS {
	public static native void test();
	static private String tag = "ttSNS";
	/**
	 * Null until init runs.
	 */
	public static Context mParamContext = null;

	public static Intent mIntent=null;
	private static String deviceIdKeyName = "deviceIdKey";
	public static NotificationManager notiManager = null;		//notification 管理器
	public static NotificationCompat.Builder mBuilder = null;			//notification 对象
	/**
	 * cancelNotify removes only the notification posted under this id.
	 */
	public static int notify_id = 10001;
	//时间器相关
	private static int timerPeriod;
	private static Timer timer = null;				//时间器
	
	public static void init(Context paramContext)
	{
		mParamContext = paramContext;
		onInit();
	}

	/**
	 * True only when this package currently holds the permission; each identifier lookup checks it
	 * before calling the system service.
	 */
	private static boolean hasPermission(String permission) {
		PackageManager pkgManager = mParamContext.getPackageManager();
		return (pkgManager.checkPermission(permission, mParamContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Returns "" when the permission is missing or any call throws, and a null WifiInfo also ends
	 * in the catch.
	 */
	private static String getWifiMac() {
		try {
			WifiManager wifi = (WifiManager) mParamContext.getSystemService(Context.WIFI_SERVICE);
			if (hasPermission("android.permission.ACCESS_WIFI_STATE")) {
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				return wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
		}

		return "";
	}
	
	public static void setIntent(Intent intent)
	{
		mIntent = intent;
	}
	
	// 安装apk
	public static void InstallApk(String filePath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// On older versions this file URI built from the raw path is used as is.
		Uri apk = Uri.parse("file://" + filePath);
		// From Android 7 a file:// URI may not leave the app: the installer reads the file through
		// the app's FileProvider (res/xml/install_paths.xml) instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			apk = FileProvider.getUriForFile(mParamContext, mParamContext.getPackageName() + ".fileprovider", new File(filePath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(apk,
				"application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start even when mParamContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mParamContext.startActivity(intent);
	}
		
	// 取消通知
	public static void cancelNotify()
	{
		if (notiManager != null)
		{
			notiManager.cancel(notify_id);
		}
		
	}

	// 获取apk路径(自己手机的)
	public static String getApkPath() {
		// sourceDir is the path of this app's own installed APK.
		return mParamContext.getApplicationInfo().sourceDir;
	}
	
	// 获得版本号
	public static String getVersionName()
	{
		PackageManager pkManager = mParamContext.getPackageManager();
		// Stays "" if the package lookup throws.
		String versionName = "";
		try {
			versionName = pkManager.getPackageInfo(mParamContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		return versionName;
	}
	
	public static String getNetwork() {
		PackageManager pkgManager = mParamContext.getPackageManager();
		// Without ACCESS_NETWORK_STATE it returns "" before asking the ConnectivityManager.
		if (pkgManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", mParamContext.getPackageName()) != PackageManager.PERMISSION_GRANTED)
			return "";

		ConnectivityManager connectivity = (ConnectivityManager) mParamContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
			return "";

		try {
			NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

			// The result is "wifi" for a Wi-Fi connection, or else the subtype name the network
			// reports. It is "" when there is no active network or the name is null.
			if (activeNetInfo != null) {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
					return "wifi";
				if (activeNetInfo.getSubtypeName() != null)
					return activeNetInfo.getSubtypeName();
			}
		} catch (Exception e) {
		}

		return "";
	}
	
	public static String getCarrier() {
		TelephonyManager telManager = (TelephonyManager) mParamContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (hasPermission("android.permission.READ_PHONE_STATE")) {
				// Returns "" when the permission is missing, the operator value is null or the
				// call throws.
				String carrier = telManager.getSimOperator();
				if (carrier != null)
					return carrier;
			}
		} catch (Exception e) {
		}

		return "";
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	/**
	 * Picks an identifier in up to three steps: the telephony device id if READ_PHONE_STATE is
	 * held, else the Wi-Fi MAC, else Settings.Secure.ANDROID_ID. Each later step runs only when
	 * the one before gave null or "", since TextUtils.isEmpty treats both alike.
	 */
	public static String getDeviceID() {
		TelephonyManager telephonyManager = (TelephonyManager) mParamContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service it returns "" and skips both fallbacks.
		if (telephonyManager == null)
			return "";
		String deviceId = "";
		try {
			if (hasPermission("android.permission.READ_PHONE_STATE")) {
				deviceId = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getWifiMac();
			
			if (TextUtils.isEmpty(deviceId)) {
				return Settings.Secure.getString(mParamContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		return deviceId;
	}

	public static String filePath()
	{
		return mParamContext.getFilesDir().getAbsolutePath();
	}

	public static native void onInit();
	public static void onNewIntent(Intent intent) {
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Built with the Looper of the thread that first initializes this class, so messages sent from
	 * the timer thread are handled there. Codes 12 and 13 both rebuild the notification objects,
	 * and any other code is ignored.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				startNotification();
				break;
			case 13:
				startNotification();
				break;
			default:
				break;
			}
		}
	};

	public static void onResume() {
		startTimer(timerPeriod);
	}
	
	/**
	 * Cancelling and clearing the field lets the next startTimer, from onResume, create a fresh
	 * Timer, since a cancelled Timer cannot take new tasks.
	 */
	public static void onPause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public static void onStop() {

	}
	
	public static void onRestart() {
	}

	public static void onDestroy() {
	}
	
	/**
	 * A value of 0 or less is ignored and leaves the stored period unchanged. If a timer already
	 * exists, the new period is stored but the running schedule keeps its old period until onPause
	 * and onResume rebuild it.
	 */
	public static void startTimer(int timerInterval) {
		if (timerInterval <= 0)
			return;
		timerPeriod = timerInterval;

		if (timer == null) {
			// This is a daemon thread, so it does not keep the process alive. The task keeps its
			// own timer, since onPause may clear the field while a run is starting.
			final Timer current = new Timer(true);
			timer = current;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// purge drops cancelled tasks from this timer's queue before each tick is
					// posted.
					current.purge();

					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}

			}, new Date(), timerPeriod);
		}
	}
	
	public static void startNotification() {
		// Creates a builder with only the small icon and looks up the NotificationManager that
		// cancelNotify needs; nothing is posted here.
		mBuilder = new NotificationCompat.Builder(mParamContext).setSmallIcon(R.drawable.icon);
		notiManager = (NotificationManager) mParamContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static String sdcardFilePath() {
		return Cocos2dxHelper.getSdcard();
	}
}
