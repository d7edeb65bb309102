/*
 * Receives the push SDK's service callbacks and routes them into this component. A client id
 * callback binds the default alias when alias binding is enabled and reports the id once. A
 * pass-through message is logged, given third-party handling, forwarded to integrators through
 * PushNotifier, and shown as a notification when auto-start is on and the payload is not blank.
 * Command results and notification arrivals and clicks are only logged.
 */
package com.cyralin.components.push.business;

import android.content.Context;

import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.STIntentService;
import com.my.sdk.stpush.open.message.STCmdMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.support.utils.StringUtils;
import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.core.CallbackRegistry;
import com.cyralin.components.push.core.PushConfig;
import com.cyralin.components.push.core.PushManager;
import com.cyralin.components.push.core.PushDispatcher;
import com.cyralin.components.push.support.ActivityUtils;
import com.cyralin.components.push.support.PushLogger;

/**
 * <p>Function: IntentService </p>
 */

public class STPushIntentService extends STIntentService {

    /**
     * Kept per service instance, so the once-only report holds only while this instance lives.
     */
    private boolean clientIdReported = false;
    private String logTag = STPushIntentService.class.getSimpleName();

    /**
     * clientId响应返回，绑定默认别名并上报clientId(仅首次)
     *
     * @param context  上下文Context
     * @param clientId clientId
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushLogger.info(logTag + "\tonReceiveClientId>>clientid>> " + clientId);
        // Exceptions from alias lookup, binding or dispatch are caught and dropped, so they do not
        // propagate back into the SDK callback.
        try {

            String defaultAlias = PushManager.getInstance().resolveAlias();
            // The default alias is bound only when alias binding is enabled and it is non-blank,
            // but it is still passed to dispatchEvent even when blank.
            if (PushManager.getInstance().isAliasEnabled() && !Utils.trimToEmptyNull(defaultAlias)) {
                STPushManager.getInstance().bindAlias(context, defaultAlias);
                PushLogger.info(logTag + "\tdefaultAlias>> " + defaultAlias);
            }
            // The flag is set before dispatching, so a dispatch that throws is not retried on this
            // instance.
            if (!StringUtils.isEmpty(clientId) && !clientIdReported) {
                clientIdReported = true;
                PushDispatcher.getInstance().onAliasBound(context, true, defaultAlias, clientId);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 穿透消息(无界面显示)，自定义处理
     * 1、通知前台消息展示
     * 2、显示自定义通知
     *
     * @param context 上下文Context
     * @param message 穿透消息
     */
    @Override
    public void onReceiveMessageData(Context context, STPenetrateMessage message) {
        if (Utils.isEmpty(message)) return;
        // Logged at error level, decoding the payload with the platform default charset.
        PushLogger.error(logTag + "\tonReceiveMessageData>>" + message.toString() + "\npenetrate>>" + (message.getPenetrate() == null ? null : new String(message.getPenetrate())));
        //获取透传(携带的内容)
        byte[] penetrate = message.getPenetrate();
        // Third-party handling and forwarding run before the auto-start and blank checks, so they
        // still happen when nothing will be displayed.
        String strPenetrate = penetrate == null ? null : new String(penetrate);
        if (penetrate == null) PushLogger.info(logTag + "\treceiver penetrate = null");
        else PushLogger.info(logTag + "\treceiver penetrate = " + strPenetrate);
        //处理第三方通知消息
        handleThirdPartyMessage(context, strPenetrate, message);
        //提供开放接口，将消息转发，由集成的项目处理
        PushNotifier.getInstance().forwardPenetrate(context, message, strPenetrate);
        //判断是否需要主动显示通知消息
        if (!PushManager.getInstance().isAutoStart()) return;
        //若为空，则认为该消息不需要显示
        if (Utils.trimToEmptyNull(strPenetrate)) return;
        //显示通知消息
        boolean formThirdPlatform = message.isFormThirdPlatform();
        String symbolId = message.getSymbolId();
        // Both the symbol id and the third-party flag are copied from the SDK message into the
        // display call.
        PushNotifier.getInstance().showPush(context, strPenetrate, symbolId, formThirdPlatform);
    }

    /**
     * 处理来自第三方推送平台的通知消息
     *
     * @param context      上下文Context
     * @param strPenetrate 穿透消息内容
     * @param pushMessage  穿透消息
     */
    private void handleThirdPartyMessage(Context context, String strPenetrate, STPenetrateMessage pushMessage) {
        // An empty context or message skips both the launch and the callback registration.
        if (Utils.isEmpty(context) || Utils.isEmpty(pushMessage))
            return;
        //判断是否为第三方推送平台
        boolean isFormThirdParty = pushMessage.isFormThirdPlatform();
        // Messages that did not come from a third-party platform stop here.
        if (!isFormThirdParty) return;

        PushConfig config2 = PushConfig.getInstance();
        // Only the launch depends on the receive flag; registration below runs in either case.
        if (config2.isReceiveEnabled()) {
            //判断应用是否已启动，若在后台，则启动
            ActivityUtils.launchIfBackground(context, context.getPackageName());
        }
        //处理第三方推送回调
        String symbolId = pushMessage.getSymbolId();
        // Registers this service with the payload, which may be null when the message carried
        // none.
        CallbackRegistry.getInstance().register(this, strPenetrate, symbolId);
    }

    /**
     * 获取命令状态
     *
     * @param context 上下文Context
     * @param message 包含数据
     */
    @Override
    public void onReceiveCommandResult(Context context, STCmdMessage message) {
        // Logging only; as with the two notification callbacks below, no state changes.
        PushLogger.error(logTag + "\tonReceiveCommandResult>>" + message.toString());
    }

    /**
     * 接收通知消息
     *
     * @param context 上下文Context
     * @param message 包含数据
     */
    @Override
    public void onNotificationMessageArrived(Context context, STNotificationMessage message) {
        PushLogger.error(logTag + "\tonNotificationMessageArrived>>" + message.toString());
    }

    /**
     * 通知消息被点击
     *
     * @param context 上下文Context
     * @param message 包含数据
     */
    @Override
    public void onNotificationMessageClicked(Context context, STNotificationMessage message) {
        PushLogger.error(logTag + "\tonNotificationMessageClicked>>" + message.toString());

    }

}
