/*
 * Starts the push side of the app: registers receivers on the application context for system and
 * download broadcasts, and wakes every package that declares the message service action by
 * starting STPushActivity inside it. scheduleDelayedStart runs startServices ten seconds later on
 * the main looper, except on Xiaomi and Redmi brands. startServices resolves the service list,
 * moves to the main thread when needed, launches each other package, and launches the app's own
 * package only when startMain is true.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.my.sdk.core_framework.utils.DelayedTaskRunner;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.utils.StringUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.STPushActivity;
import com.my.sdk.stpush.business.STPushReceiver;
import com.my.sdk.stpush.business.notice.receiver.NotificationReceiver;
import com.my.sdk.stpush.common.util.AppUtils;

import java.util.List;

public class PushCoreHelper {

	public static final String LOG_TAG = "STLOG_PushCoreHelp ";
	/**
	 * Both brand constants are lowercased so they match the lowercased Build.BRAND regardless of
	 * case.
	 */
	private static final String XIAOMI_BRAND = "Xiaomi".toLowerCase();
	private static final String REDMI_BRAND = "Redmi".toLowerCase();
	private static final String deviceBrand = Build.BRAND;
	// Context.RECEIVER_NOT_EXPORTED, available from API 33
	private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
	/**
	 * Android 13 API level, the first that accepts the receiver export flag.
	 */
	private static final int SDK_TIRAMISU = 33;

	public static void registerSystemReceivers(final Context context) {
		if (ObjectUtils.isEmpty(context)) {
			return;
		}
		// Registration failures are logged and swallowed, so callers get no signal that the
		// receiver is missing.
		try {
			IntentFilter filter = new IntentFilter();
			// 开机启动广播
			filter.addAction(Intent.ACTION_BOOT_COMPLETED);
			// 网络变化广播
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// 屏幕解锁
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);

			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

			filter.addAction(Intent.ACTION_LOCALE_CHANGED);
			filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
			// Each call registers a new STPushReceiver instance on the application context.
			context.getApplicationContext().registerReceiver(new STPushReceiver(), filter);
		} catch (Exception e) {
			LogUtils.e("STLOG registerSysBroadCastReceiver|" + e);
		}
	}

	/**
	 * 注册下载服务广播
	 */
	public static void registerDownloadReceivers(final Context context) {
		if (ObjectUtils.isEmpty(context)) {
			return;
		}
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.my.sdk.stpush.action.down_load_pause");
			filter.addAction("com.my.sdk.stpush.action.down_load_start");
			filter.addAction("com.my.sdk.stpush.action.down_load_install");
			// From API 33 the not-exported flag limits these actions to broadcasts sent from
			// inside the app.
			if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
				context.getApplicationContext().registerReceiver(new NotificationReceiver(), filter,
						FLAG_RECEIVER_NOT_EXPORTED);
			} else {
				context.getApplicationContext().registerReceiver(new NotificationReceiver(), filter);
			}
		} catch (Exception e) {
			LogUtils.e("STLOG registerDownloadBroadCastReceiver|" + e);
		}
	}

	/**
	 * 延时启动
	 */
	synchronized public static void scheduleDelayedStart(final Context context) {
		// 小米、红米机型不执行
		if (TextUtils.equals(XIAOMI_BRAND, deviceBrand.toLowerCase())
				|| TextUtils.equals(REDMI_BRAND, deviceBrand.toLowerCase())) {
			return;
		}
		// Posts to the main looper with a 10000 ms delay; startMain false means the app's own
		// package is not launched.
		new DelayedTaskRunner(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				PushCoreHelper.startServices(context, false);
			}
		}, 10000L);
	}

	/**
	 * 唤起所有声明了推送消息服务的应用
	 */
	synchronized public static void startServices(Context context, final boolean startMain) {
		if (ObjectUtils.isEmpty(context)) {
			return;
		}
		PackageManager pkgManager = context.getPackageManager();
		String action = "com.my.sdk.stpush.action.service.message";
		// Returns every installed service that resolves the message action, across all packages,
		// including this app's own.
		List<ResolveInfo> result = pkgManager.queryIntentServices(new Intent(action, null), 0);
		startServicesOnMain(context, result, startMain);
	}

	synchronized private static void startServicesOnMain(final Context context,
			final List<ResolveInfo> result, final boolean startMain) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(result)) {
			return;
		}
		// ---- 判断当前是否在主线程中
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					startServicesFromList(context, result, startMain);
				}
			});
		} else {
			startServicesFromList(context, result, startMain);
		}
	}

	synchronized private static void startServicesFromList(final Context context,
			final List<ResolveInfo> result, final boolean startMain) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(result)) {
			return;
		}
		for (ResolveInfo info : result) {
			if (ObjectUtils.isEmpty(info) || ObjectUtils.isEmpty(info.serviceInfo)) {
				continue;
			}
			// startMain is false here, so the app's own package, if listed, is skipped inside
			// launchHostActivity.
			launchHostActivity(context, info.serviceInfo.packageName, false);
		}
		// The own package is launched once at the end, and only when startMain is true.
		launchHostActivity(context, context.getPackageName(), startMain);
	}

	synchronized public static void launchHostActivity(final Context context, final String pkg,
			final boolean startMain) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(pkg)) {
			return;
		}
		// Without startMain, a request for the app's own package is ignored.
		if (!startMain && StringUtils.equalsChecker.equals(pkg, context.getPackageName())) {
			return;
		}
		try {
			Intent intent = new Intent();
			// Targets the STPushActivity class name inside the other package and starts it in a
			// new task, since the context may not be an activity.
			intent.setClassName(pkg, STPushActivity.class.getName());
			intent.setPackage(context.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Attaches a freshly created message bundle to each launch intent.
			AppUtils.putBundleToIntent(intent, MessageBundleFactory.createBundle());
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtils.e(LOG_TAG + "throwable " + e);
		}
	}
}
