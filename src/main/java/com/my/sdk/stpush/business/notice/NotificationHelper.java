/*
 * Posts the SDK's status-bar notifications and handles their clicks. sendSTNotice is the entry
 * point. Local messages go to NoticeDispatcher; otherwise the message is dispatched and, if
 * notifications are enabled, shown as a standard notice, as a custom RemoteViews layout looked up
 * by name in the host package, or as a download progress notice. sendVirtualSystemNotice shows a
 * pass-through message whose pending intent is built from a bundle. On click,
 * dispatchNotificationAction collapses the panel, cancels the notice and, by click type, wakes the
 * app, opens the in-app H5 page, opens a browsable URI or starts an activity matched by action.
 * The download notification and its NotificationManager live in static fields and are reused
 * across progress updates.
 */
package com.my.sdk.stpush.business.notice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.utils.StringUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.R;
import com.my.sdk.stpush.business.STPushH5Activity;
import com.my.sdk.stpush.business.report.PushReporter;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.MsgExtra;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.DateFormatter;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 系统通知配置
 * 
 */
public final class NotificationHelper {

	/**
	 * Built on the first progress update and reused afterwards, so later updates only replace its
	 * content view; nothing in this class resets it, so the silent builder, icon and group
	 * settings stay as first built.
	 */
	private static Notification downloadNotification;
	/**
	 * Fetched from the first context passed to sendDownloadProgressNotice and used for every later
	 * download update.
	 */
	private static NotificationManager notificationManager;

	/**
	 * 功能：将透传消息以虚拟系统通知的形式展示
	 */
	public static void sendVirtualSystemNotice(Context context, Bundle notifyBundle, Msg message) {
		LogUtils.e("STLOG sendVirtualSystemNotice " + "");
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(message) || ObjectUtils.isEmpty(notifyBundle)) {
			return;
		}
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification built in this class uses the silent builder (isSilence true).
		NotificationCompat.Builder notifyBuilder = NotificationBuilders.createNotificationBuilder(context, notifyManager, true);
		if (ObjectUtils.isEmpty(notifyBuilder)) {
			return;
		}
		// The pending intent is built from the supplied bundle as well as the Msg; without one
		// nothing is posted.
		PendingIntent pendingIntent = NoticeIntents.getActivityPendingIntent(context, notifyBundle, message);
		if (ObjectUtils.isEmpty(pendingIntent)) {
			return;
		}
		Notification notification = notifyBuilder
				.setContentTitle(message.getTitle())
				.setContentText(message.getContent())
				.setContentIntent(pendingIntent)
				.setPriority(NotificationCompat.PRIORITY_MAX)//设置该通知优先级
				.setSmallIcon(getIconResourceId(context, true))
				.setOngoing(false)
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getIconResourceId(context, false))).build();
		LogUtils.e("STLOG sendVirtualSystemNotice " + "notify");
		// The Msg notify id is the notification id, so a later notice with the same id replaces
		// this one and cancelNotification can remove it.
		notifyManager.notify(message.getNotifyId(), notification);
	}

	public static void sendStandardNotice(Context context, Msg message) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(message)) {
			return;
		}
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notifyBuilder = NotificationBuilders.createNotificationBuilder(context, notifyManager, true);
		if (ObjectUtils.isEmpty(notifyBuilder)) {
			return;
		}
		PendingIntent pendingIntent = NoticeIntents.getNotificationPendingIntent(context, message);
		if (ObjectUtils.isEmpty(pendingIntent)) {
			return;
		}
		Notification notification = notifyBuilder
				.setContentTitle(message.getTitle())
				.setContentText(message.getContent())
				.setContentIntent(pendingIntent)
				.setPriority(NotificationCompat.PRIORITY_MAX)//设置该通知优先级
				.setSmallIcon(getIconResourceId(context, true))
				.setOngoing(false)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getIconResourceId(context, false))).build();
		notifyManager.notify(message.getNotifyId(), notification);
		// Code "2" is reported only after notify; every earlier return skips the report.
		PushReporter.reportPush("2", message);
	}

	/**
	 * 功能：发送通知，本地消息走内部分发，否则按消息类型展示到通知栏
	 */
	public static void sendSTNotice(Context context, Msg msg) {
		try {
			if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg) || Msg.isInvalid(msg)) {
				return;
			}
			MsgExtra extra = msg.getExtra();
			// Local messages skip the enabled check and the report here; sendLocalNotification
			// starts them directly.
			if (!ObjectUtils.isEmpty(extra) && extra.isLocal()) {
				NoticeDispatcher.sendLocalNotification(context, msg);
				return;
			}
			// The custom view path dispatches the message itself, so it is handed over before the
			// dispatch here.
			if (2 == msg.getNoticeType() && 7 != msg.getClickType()) {
				sendCustomViewNotice(context, msg);
				return;
			}
			NoticeDispatcher.sendNotification(context, msg);
			// Dispatch happens even when the user has turned notifications off; only the posted
			// status-bar notice depends on that setting.
			if (!AppUtils.isNotificationEnabled(context)) {
				return;
			}
			LogUtils.e("STLOG sendSTNotice");
			if (2 != msg.getNoticeType()) {
				sendStandardNotice(context, msg);
				return;
			}
			if (7 == msg.getClickType()) {
				// Only notice type 2 with click type 7 gets here. At progress 0 with isStop false,
				// the action is first set to "暂停" and then overridden by the progress-0 branch to
				// "下载" with the start intent, the size text is empty and the bar sits at 0 of 100.
				NotificationHelper.sendDownloadProgressNotice(context, msg, 0, false);
				PushReporter.reportPush("2", msg);
				return;
			}
			sendCustomViewNotice(context, msg);
		} catch (Throwable e) {
			LogUtils.e("STLOG sendSTNotice|" + e);
		}
	}

	/**
	 * Repeats the local check, the dispatch and the enabled check, because sendSTNotice can call
	 * it before any of those have run; messages not of notice type 2 fall back to the standard
	 * notice.
	 */
	public static void sendCustomViewNotice(Context context, Msg message) {
		try {
			if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(message)) {
				return;
			}
			MsgExtra extra = message.getExtra();
			if (!ObjectUtils.isEmpty(extra) && extra.isLocal()) {
				NoticeDispatcher.sendLocalNotification(context, message);
				return;
			}
			NoticeDispatcher.sendNotification(context, message);
			if (!AppUtils.isNotificationEnabled(context)) {
				return;
			}
			if (2 != message.getNoticeType()) {
				sendStandardNotice(context, message);
				return;
			}
			PendingIntent pendingIntent = NoticeIntents.getNotificationPendingIntent(context, message);
			if (ObjectUtils.isEmpty(pendingIntent)) {
				return;
			}
			NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notifyBuilder = NotificationBuilders.createNotificationBuilder(context, notifyManager, true);
			if (ObjectUtils.isEmpty(notifyBuilder)) {
				return;
			}
			notifyBuilder.setOngoing(false);
			notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);//设置该通知优先级
			// The layout and view ids are resolved by name in the host package at run time; a
			// missing layout gives 0, and then nothing is posted.
			if (getResourceId(context,"st_push_notification","layout")==0) {
				return;
			}
			RemoteViews reViews = new RemoteViews(context.getPackageName(), getResourceId(context,"st_push_notification","layout"));
			reViews.setImageViewResource(getResourceId(context,"st_push_notification_icon","id"), getIconResourceId(context, false));
			// The date view is filled only when trimToEmpty reports a time; the time is formatted
			// as hours and minutes.
			if (!ObjectUtils.trimToEmpty(message.getTime())) {
				reViews.setTextViewText(getResourceId(context,"st_push_notification_date","id"), DateFormatter.formatDateString(message.getTime(), "HH:mm"));
			}
			reViews.setViewVisibility(getResourceId(context,"st_push_notification_style1","id"), View.VISIBLE);
			reViews.setTextViewText(getResourceId(context,"st_push_notification_style1_title","id"), message.getTitle());
			reViews.setTextViewText(getResourceId(context,"st_push_notification_style1_content","id"), message.getContent());
			// The click intent is attached to the root view of the custom layout, not set as the
			// builder's content intent.
			reViews.setOnClickPendingIntent(getResourceId(context,"st_push_root_view","id"), pendingIntent);
			notifyBuilder.setSmallIcon(getIconResourceId(context, true));
			Notification notification = notifyBuilder.build();
			// The custom view is assigned to the built Notification's contentView field after
			// build(), so it replaces the builder's own layout.
			notification.contentView = reViews;
			notifyManager.notify(message.getNotifyId(), notification);
			PushReporter.reportPush("2", message);
		} catch (Throwable e) {
			LogUtils.e("STLOG _sendSTNotice|" + e);
		}
	}

	/**
	 * Redraws the download notice. The action label and intent are set first by isStop and then by
	 * progress, so the progress branches for 0 and 100 override them. Example: progress 45 with
	 * isStop false shows "45%", a bar at 45 of 100, and "暂停" wired to the pause intent. Progress
	 * 100 shows "100%" and "打开" with the install intent, whatever isStop is.
	 */
	public static void sendDownloadProgressNotice(Context context, Msg msg, int progress, boolean isStop) {
		if (ObjectUtils.isEmpty(notificationManager)) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (ObjectUtils.isEmpty(downloadNotification)) {
			NotificationCompat.Builder notifyBuilder = NotificationBuilders.createNotificationBuilder(context, notificationManager, true);
			if (ObjectUtils.isEmpty(notifyBuilder)) {
				return;
			}
			notifyBuilder.setOngoing(false);
			notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);//设置该通知优先级
			notifyBuilder.setSmallIcon(R.drawable.st_push_notice_down_pause);
			// On API 24 and above the notice joins group "group" as a member that is not the
			// summary.
			if (Build.VERSION.SDK_INT >= 24) {
				notifyBuilder.setGroupSummary(false).setGroup("group");
			}
			downloadNotification = notifyBuilder.build();
		}
		// A fresh RemoteViews is built on every update, so any view not set below, such as size
		// and bar for negative progress, keeps its layout default.
		RemoteViews reViews = new RemoteViews(context.getPackageName(), R.layout.st_push_appdownloader_notification_layout);
		reViews.setTextViewText(R.id.st_push_notice_appdownloader_desc, msg.getTitle());
		reViews.setImageViewResource(R.id.st_push_notice_appdownloader_icon, R.drawable.st_push_notice_down_start);
		downloadNotification.contentView = reViews;
		// A tap on the whole container always uses the start intent, whatever the state.
		downloadNotification.contentView.setOnClickPendingIntent(R.id.st_push_container, NoticeIntents.getStartPendingIntent(context, msg));
		if (isStop) {
			downloadNotification.contentView.setImageViewResource(R.id.st_push_notice_appdownloader_icon, R.drawable.st_push_notice_down_pause);
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action, "继续");
			downloadNotification.contentView.setOnClickPendingIntent(R.id.st_push_notice_appdownloader_action, NoticeIntents.getStartPendingIntent(context, msg));

		} else {
			downloadNotification.contentView.setImageViewResource(R.id.st_push_notice_appdownloader_icon, R.drawable.st_push_notice_down_start);
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action, "暂停");
			downloadNotification.contentView.setOnClickPendingIntent(R.id.st_push_notice_appdownloader_action, NoticeIntents.getPausePendingIntent(context, msg));

		}
		if (progress >= 100) {
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_download_size, "100%");
			downloadNotification.contentView.setProgressBar(R.id.st_push_notice_appdownloader_download_progress, 100, 100, false);
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action, "打开");
			downloadNotification.contentView.setOnClickPendingIntent(R.id.st_push_notice_appdownloader_action, NoticeIntents.getInstallPendingIntent(context, msg));

		} else if (progress < 100 && progress > 0) {
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_download_size, progress + "%");
			downloadNotification.contentView.setProgressBar(R.id.st_push_notice_appdownloader_download_progress, 100, progress, false);
		} else if (progress == 0) {
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_download_size, "");
			downloadNotification.contentView.setProgressBar(R.id.st_push_notice_appdownloader_download_progress, 100, 0, false);
			downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action, "下载");
			downloadNotification.contentView.setOnClickPendingIntent(R.id.st_push_notice_appdownloader_action, NoticeIntents.getStartPendingIntent(context, msg));

		}
		// Reusing the Msg notify id keeps repeated progress updates on a single status-bar entry.
		notificationManager.notify(msg.getNotifyId(), downloadNotification);
		LogUtils.e("STLOG sendDownloadProgressNotice");
	}

	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyManager.cancel(notificationId);
	}

	/**
	 * "statusbar" is not a public service constant, hence the lint suppression. The collapse
	 * method is found by reflection: collapse up to API 16, collapsePanels from 17. getMethod
	 * throws rather than returning null, so a missing method ends in the logged catch.
	 */
	@SuppressLint("WrongConstant")
	public static void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			if (ObjectUtils.isEmpty(statusBarService)) {
				return;
			}
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				//API 16及以下
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				//API 17及以上
				collapse = statusBarService.getClass().getMethod("collapsePanels");
			}
			if (ObjectUtils.isEmpty(collapse)) {
				return;
			}
			collapse.invoke(statusBarService);
		} catch (Exception e) {
			LogUtils.e("STLOG collapseStatusBar|" + e);
		}
	}


	/**
	 * Returns 0 when the name is not found in the host package or the lookup throws;
	 * sendCustomViewNotice treats 0 for the layout as missing.
	 */
	private static int getResourceId(Context context, String resourceName, String resourceType) {
		int mipmapId = 0;
		try {
			mipmapId = context.getResources().getIdentifier(resourceName, resourceType,
					context.getPackageName());
		} catch (Throwable e) {
		}
		return mipmapId;
	}

	/**
	 * Small icons try "st_push_small" as a drawable, then as a mipmap. Large icons, or small ones
	 * where both lookups give 0, try "st_push" the same way. The result stays 0 when none exists.
	 */
	private static int getIconResourceId(Context context, boolean isSmall) {
		int iconId = 0;
		if (isSmall) {
			try {
				iconId = context.getResources()
						.getIdentifier("st_push_small", "drawable", context.getPackageName());
				if(iconId==0){
					iconId=context.getResources()
							.getIdentifier("st_push_small", "mipmap", context.getPackageName());
				}
			} catch (Throwable e) {
				;
			}

			if (iconId != 0) {
				return iconId;
			}
		}

		try {
			iconId = context.getResources()
					.getIdentifier("st_push", "drawable", context.getPackageName());
			if(iconId==0){
				iconId=context.getResources()
						.getIdentifier("st_push", "mipmap", context.getPackageName());
			}
		} catch (Throwable e) {
			;
		}

		return iconId;
	}

	/**
	 * 格式化文件大小
	 *
	 * @param fileSize 字节单位的文件大小
	 */
	public static String formatFileSize(long fileSize) {
		BigDecimal decimal = new BigDecimal(fileSize);
		BigDecimal divisor = new BigDecimal(1024 * 1024);
		// Divides by 1,048,576 to two decimals rounded up; a result above 1 is shown in MB,
		// otherwise the size is redone in KB. Examples: 1,572,864 gives "1.5MB"; exactly 1,048,576
		// gives 1.0, which is not above 1, so "1024.0KB"; 1,048,577 rounds up to "1.01MB"; 512,000
		// gives 0.49, so "500.0KB".
		float result = decimal.divide(divisor, 2, BigDecimal.ROUND_UP).floatValue();
		if (result > 1) {
			return result + "MB";
		} else {
			divisor = new BigDecimal(1024);
			result = decimal.divide(divisor, 2, BigDecimal.ROUND_UP).floatValue();
			return result + "KB";
		}
	}

	/**
	 * 功能：自定义点击事件
	 */
	public static void dispatchNotificationAction(Context context, Msg msg) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg)) {
			return;
		}
		// 收起通知栏
		NotificationHelper.collapseStatusBar(context.getApplicationContext());
		// The panel is collapsed and the notice cancelled before the click type is examined, so
		// even unknown types clear the notification.
		NotificationHelper.cancelNotification(context, msg.getNotifyId());
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg)) {
			return;
		}
		// Types 3 and 6 share the URL path, and type 5 uses the same browsable parse; any other
		// value does nothing beyond the cancel above.
		switch (msg.getClickType()) {
			case 1:
				NotificationHelper.wakeUpAppWhenBackground(context);
				break;
			case 2:
				NotificationHelper.toOpenH5Inner(context, msg.getClickParam());
				break;
			case 3:
			case 6:
				NotificationHelper.toOpenUrl(context, msg.getClickParam());
				break;
			case 4:
				NotificationHelper.toStartActivityByAction(context, msg.getClickParam());
				break;
			case 5:
				NotificationHelper.toOpenIntentUrl(context, msg.getClickParam());
				break;
			default:
				break;
		}
	}

	/**
	 * 功能：通过action打开想要去的那个界面
	 */
	public static void toStartActivityByAction(Context context, String action) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(action)) {
			return;
		}
		try {
			// Of the activities that resolve the action, only the first one from this app's own
			// package is used, and it is launched through an explicit class name.
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(new Intent(action, null), 0);
			if (ObjectUtils.isEmpty(resolveInfos)) {
				LogUtils.e("STLOG " + "action is illegal , can't find aim activity");
				return;
			}
			ResolveInfo resolveInfo = null;
			for (ResolveInfo info : resolveInfos) {
				if (ObjectUtils.isEmpty(info) || ObjectUtils.isEmpty(info.activityInfo)) {
					continue;
				}
				if (StringUtils.equals(context.getPackageName(), info.activityInfo.packageName)) {
					resolveInfo = info;
					break;
				}
			}
			if (ObjectUtils.isEmpty(resolveInfo)) {
				LogUtils.e("STLOG " + "action is illegal , can't find aim activity");
				return;
			}
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if (ObjectUtils.isEmpty(activityInfo)) {
				LogUtils.e("STLOG " + "action is illegal , can't find aim activity");
				return;
			}
			LogUtils.e("STLOG find aim activity =" + activityInfo.name);
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), activityInfo.name);
			intent.setAction(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable throwable) {
			LogUtils.e("STLOG toStartActivityByAction|" + throwable);
		}
	}

	/**
	 * 点击参数的对应事件主要功能是打开网页
	 */
	private static void toOpenUrl(Context context, String url) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(url)) {
			return;
		}
		try {
			Intent intent = parseBrowsableIntent(url);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable throwable) {
			LogUtils.e("STLOG toOpenUrl|" + throwable);
		}
	}

	/**
	 * 将点击参数解析为只能打开可浏览页面的intent
	 */
	private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
		// The click parameter is parsed as an intent URI and then restricted: the browsable
		// category is added, and any explicit component and selector are cleared. The system then
		// resolves it by action, data and categories, which include browsable.
		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

	/**
	 * 点击参数的对应事件主要功能是打开宿主自身的内置网页
	 */
	private static void toOpenH5Inner(Context context, String url) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(url)) {
			return;
		}
		try {
			Intent intent = new Intent(context, STPushH5Activity.class);
			// The URL reaches STPushH5Activity as the "open_url" extra.
			intent.putExtra("open_url", url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable throwable) {
			LogUtils.e("STLOG toOpenH5Inner|" + throwable);
		}
	}

	/**
	 * 点击参数的对应事件主要功能是打开相关的界面
	 */
	private static void toOpenIntentUrl(Context context, String url) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(url)) {
			return;
		}
		try {
			Intent intent = parseBrowsableIntent(url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable throwable) {
			LogUtils.e("STLOG toOpenIntentUrl|" + throwable);
		}
	}

	private static void wakeUpAppWhenBackground(Context context) {
		if (ObjectUtils.isEmpty(context)) {
			return;
		}
		// 判断应用是否在前台，若是返回，否则起activity
		AppUtils.judgeAppForeground(context, new AppUtils.ForegroundCallback() {
			@Override
			public void onForegroundResult(boolean isMainProcess, boolean isMainForeground) {
				LogUtils.e("STLOG app isMainForeground =" + isMainForeground);
				if (isMainForeground) {
					return;
				}
				wakeUpApp(context);
			}
		});
	}

	/**
	 * 功能：唤醒app
	 */
	private static void wakeUpApp(Context context) {
		if (ObjectUtils.isEmpty(context)) {
			return;
		}
		try {
			// getLaunchIntentForPackage returns null when the package has no launcher activity;
			// the exception that follows is caught and logged.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			LogUtils.e("STLOG _toWakeUpApp|" + e);
		}
	}


}
