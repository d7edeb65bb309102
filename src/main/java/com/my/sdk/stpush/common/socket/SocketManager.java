/*
 * Runs one push socket connection through a lazily created singleton. start checks permission and
 * the SDK config, fetchConfigAndConnect requests the server config over HTTP, and connect opens
 * the socket with a handler that logs in (command 103) and pulls offline messages (command 201).
 * handleMessage routes each received frame by command: a 103 reply starts the heartbeat, 102 feeds
 * it, and 202 and 201 bodies become queued messages. The flags configLoading and socketStarted
 * block a second fetch or connect, and stopIfNotAllowed disconnects and clears both. Socket
 * callbacks run on the main thread.
 */
package com.my.sdk.stpush.common.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.utils.lang.NumberUtils;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PulseMsg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.SocketMsg;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.inner.Constants;
import com.my.sdk.stpush.common.inner.PushMessageQueue;
import com.my.sdk.stpush.common.inner.PushStatusChecker;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.common.inner.register.PushApi;
import com.my.sdk.stpush.common.inner.register.PushConfigRegister;
import com.my.sdk.stpush.common.util.ResponseParser;
import com.my.sdk.stpush.global.StPushSdk;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
    private static SocketManager instance = null;

    /**
     * Creates the instance on the first call. The second null check under the class lock stops two
     * racing threads from both constructing it.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    private SocketManager() {
        initOptions();
    }

    private com.my.sdk.core.socket.client.sdk.client.c.ConnectionManager socketClient;
    private com.my.sdk.core.socket.client.sdk.client.a.SocketActionAdapter messageHandler;
    private ConnectionInfo connectionInfo;
    private OkSocketOptions socketOptions;
    private String startKey;

    private void initOptions() {
        com.my.sdk.core.socket.core.b.SLog.setIsDebug(Constants.DEBUG);//日志开关

        // These options are shared by every connection: a heartbeat every 60000 ms, up to 10 lost
        // pulse feeds, 2048-byte read and write packages, a ReconnectionManager, and HeaderDecoder
        // to split frames.
        socketOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new com.my.sdk.core.socket.client.sdk.client.c.ReconnectionManager())
                .setPulseFeedLoseTimes(10)
                .setReadPackageBytes(2048)
                .setWritePackageBytes(2048)
                .setPulseFrequency(60000L)
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {  //设置回调运行的线程
                    @Override
                    public void handleCallbackEvent(com.my.sdk.core.socket.client.impl.a.b.a.ActionRunnable runnable) {
                        // Posting each callback to the main looper means the handler methods, and
                        // the state they touch, run on the main thread.
                        mainHandler.post(runnable);
                    }
                })
                .setReaderProtocol(new HeaderDecoder())
                .build();//Build完成
    }


    /**
     * 开始启动服务
     *
     * @param context  上下文
     * @param sdkPushConfig 程序配置信息
     */
    public void start(Context context, PushConfig sdkPushConfig) {
        // Permission is checked first, so a disallowed start also tears down an existing
        // connection even when the other arguments are invalid.
        if (stopIfNotAllowed(context)) return;

        if (ObjectUtils.isEmpty(context) || PushConfig.isSdkConfigInvalid(sdkPushConfig)) return;

        //服务初始化->请求配置
        fetchConfigAndConnect(context, sdkPushConfig);
    }

    /**
     * 不允许则停止socket
     */
    private boolean stopIfNotAllowed(Context context) {
        // When pushing is not allowed, the existing client is disconnected and the handler is
        // unregistered. Clearing both flags lets a later start fetch the config and connect again.
        // Returns true when the caller should stop.
        boolean allow = PushStatusChecker.getInstance().isAllowed(context);
        if (!allow) {
            if (!ObjectUtils.isEmpty(socketClient)) {
                socketClient.disconnect();
                if (!ObjectUtils.isEmpty(messageHandler)) {
                    socketClient.unRegisterReceiver(messageHandler);
                }
            }
            configLoading.set(false);
            socketStarted.set(false);
        }
        return !allow;
    }

    /**
     * Bound for offline-pull failures. retryCount counts those failures across all pulls.
     */
    private final int MAX_OFFLINE_RETRIES = 3;
    private int retryCount = 0;
    /**
     * Set while a config request is in flight, so concurrent starts send only one request.
     */
    private final AtomicBoolean configLoading = new AtomicBoolean(false);
    /**
     * Set once connect has opened a client. Later connects return early until stopIfNotAllowed
     * clears it.
     */
    private final AtomicBoolean socketStarted = new AtomicBoolean(false);

    /**
     * 获取配置信息
     *
     * @param context       上下文
     * @param sdkPushConfig 程序配置
     */
    private void fetchConfigAndConnect(Context context, PushConfig sdkPushConfig) {
        if (stopIfNotAllowed(context)) return;

        if (AppUtils.isMissingAppCredentials(context)) return;

        if (ObjectUtils.isEmpty(context) || PushConfig.isSdkConfigInvalid(sdkPushConfig)) {
            return;
        }
        // compareAndSet lets only one caller through. Every other caller returns at once while the
        // flag is true.
        if (!configLoading.compareAndSet(false, true)) return;

        LogUtils.e("STLOG getBusinessSocketConfig");
        // ts receives the client id here and is passed as the second argument of
        // requestPushConfig.
        String ts = PushConfig2.getInstance().getClientId(context);
        // Credentials are checked again after the flag is taken. The flag must be cleared on this
        // exit, or every later call would stop at compareAndSet.
        if (AppUtils.isMissingAppCredentials(context)) {
            configLoading.set(false);
            return;
        }
        String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");

        // configLoading is already true when this call starts, so the callback always sees it set.
        PushApi.create().requestPushConfig(context.getPackageName(), ts, appKey,
                new HttpCallback<String, PushConfig>() {
                    @Override
                    public void onSuccess(PushConfig data, String origin, ResponseWrapper<String, Exception> finalResponse) {
                        // An invalid server config clears the flag so a later start can try again.
                        // A valid one goes straight to connect.
                        if (PushConfig.isServerConfigInvalid(data)) {
                            configLoading.set(false);
                            return;
                        }
                        connect(context, data, sdkPushConfig);
                    }

                    @Override
                    public void onFailure(String errorCode, String msg, ResponseWrapper<String, Exception> finalResponse, Exception e) {
                        // Clearing the flag on failure allows the next start to send a new
                        // request.
                        configLoading.set(false);
                    }
                });
    }


    /**
     * 建立Socket连接
     */
    private void connect(Context context, PushConfig pushConfig, PushConfig sdkPushConfig) {
        // Permission is checked with the context held by StPushSdk, not the context argument.
        if (stopIfNotAllowed(StPushSdk.startServices().getContext())) {
            return;
        }
        if (PushConfig.isServerConfigInvalid(pushConfig)
                || PushConfig.isSdkConfigInvalid(sdkPushConfig)) return;
        // Keeps a second config response or start from opening another client.
        if (socketStarted.get()) return;

        // The handler is built only on the first connect. Its serverConfig and sdkConfig therefore
        // stay those of that first call on every later connection.
        if (ObjectUtils.isEmpty(messageHandler)) {
            //创建Socket连接处理器
            messageHandler = new BaseHandler(context, pushConfig, sdkPushConfig) {
                @Override
                public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                    //服务连接成功:发送登录信息
                    if (stopIfNotAllowed(StPushSdk.startServices().getContext())) {
                        return;
                    }
                    if (ObjectUtils.isEmpty(socketClient)) return;
                    String ts = PushConfigRegister.getInstance().getCurrentServerTs();
                    // params is the handler's shared map. It is cleared so keys from an earlier
                    // login do not remain. The login frame carries appkey, clientid, ts converted
                    // to a long, and a sign over appKey+clientId+ts+secretKey.
                    params.clear();
                    params.put("appkey", serverConfig.getAppKey());
                    params.put("clientid", sdkConfig.getClientId());
                    params.put("ts", NumberUtils.toLong(ts));
                    params.put("sign", buildSign(ts));
                    //发起jsonObject格式数据到服务端
                    socketClient.send(SocketMsg.getSocketMsg(params, (short) 103));
                    //服务连接成功后, 首次请求离线消息
                    requestOfflineMessages(serverConfig, sdkConfig);
                }

                @Override
                public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                    if (e != null) {
                        LogUtils.e("STLOG 异常断开(Disconnected with exception):" + e.getMessage());
                    } else {
                        LogUtils.e("STLOG 正常断开(Disconnect Manually)");
                    }
                }

                @Override
                public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                    //服务连接失败时调用
                    LogUtils.e("STLOG onSocketConnectionFailed>>" + e);
                }

                @Override
                public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                    //接收到服务端发送消息时回调
                    handleMessage(this, data);
                }

                @Override
                public void onPulseSend(ConnectionInfo info, IPulseSendable pulseSend) {
                    //发送心跳
                }

                @Override
                public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable sendable) {
                    //发送消息
                }
            };
        }
        //请求链接信息
        connectionInfo = new ConnectionInfo
                (pushConfig.getHost(), NumberUtils.toInt(pushConfig.getPort()));

        // Each connect opens a new client with the shared socketOptions.
        socketClient = com.my.sdk.core.socket.client.sdk.OkSocket.open(connectionInfo).option(socketOptions);

        if (!ObjectUtils.isEmpty(socketClient)) {
            //订阅服务端响应事件
            socketClient.unRegisterReceiver(messageHandler);
            socketClient.registerReceiver(messageHandler);
            socketClient.connect();//建立连接
        }
        // The flag is set after the connect attempt, not on connection success. Until
        // stopIfNotAllowed clears it, connect returns early.
        socketStarted.set(true);
    }

    /**
     * 拉取离线消息
     */
    private void requestOfflineMessages(PushConfig pushConfig, PushConfig sdkPushConfig) {
        if (ObjectUtils.isEmpty(socketClient)
                || ObjectUtils.isEmpty(pushConfig)
                || ObjectUtils.isEmpty(sdkPushConfig)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.clear();
        params.put("appkey", pushConfig.getAppKey());
        params.put("clientid", sdkPushConfig.getClientId());
        // startKey is null before the first reply. After that it holds the endkey of the last
        // processed offline reply, so each pull continues from there.
        params.put("startkey", startKey);
        //发起jsonObject格式数据到服务端
        socketClient.send(SocketMsg.getSocketMsg(params, (short) 201));
    }

    /**
     * 处理服务端推送过来的消息
     *
     * @param handler      socket处理器
     * @param originalData 原始字节数据
     */
    private void handleMessage(BaseHandler handler, OriginalData originalData) {
        if (ObjectUtils.isEmpty(socketClient)
                || ObjectUtils.isEmpty(handler) || ObjectUtils.isEmpty(originalData)) return;

        // parseHeaderCode returns -1 for a head too short to hold a code. Such frames, like any
        // code without a case below, are only logged.
        short command = handler.parseHeaderCode(originalData);
        String bodyData = handler.parseBody(originalData);
        LogUtils.e("STLOG headerCode>>" + command + "\nBodyData>>" + bodyData);
        //103 登录响应后开始心跳, 102 为心跳响应
        switch (command) {
            // The server's reply to the login frame carries 103. Only then does the heartbeat
            // start, sending PulseMsg frames.
            case 103:
                if (ObjectUtils.isEmpty(socketClient)) return;
                com.my.sdk.core.socket.client.impl.a.PulseManager feedObj = socketClient.getPulseManager();
                if (!ObjectUtils.isEmpty(feedObj)) {
                    feedObj.setPulseSendable(new PulseMsg()).start();
                    LogUtils.e("STLOG pulse");
                }
                break;
            // Each 102 heartbeat reply feeds the pulse manager.
            case 102:
                com.my.sdk.core.socket.client.impl.a.PulseManager pingObj = socketClient.getPulseManager();
                if (!ObjectUtils.isEmpty(pingObj)) {
                    pingObj.feed();
                    LogUtils.e("STLOG feed");
                }
                break;
            case 202:
                LogUtils.e("STLOG ONLINE_MSG>>" + bodyData);
                //解析在线消息并存储
                dispatchMessages(handler.context, bodyData, true);
                break;
            case 201:
                //业务返回值非 ZERO_CODE(0) 时,自动重试
                if (retryOfflineRequest(handler, bodyData)) return;
                // On success startKey advances before the messages are queued. If the body has no
                // endkey, it becomes "" for the next pull.
                startKey = parseEndKey(bodyData);
                //解析离线消息并存储
                dispatchMessages(handler.context, bodyData, false);
                LogUtils.e("STLOG OFFLINE_MSG>>" + bodyData + "\nstartKeyHistory>>" + startKey);
                break;
        }
    }

    /**
     * 分发保存消息到消息队列
     *
     * @param data     服务单条数据
     * @param isOnline 是否是在线消息
     */
    private void dispatchMessages(Context context, String data, boolean isOnline) {
        // Expects a body such as {"msgs":[{...},{...}]}. Each element is read as a string and
        // parsed again as an object. A malformed element throws JSONException, which ends the
        // loop, so later elements in the same body are not queued.
        try {
            JSONObject jsonObj = new JSONObject(data);
            if (ObjectUtils.isEmpty(jsonObj)) return;
            JSONArray msgs = jsonObj.optJSONArray("msgs");
            if (ObjectUtils.isEmpty(msgs) || msgs.length() <= 0) return;

            String msg;
            Msg pushMsg;
            for (int i = 0; i < msgs.length(); i++) {
                msg = msgs.optString(i);
                if (ObjectUtils.trimToEmptyNull(msg)) continue;
                JSONObject msgObj = new JSONObject(msg);
                if (ObjectUtils.isEmpty(msgObj)) continue;
                // The message is parsed with 1 and isOnline, which is true for 202 frames and
                // false for 201 frames. Only non-empty results are enqueued.
                pushMsg = ResponseParser.parseMessageJson(msgObj.toString(), 1, isOnline);
                //push数据存储
                if (!ObjectUtils.isEmpty(pushMsg)) {
                    LogUtils.e("STLOG pushMsg" + pushMsg);
                    PushMessageQueue.getInstance(context).enqueue(pushMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before
     * initOptions builds the callback that posts to it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取拉取离线消息进度startKey
     */
    private String parseEndKey(String data) {
        // Returns "" for blank input, malformed JSON or a missing endkey.
        if (ObjectUtils.trimToEmptyNull(data)) return "";
        String endKey = "";
        try {
            JSONObject json = new JSONObject(data);
            endKey = json.optString("endkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return endKey;
    }


    /**
     * 重试服务端处理离线消息失败
     */
    private boolean retryOfflineRequest(BaseHandler handler, String data) {
        // A code of "0" returns false, and the body is then processed. Any other code counts as a
        // failure, including "" from a missing field or malformed JSON.
        String code = handler.parseCode(data);
        //业务返回值非 ZERO_CODE(0) 时,自动重试
        if (!ObjectUtils.isEmpty(handler)
                && !StringUtils.equals(code, BaseHandler.ZERO_CODE)) {
            // The counter is shared across pulls. The first two failures resend the request; the
            // third resets the counter to 0 and returns true, so that failed body is not processed
            // as a normal response.
            retryCount++;
            if (retryCount < MAX_OFFLINE_RETRIES) {
                requestOfflineMessages(handler.serverConfig, handler.sdkConfig);
                return true;
            }
            retryCount = 0;
            return true;
        }
        return false;
    }
}
