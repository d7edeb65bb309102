/*
 * Turns a push Msg into a Bundle and hands it to NoticeLauncher. Each entry point picks its own
 * target message type and launch call: general, action-only, standard notification, SDK-local
 * notification or pass-through. Each one returns quietly on a missing context or message, or when
 * MessageConverter yields nothing usable. Notification clicks come back through
 * handleNotificationClick, which reports the click, runs its action through NotificationHelper,
 * strips the inner Msg and, for click types other than 5 and 6, forwards the rest to the host app
 * service whose class name KeyValueStore.getUpisn returns. startUserIntentServiceWithMsg forwards
 * the same way, but if the start throws it shows the pass-through message through
 * NotificationHelper.sendVirtualSystemNotice instead.
 */
package com.my.sdk.stpush.business.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.report.PushReporter;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.MessageBundleFactory;
import com.my.sdk.stpush.common.inner.MessageConverter;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.common.util.ServiceChecker;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

/**
 * 通知的分发入口类
 * 
 */
public final class NoticeDispatcher {
	
	/**
	 * 功能：按指定的消息类型转换后分发
	 */
	public static void sendMessageNotice(Context context, Msg msg, Class messageClazz,Object... args) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg)
				|| ObjectUtils.isEmpty(messageClazz)) {
			return;
		}
		// The variadic args go straight to the converter, so the caller supplies both the target
		// type and any extra conversion input.
		BaseMessage basePushMessage = MessageConverter.convert(msg, messageClazz,args);
		if (ObjectUtils.isEmpty(basePushMessage)) {
			return;
		}
		final Bundle bundle = MessageBundleFactory.createMessageBundle(basePushMessage);
		// The general, action and standard paths use clearActionAndStart, the local path uses
		// startActivityFromBundle, and the pass-through path uses clearActionAndNotify, which also
		// gets the raw Msg.
		NoticeLauncher.clearActionAndStart(context, bundle);
	}
	
	/**
	 * 功能：只携带action的通知
	 */
	public static void sendActionNotice(Context context,String action) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(action)) {
			return;
		}
		Bundle bundle= MessageBundleFactory.createActionBundle(action);
		NoticeLauncher.clearActionAndStart(context,bundle);
	}
	
	/**
	 * 功能：发送普通通知
	 */
	public static void sendNotification(Context context, Msg msg) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg)) {
			return;
		}
		BaseMessage basePushMessage = MessageConverter.convert(msg, STNotificationMessage.class);
		// The instanceof check keeps a converter result of some other BaseMessage subtype away
		// from the notification bundle factory.
		if (ObjectUtils.isEmpty(basePushMessage) || !(basePushMessage instanceof STNotificationMessage)) {
			return;
		}
		Bundle bundle= MessageBundleFactory.createNotificationBundle(basePushMessage);
		NoticeLauncher.clearActionAndStart(context,bundle);
	}
	
	/**
	 * 功能：SDK内部通知
	 */
	public static void sendLocalNotification(Context context, Msg msg) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg)) {
			return;
		}
		BaseMessage basePushMessage = MessageConverter.convert(msg, STNotificationMessage.class);
		if (ObjectUtils.isEmpty(basePushMessage) || !(basePushMessage instanceof STNotificationMessage)) {
			return;
		}
		// Only the local path builds its bundle from both the raw Msg and the converted message.
		Bundle bundle= MessageBundleFactory.createLocalNotificationBundle(msg,basePushMessage);
		NoticeLauncher.startActivityFromBundle(context,bundle);
	}
	/**
	 * 功能：透传通知
	 */
	public static void sendPenetrateNotification(Context context, Msg msg) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(msg)) {
			return;
		}
		BaseMessage basePushMessage = MessageConverter.convert(msg, STPenetrateMessage.class);
		if (ObjectUtils.isEmpty(basePushMessage)|| !(basePushMessage instanceof STPenetrateMessage)) {
			return;
		}
		Bundle bundle= MessageBundleFactory.createPenetrateBundle(basePushMessage);
		NoticeLauncher.clearActionAndNotify(context,bundle,msg);
	}

	/**
	 * 功能：面板点击的时候回来的接口
	 */
	public static void handleNotificationClick(Context context, Bundle notifyBundle) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(notifyBundle)) {
			return;
		}
		// The clicked Msg travels in the bundle under this key; a bundle without it is dropped
		// with no report and no action.
		Msg msg =  notifyBundle.getParcelable("stpkpi_notification_clicked_inner");
		if (ObjectUtils.isEmpty(msg)) {
			return;
		}
		// Code "3" is reported before the click action runs.
		PushReporter.reportPush("3",msg);
		//处理点击动作
		NotificationHelper.dispatchNotificationAction(context, msg);
		//剔除不要的数据
		notifyBundle.remove("stpkpi_notification_clicked_inner");
		// Click types 5 and 6 stop here once their action has run; every other type, unknown ones
		// included, forwards the bundle left after the inner Msg was removed.
		if (5==msg.getClickType()||6==msg.getClickType()) {
			return;
		}
		startUserIntentService(context,notifyBundle);
	}


	/**
	 * Starts the host app service named by KeyValueStore.getUpisn, with the bundle copied into the
	 * intent; it gives up silently on a blank name, when ServiceChecker reports the service
	 * undeclared, or when anything throws.
	 */
	public static void startUserIntentService(Context context, Bundle bundle) {
		try {
			if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(bundle)) {
				return;
			}
			context = context.getApplicationContext();
			if (ObjectUtils.isEmpty(context)) {
				return;
			}
			String mainServiceName = KeyValueStore.getUpisn(context);
			if (ObjectUtils.trimToEmptyNull(mainServiceName)) {
				return;
			}
			if (!ServiceChecker.isServiceDeclared(context, mainServiceName)) {
				return;
			}
			final Intent intent = new Intent();
			// Both the explicit class name and setPackage keep the intent inside this app's own
			// package.
			intent.setClassName(context.getPackageName(), mainServiceName);
			intent.setPackage(context.getPackageName());
			AppUtils.putBundleToIntent(intent, bundle);
			context.startService(intent);
		} catch (Throwable throwable) {
		}
	}

	/**
	 * Runs the same checks and start as startUserIntentService. Only a thrown failure triggers the
	 * dealWithTransmit fallback; the early returns for a blank or undeclared service do not.
	 */
	public static void startUserIntentServiceWithMsg(Context context, Bundle bundle, Msg msg) {
		try {
			LogUtils.e("STLOG startUserIntentService msg =" + msg);
			if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(bundle)) {
				return;
			}
			context = context.getApplicationContext();
			if (ObjectUtils.isEmpty(context)) {
				return;
			}
			String mainServiceName = KeyValueStore.getUpisn(context);
			if (ObjectUtils.trimToEmptyNull(mainServiceName)) {
				return;
			}
			if (!ServiceChecker.isServiceDeclared(context, mainServiceName)) {
				return;
			}
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), mainServiceName);
			intent.setPackage(context.getPackageName());
			AppUtils.putBundleToIntent(intent, bundle);
			context.startService(intent);
		} catch (Throwable throwable) {
			LogUtils.e("STLOG startUserIntentService msg exception " + throwable);
			// By this point context may already be the application context, if the failure came
			// after the swap above.
			dealWithTransmit(context, bundle, msg);
		}
	}

	// 启动用户服务失败时，将透传消息以虚拟系统通知展示
	private static void dealWithTransmit(Context context, Bundle bundle, Msg message) {
		if (ObjectUtils.isEmpty(message)) {
			return;
		}
		if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(bundle)) {
			return;
		}
		LogUtils.e("STLOG startUserIntentService dealWithTransmit ");
		//透传
		STPenetrateMessage basePushMessage = bundle.getParcelable("stpkpi_transmit");
		basePushMessage.setFormThirdPlatform(true);
		bundle.putParcelable("stpkpi_transmit", basePushMessage);
		NotificationHelper.sendVirtualSystemNotice(context, bundle, message);

	}

	
}
