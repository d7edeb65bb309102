/*
 * Entry point for tokens and messages arriving from third-party push channels. Each public method
 * checks its inputs and then hands work to runOnMainThread, so the downstream calls run on the
 * main thread. addPenetrateMsg and addNotifyPenetrateMsg pack a source code, a message and a flag
 * into a bundle and pass it to AppUtils.updateConfigService. enqueuePenetrateMsg reads source,
 * message and flag from a bundle, turns them into a Msg and queues it on PushMessageQueue.
 * processThirdMsg derives the source from the payload and sends it down the notification path.
 * Exceptions inside tasks are swallowed.
 */
package com.my.sdk.stpush.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.CodeValidator;
import com.my.sdk.stpush.common.inner.MessageBundleFactory;
import com.my.sdk.stpush.common.inner.PushMessageQueue;
import com.my.sdk.stpush.common.inner.register.ThirdTokenManager;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.ResponseParser;

/**
 * 第三方消息管理，用于处理第三方消息，包括token设置，穿透消息的处理等
 */
public final class ThirdMsgManager {
	private static ThirdMsgManager instance;
	private static final String TAG = "STLOG_STPushActivity ";

	/**
	 * Bound to the main looper when the instance is constructed; runOnMainThread posts to it from
	 * other threads.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ThirdMsgManager() {
	}

	/**
	 * 获取实例对象
	 */
	public static ThirdMsgManager getInstance() {
		if (instance == null) {
			synchronized (ThirdMsgManager.class) {
				if (instance == null) {
					instance = new ThirdMsgManager();
				}
			}
		}
		return instance;
	}


	/**
	 * 设置第三方token
	 *
	 * @param supportMsgSource 消息来源
	 */
	public void setToken(final Context context, final int supportMsgSource, final String token) {
		// A null context, a blank token or a source code that CodeValidator rejects returns here
		// without logging or registering.
		if (EmptyUtils.isEmpty(context) || EmptyUtils.trimToEmptyNull(token) || CodeValidator.isUnsupported(supportMsgSource)) {
			return;
		}
		LogUtils.e(TAG + "supportMsgSource>>" + supportMsgSource + "tokenIn>>" + token);
		runOnMainThread(new MainThreadTask() {
			@Override
			public void execute() {
				try {
					// Registration errors are swallowed, so the caller gets no signal of failure.
					ThirdTokenManager.getInstance().register(context, supportMsgSource, token);

				} catch (Throwable e) {

				}

			}
		});
	}


	/**
	 * 添加穿透消息，用于自定义透传消息处理
	 *
	 * @param context          上下文对象
	 * @param supportMsgSource 消息来源
	 * @param msg              消息具体内容
	 */
	public void addPenetrateMsg(final Context context, final int supportMsgSource, final String msg) {
		LogUtils.e(TAG + "\nsupportMsgSource>>" + supportMsgSource + "\nmsg>>" + msg);

		if (EmptyUtils.isEmpty(context) || CodeValidator.isUnsupported(supportMsgSource)) {
			return;
		}
		runOnMainThread(new MainThreadTask() {
			@Override
			public void execute() {
				try {
					// The true flag marks a pass-through message. enqueuePenetrateMsg reads it
					// back with isPenetrate and then uses parseMessage.
					AppUtils.updateConfigService(context, MessageBundleFactory.createBundle(supportMsgSource, msg, true));

				} catch (Throwable e) {

				}
			}
		});

	}

	/**
	 * 添加通知穿透消息，用于自定义通知穿透消息处理
	 *
	 * @param context          上下文对象
	 * @param supportMsgSource 消息来源
	 * @param msg              消息具体内容
	 */
	public void addNotifyPenetrateMsg(final Context context, final int supportMsgSource, final String msg) {
		Log.e(TAG, "\nsupportMsgSource>>" + supportMsgSource + "\nmsg>>" + msg);
		if (EmptyUtils.isEmpty(context) || CodeValidator.isUnsupported(supportMsgSource)) {
			return;
		}
		runOnMainThread(new MainThreadTask() {
			@Override
			public void execute() {
				try {
					// The false flag marks a notification message, which enqueuePenetrateMsg turns
					// into a Msg with buildMessage instead of parseMessage.
					AppUtils.updateConfigService(context, MessageBundleFactory.createBundle(supportMsgSource, msg, false));
				} catch (Throwable e) {

				}

			}
		});

	}

	/**
	 * 添加到消息队列，用于内部处理接收到的来自第三方的消息
	 *
	 * @param bundle  来自intent中的消息
	 */
	public void enqueuePenetrateMsg(final Context context, final Intent intent, Bundle bundle, String msg) {
		if (EmptyUtils.isEmpty(context)) {
			return;
		}
		// A bundle passed by the caller takes priority. The intent's extras are used only when the
		// bundle is empty and an intent is given.
		if (EmptyUtils.isEmpty(bundle) && !EmptyUtils.isEmpty(intent)) {
			bundle = AppUtils.getBundleFromIntent(intent);
		}
		if (EmptyUtils.isEmpty(bundle)) {
			return;
		}
		// A final copy is needed for the anonymous task to capture it, because the parameter may
		// have been reassigned above.
		final Bundle finalBundle = bundle;
		runOnMainThread(new MainThreadTask() {
			@Override
			public void execute() {
				try {
					int supportMsgSource = MessageBundleFactory.getSource(finalBundle);
					String msg = MessageBundleFactory.getMessage(finalBundle);
					boolean isPenetrate = MessageBundleFactory.isPenetrate(finalBundle);
					Log.e(TAG, "\nsupportMsgSource>>" + supportMsgSource + "\nmsg>>" + msg);
					// The source is validated inside the task because it is known only after
					// reading the bundle.
					if (EmptyUtils.isEmpty(context) || CodeValidator.isUnsupported(supportMsgSource)) {
						return;
					}
					Msg thirdMsg = null;
					if (isPenetrate) {
						thirdMsg = ResponseParser.parseMessage(supportMsgSource, msg);
					} else {
						thirdMsg = ResponseParser.buildMessage(supportMsgSource, msg);
					}
					// A null result from either parser drops the message without queuing it.
					if (EmptyUtils.isEmpty(thirdMsg)) {
						return;
					}
					Log.e(TAG, "\nthirdPenetrateMsg>>" + thirdMsg);
					PushMessageQueue.getInstance(context).enqueue(thirdMsg);
				} catch (Throwable e) {

				}

			}
		});


	}


	/**
	 * 处理第三方消息
	 *
	 * @param context 上下文
	 * @param intent  消息intent对象
	 * @param bundle  消息bundle对象
	 */
	public void processThirdMsg(Context context, Intent intent, Bundle bundle) {

		// Each part of this log line is guarded against null, so logging cannot throw before the
		// context and bundle checks run.
		LogUtils.e(TAG + "\nprocessThirdMsg>>" + (EmptyUtils.isEmpty(intent) ? "" : intent.toUri(Intent.URI_INTENT_SCHEME)) + "\nst_payload>>" + (EmptyUtils.isEmpty(bundle) ? "" : bundle.getString("st_payload")));
		if (EmptyUtils.isEmpty(context) || EmptyUtils.isEmpty(bundle)) {
			return;
		}
		String topic = bundle.getString("st_payload");
		// The source code is derived from the st_payload string itself. That same string then
		// serves as the message body.
		int supportMsgSource = ResponseParser.parseResultCode(topic);
		addNotifyPenetrateMsg(context, supportMsgSource, topic);
	}


	public void runOnMainThread(MainThreadTask task) {
		// Comparing loopers detects the main thread. There the task runs inline and synchronously.
		// Other threads return at once, and the task runs later from the Handler queue.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if(!EmptyUtils.isEmpty(task)) {
				task.execute();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(!EmptyUtils.isEmpty(task)){
						task.execute();
					}
				}
			});
		}

	}

	/**
	 * Unit of work for runOnMainThread; the tasks in this class wrap their bodies in try/catch.
	 */
	public interface MainThreadTask {
		void execute();
	}


}
