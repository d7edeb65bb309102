/*
 * Push core of the push service, hooking registration and start commands together. start must run
 * first: it keeps the application context, initialises PushConfig2, registers the receivers and
 * subscribes two listeners. The switch listener is one-shot; it removes itself on either outcome
 * and hands the server switch to PushStatusChecker. The config listener stays registered and
 * starts the socket on every config it receives. Each start command's bundle is read for
 * KEY_ACTION and passed, with the intent, to ActionDispatcher, and the service asks to be
 * restarted with START_STICKY.
 */
package com.my.sdk.stpush.common.inner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.PushCore;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.common.inner.register.PushConfigRegister;
import com.my.sdk.stpush.common.inner.register.PushSwitchManager;
import com.my.sdk.stpush.common.socket.SocketManager;
import com.my.sdk.stpush.common.util.AppUtils;

/**
 * The push core of the push service: on start it registers the receivers, takes the server's
 * switches and, once the client is registered, starts the socket; each start command's bundle goes
 * to the action dispatcher.
 */
public class ServiceCore extends PushCore {

    private Context context;

    @Override
    public void start(Service service, Intent intent) {
        if (service == null) return;
        // Keeps the application context rather than the service, and the listeners below use this
        // field later.
        context = service.getApplicationContext();
        // Initialises the config store before the receivers and listeners that may read the client
        // id.
        PushConfig2.getInstance().init(context);
        PushCoreHelper.registerSystemReceivers(context);
        PushCoreHelper.registerDownloadReceivers(context);
        PushSwitchManager.getInstance().addListener(new PushSwitchManager.SwitchListener() {
            @Override
            public void onSwitchFailed() {
                // Removes itself even on failure, so a later switch result is not seen by this
                // listener.
                PushSwitchManager.getInstance().removeListener(this);
            }

            @Override
            public void onSwitchReceived(PushSwitch pushSwitch) {
                PushSwitchManager.getInstance().removeListener(this);
                // From here on, PushStatusChecker blocks online push whenever this switch has
                // isOffOnline set.
                PushStatusChecker.getInstance().setServerSwitch(pushSwitch);
            }
        });
        // This listener is never removed, so a second config starts the socket again with the new
        // values.
        PushConfigRegister.getInstance().addListener(new PushConfigRegister.EmptyRegisterListener() {
            @Override
            public void onConfig(PushConfig pushConfig) {
                LogUtils.e("STLOG core onConfig " + pushConfig);
                SocketManager.getInstance().start(context, pushConfig);
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.e("STLOG core register error " + errorMsg);
            }
        });
    }

    @Override
    public int onServiceStartCommand(Context context, Intent intent, int flags, int startId) {
        Bundle bundle = AppUtils.getBundleFromIntent(intent);
        String action = bundle == null ? null : bundle.getString(MessageBundleFactory.KEY_ACTION);
        // Falls back to the context saved in start; if start never ran, this is null and the
        // dispatcher gets a null context.
        Context c = context != null ? context : this.context;
        ActionDispatcher.getInstance().dispatch(c, intent, bundle, action);
        // START_STICKY asks Android to recreate the service after it is killed, delivering a null
        // intent, which the bundle lookup above must tolerate.
        return Service.START_STICKY;
    }
}
