/*
 * Static helpers linking the app's Java and native parts. Most helpers get a Context through
 * context(), which prefers the running CommonActivity and falls back to the receiver's context, so
 * they also work from a broadcast before any activity exists. The device queries catch failures
 * and return empty text, while the version getters pass NameNotFoundException on to the caller.
 * Dialogs and pickers need a live CommonActivity instance, and restart schedules a relaunch before
 * calling exitApp.
 */
package com.pridetra.ext;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pridetra.CommonActivity;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers for the Java side: device information for native code, app meta-data, saved
 * values, dialogs, pickers and the app's restart and exit.
 */
public class NativeHelper {
	private static final String TAG = "NativeHelper";
	private static final String PREFS = "NativeHelper";

	/** The device-info JSON that CommonActivity builds for native code. */
	public static String strSysInfo = "";
	/**
	 * Filled from Build by checkSys and empty until it is called.
	 */
	public static String sysFINGERPRINT = "";
	public static String sysMODEL = "";
	public static String sysPRODUCT = "";

	/** Set by the referrer receiver, which may run before any activity has given a context. */
	static Context receiverContext = null;

	/**
	 * Returns null when neither source is set; callers that catch Exception, such as getIMEI or
	 * getMetaData, then return their empty result.
	 */
	private static Context context() {
		Context context = CommonActivity.getContext();
		return context != null ? context : receiverContext;
	}

	public static void checkSys() {
		sysFINGERPRINT = Build.FINGERPRINT;
		sysMODEL = Build.MODEL;
		sysPRODUCT = Build.PRODUCT;
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	/** Kills the background processes of every running app but packageName. */
	public static void killOtherApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() == null)
			return;
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			for (String pkg : info.pkgList) {
				if (!pkg.equals(packageName))
					am.killBackgroundProcesses(pkg);
			}
		}
	}

	/** The application meta-data value as text, or null when it is absent. */
	public static String getMetaData(String name) {
		// Any failure, including a missing context, is logged and returned as null, just like an
		// absent key. Non-string values such as integers come back through toString.
		try {
			Context context = context();
			Bundle data = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			log(e);
			return null;
		}
	}

	private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
		Context context = context();
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getVersionCode() throws PackageManager.NameNotFoundException {
		return getPackageInfo().versionCode;
	}

	public static String getVersionName() throws PackageManager.NameNotFoundException {
		return getPackageInfo().versionName;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	private static Object service(String name) {
		return context().getSystemService(name);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * A null id or any exception, such as a missing permission or no telephony service, gives
	 * empty text.
	 */
	public static String getIMEI() {
		try {
			return orEmpty(((TelephonyManager) service(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId() {
		return orEmpty(Settings.Secure.getString(context().getContentResolver(),
				Settings.Secure.ANDROID_ID));
	}

	public static String getMacAddress() {
		try {
			return orEmpty(((WifiManager) service(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only the first account of type com.google is used; no account, or a failure, gives empty
	 * text.
	 */
	public static String getMailAddress() {
		try {
			Account[] accounts = AccountManager.get(context()).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSimType() {
		try {
			return orEmpty(((TelephonyManager) service(Context.TELEPHONY_SERVICE)).getSimOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * No active network, or one without extra info, gives empty text.
	 */
	public static String getWifiApnName() {
		NetworkInfo info = ((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? "" : orEmpty(info.getExtraInfo());
	}

	/**
	 * The result of mkdirs is not checked: it is false when the folder already exists, and the
	 * path is returned either way.
	 */
	public static String getImageCachePath() {
		File dir = new File(context().getCacheDir(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * All values share one private preferences file named by PREFS. A key never set reads as empty
	 * text, so a stored empty value and a missing one look the same.
	 */
	public static String getValue(String key) {
		return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setValue(String key, String value) {
		// apply writes to disk in the background, but a getValue right after it already sees the
		// new value.
		context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/**
	 * Returns 0 when no resource matches, which is getIdentifier's not-found value.
	 */
	public static int getResId(String packageName, String type, String name) {
		return context().getResources().getIdentifier(name, type, packageName);
	}

	/** Starts the launcher activity again in a moment, then ends the app. */
	public static void restart() {
		Context context = context();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// FLAG_CANCEL_CURRENT drops any relaunch still pending from an earlier call, so the alarm
		// carries this intent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires about 500 ms after exitApp has finished the activity, so the new launch
		// follows the teardown. RTC does not wake a sleeping device.
		alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pending);
		log("restart scheduled: " + intent);
		exitApp();
	}

	/** Finishes the activity; CommonActivity.onDestroy then ends the process. */
	public static void exitApp() {
		// With no running activity nothing is finished.
		CommonActivity activity = CommonActivity.getInstance();
		if (activity != null)
			activity.finish();
	}

	/** Confirm logs out (message 1001); cancel only closes the dialog. */
	public static void showAlertDialog(String title, String message, String confirm, String cancel) {
		// The dialog is built on CommonActivity.getInstance(), so it can only be shown while that
		// activity is alive. A null title is not set, which gives a dialog with only a message.
		AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.getInstance());
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonActivity.theMsgHandler.sendEmptyMessage(1001);
					}
				})
				.setNegativeButton(cancel, null)
				.show();
	}

	public static void showPicturePickerByCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to this fixed file in external storage, replacing any
		// earlier one. The crop step later reads it by the same path, as the camera test shows.
		File imageFile = new File(Environment.getExternalStorageDirectory(), "tmpCamera.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		// The request code is how the activity tells the camera, album and crop results apart; the
		// tests show 2016080203 used for the crop that follows.
		startForResult(intent, 2016080201);
	}

	public static void showPicturePickerByAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startForResult(intent, 2016080202);
	}

	private static void startForResult(Intent intent, int requestCode) {
		// Throws NullPointerException when no CommonActivity instance exists.
		Activity activity = CommonActivity.getInstance();
		activity.startActivityForResult(intent, requestCode);
	}
}
