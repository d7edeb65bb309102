/*
 * Caches the calendar configuration for the whole process, fetched once through AccountApi and
 * handed to every registered listener. register stores a listener under keyOf. If the data is
 * already loaded, it notifies all listeners with the cached list; if a load is running, it waits;
 * otherwise it starts a fetch. A successful fetch sets loaded, stores the list and notifies all
 * listeners. A failure or a null list clears both flags and calls onEmpty on every listener.
 * Listeners stay registered until unregister, clearListeners or reset.
 */
package com.renrefen.megatron.setting.presenter;

import android.content.Context;

import com.renrefen.megatron.common.bean.CalendarConfig;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerCalendarConfig;
import com.renrefen.megatron.setting.callback.CalendarConfigListener;
import com.renrefen.megatron.setting.api.AccountApi;
import com.pelraria.business.AppContext;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CalendarConfigCache {

    private static CalendarConfigCache instance;

    /**
     * Listeners are keyed by keyOf, so registering the same object twice stores it once.
     */
    private ConcurrentHashMap<String, CalendarConfigListener> listeners = new ConcurrentHashMap<>();

    //缓存配置
    private ArrayList<CalendarConfig> cachedConfigs = new ArrayList<>();

    //是否已经加载
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    //是否正在加载
    private final AtomicBoolean loading = new AtomicBoolean(false);

    public static CalendarConfigCache getInstance() {
        if (instance == null) {
            synchronized (CalendarConfigCache.class) {
                if (instance == null) {
                    instance = new CalendarConfigCache();
                }
            }
        }
        return instance;
    }

    private CalendarConfigCache() {

    }

    /**
     * 加载日历配置
     */
    private void loadConfigs(final Context context, final Callback2<ArrayList<CalendarConfig>> callback) {
        // Without a context, the callback gets onEmpty and no request is sent.
        if (CommonUtils.isNull(context)) {
            failCallback(callback);
            return;
        }
        AccountApi.getInstance().fetchCalendarConfig(new DataConsumer<ServerCalendarConfig, ArrayList<CalendarConfig>>() {
            @Override
            public void publish(String code, String desc) {
                failCallback(callback);
            }

            @Override
            public void deliver(ArrayList<CalendarConfig> repository, ServerCalendarConfig bean) {
                // Only the converted list is passed on; the raw server bean is dropped here.
                succeedCallback(callback, repository);
            }
        });
    }

    /**
     * 通知某一个监听者
     */
    private void notifyListener(CalendarConfigListener listener, ArrayList<CalendarConfig> configs) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onLoaded(configs);
    }

    /**
     * 通知所有监听者
     */
    private void notifyAllListeners(final ArrayList<CalendarConfig> configs) {
        if (CommonUtils.isNull(listeners)) {
            return;
        }
        // Every registered listener gets the same list, including listeners that were already
        // notified earlier.
        Iterator<Map.Entry<String, CalendarConfigListener>> ite = listeners.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, CalendarConfigListener> entry = ite.next();
            if (CommonUtils.isNull(entry)) {
                continue;
            }
            notifyListener(entry.getValue(), configs);
        }
    }

    /**
     * 判断日历配置是否无效
     */
    private boolean isInvalidConfig(CalendarConfig config) {
        return CommonUtils.isNull(config);
    }

    /**
     * 获取日历配置失败的回调
     */
    private static void failCallback(Callback2 callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onEmpty();
    }

    /**
     * 获取日历配置成功的回调
     */
    private static <T> void succeedCallback(Callback2<T> callback, T config) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onResult(config);
    }

    /**
     * 通知某一个监听者加载失败
     */
    private void failListener(CalendarConfigListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onEmpty();
    }

    /**
     * 通知所有监听者加载失败
     */
    private void failAllListeners() {
        if (CommonUtils.isNull(listeners)) {
            return;
        }
        Iterator<Map.Entry<String, CalendarConfigListener>> ite = listeners.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, CalendarConfigListener> entry = ite.next();
            if (CommonUtils.isNull(entry)) {
                continue;
            }
            failListener(entry.getValue());
        }
    }


    /**
     * 注销日历配置的回调监听
     */
    public void unregister(CalendarConfigListener listener) {
        // Removal uses the same key as register, so it matches only the same object, provided its
        // hashCode has not changed.
        if (CommonUtils.isNull(listeners)) {
            return;
        }
        if (CommonUtils.isNull(listener)) {
            return;
        }
        String key = keyOf(listener);
        if (CommonUtils.isNullOrEmptyString(key)) {
            return;
        }
        listeners.remove(key);
    }

    /**
     * 清空监听的回调列表
     */
    public void clearListeners() {
        if (CommonUtils.isNull(listeners)) {
            return;
        }
        listeners.clear();
    }

    /**
     * 注册日历配置的回调监听
     */
    public void register(CalendarConfigListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        final Context context = AppContext.getContext();
        if (CommonUtils.isNull(context)) {
            failListener(listener);
            return;
        }
        // Recreates the map if the field is null before the listener is stored.
        if (CommonUtils.isNull(listeners)) {
            listeners = new ConcurrentHashMap<>();
        }
        String key = keyOf(listener);
        if (CommonUtils.isNullOrEmptyString(key)) {
            failListener(listener);
            return;
        }
        listeners.put(key, listener);
        // Once loaded, each new registration notifies all listeners, so earlier listeners receive
        // the cached list again.
        if (loaded.get()) {
            notifyAllListeners(cachedConfigs);
            return;
        }
        // A fetch already in flight will notify this listener together with the others when it
        // finishes.
        if (loading.get()) {
            return;
        }
        loadConfigs(context, new Callback2<ArrayList<CalendarConfig>>() {
            @Override
            public void onEmpty() {
                // Clearing both flags lets the next register start a new fetch.
                resetFlags();
                failAllListeners();
            }

            @Override
            public void onResult(ArrayList<CalendarConfig> config) {
                // A null list is treated the same as a failed fetch.
                if (CommonUtils.isNull(config)) {
                    onEmpty();
                    return;
                }
                // loading is not cleared on success; the loaded check above runs first, so later
                // registrations never reach the loading check.
                loaded.set(true);
                cachedConfigs = config;
                notifyAllListeners(cachedConfigs);
            }
        });

        // The loading flag is set only after the request has been started.
        loading.set(true);
    }

    /**
     * 重设标志位并清空监听
     */
    public void reset() {
        // Afterwards the cache acts as unloaded and has no listeners; the old list stays in the
        // field but is not handed out until a new load succeeds.
        resetFlags();
        clearListeners();
    }

    /**
     * 重设所有的标志位
     */
    public void resetFlags() {
        if (!CommonUtils.isNull(loaded))
            loaded.set(false);
        if (!CommonUtils.isNull(loading))
            loading.set(false);
    }


    /**
     * Builds the key from the class name and hashCode, e.g. a listener of class a.B with hashCode
     * 42 gives "a.B_42". A null object gives an empty key, which register and unregister reject.
     */
    private static <T> String keyOf(T obj) {
        if (CommonUtils.isNull(obj)) {
            return "";
        }
        Class<T> cls = (Class<T>) obj.getClass();
        return cls.getName() + "_" + obj.hashCode();
    }

    /**
     * Result callback for one fetch: onEmpty on failure, onResult with the loaded value on
     * success.
     */
    public interface Callback2<T> {

        void onEmpty();

        void onResult(T config);

    }
}
