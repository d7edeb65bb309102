/*
 * Caches the task list from TaskRepository and hands it to registered listeners, with at most one
 * fetch in progress at a time. Callers register a TasksListener through addListener. The first
 * registration while nothing is loaded or loading starts a request, and later ones wait in the map
 * for its result. Success stores the list, sets loaded and sends it to every registered listener
 * through onTasks. Failure clears both flags and calls onComplete on every listener. Listeners
 * stay registered until removeListener or reset, so callers remove themselves inside their
 * callbacks.
 */
package com.renrefen.megatron.task.logic;

import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.task.api.TaskRepository;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务的缓存类.
 */

public class MissionCache {
    /**
     * 缓存的实例.
     */
    private static MissionCache instance;
    /**
     * 监听器集合.
     */
    private ConcurrentHashMap<String, TasksListener> listeners;
    /**
     * 缓存的任务.
     */
    private ArrayList<Task> tasks;
    /**
     * 是否加载完成.
     */
    private final AtomicBoolean loaded;
    /**
     * 是否开始加载.
     */
    private final AtomicBoolean loading;

    /**
     * 构造器.
     */
    private MissionCache() {
        // 保存任务监听器的集合
        listeners = new ConcurrentHashMap<>();
        // 初始化任务列表
        tasks = new ArrayList<>();
        // 加载标记
        loaded = new AtomicBoolean(false);
        // 加载中标记
        loading = new AtomicBoolean(false);
    }

    /**
     * Lazily creates the single shared cache with double-checked locking, so all callers share one
     * listener map and one task list.
     */
    public static MissionCache getInstance() {
        if (instance == null) {
            synchronized (MissionCache.class) {
                // 初始化实例
                if (instance == null) {
                    instance = new MissionCache();
                }
            }
        }
        return instance;
    }

    /**
     * 通过对象的类名和hashcode生成key.
     */
    private static <T> String keyOf(T obj) {
        // 对象为空返回空串
        if (CommonUtils.isNull(obj)) {
            // An empty key makes addListener call onComplete at once without registering, and
            // makes removeListener do nothing.
            return "";
        }
        // 返回对象的key
        return obj.getClass().getName() + "_" + obj.hashCode();
    }

    /**
     * 请求任务.
     */
    private void requestTasks(final Callback2<ArrayList<Task>> callback) {
        // Both outcomes go to the callback built in addListener, which updates the flags and
        // notifies the listeners.
        TaskRepository.getInstance().fetchTaskList(new ResultListener<ArrayList<Task>>() {
            @Override
            public void onSuccess(ArrayList<Task> data) {
                deliver(callback, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                notifyFailure(callback);
            }
        });
    }

    /**
     * 分发请求结果.
     */
    private static <T> void deliver(Callback2<T> callback, T data) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * 通知加载失败.
     */
    private static void notifyFailure(Callback2 callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFailure();
    }

    /**
     * 通知任务.
     */
    private void notifyTasks(TasksListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        // Passes the cache's own list, not a copy, so a listener that changes it changes what
        // later listeners receive.
        listener.onTasks(tasks);
    }

    /**
     * 清空监听器.
     */
    private void clearListeners() {
        if (CommonUtils.isMapEmpty(listeners)) {
            return;
        }
        listeners.clear();
    }

    /**
     * 通知结束.
     */
    private void notifyComplete(TasksListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onComplete();
    }

    /**
     * 通知任务.
     */
    private void notifyAllTasks() {
        if (CommonUtils.isMapEmpty(listeners)) {
            return;
        }
        // Iterates a weakly consistent view of the ConcurrentHashMap, so listeners that remove
        // themselves inside onTasks, as MissionTaskHelper and RedBagManager do, do not break the
        // loop.
        for (Map.Entry<String, TasksListener> child : listeners.entrySet()) {
            if (CommonUtils.isNull(child)) {
                continue;
            }
            notifyTasks(child.getValue());
        }
    }

    /**
     * 通知结束.
     */
    private void notifyAllComplete() {
        if (CommonUtils.isMapEmpty(listeners)) {
            return;
        }
        for (Map.Entry<String, TasksListener> child : listeners.entrySet()) {
            if (CommonUtils.isNull(child)) {
                continue;
            }
            notifyComplete(child.getValue());
        }
    }

    /**
     * 移除监听器.
     */
    public void removeListener(TasksListener listener) {
        if (CommonUtils.isMapEmpty(listeners)
                || CommonUtils.isNull(listener)) {
            return;
        }
        // key
        String key = keyOf(listener);
        if (CommonUtils.isNullOrEmptyString(key)) {
            return;
        }
        // Removal is by key, so it only finds a listener whose class name and hashCode are the
        // same as when it was added.
        listeners.remove(key);
    }

    /**
     * 复位工具.
     */
    public void reset() {
        // Drops all listeners and clears both flags but keeps the task list; since loaded is then
        // false, the next addListener fetches again and overwrites the list.
        resetFlags();
        clearListeners();
    }

    /**
     * 添加监听器.
     */
    public void addListener(final TasksListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
        }
        // key
        String key = keyOf(listener);
        if (CommonUtils.isNullOrEmptyString(key)) {
            // 通知结束
            notifyComplete(listener);
            return;
        }
        // A second listener with the same class name and hashCode replaces the first, which then
        // gets no callback; for example, class Outer$1 with hashCode 12345 gives the key
        // Outer$1_12345. When already loaded, every registered listener, not only the new one,
        // gets onTasks again.
        listeners.put(key, listener);
        // 是否加载完成
        if (loaded.get()) {
            // 通知任务
            notifyAllTasks();
        } else if (!loading.get()) {
            // A listener added while a fetch is running is only stored, and the pending request's
            // notify loop serves it.
            requestTasks(new Callback2<ArrayList<Task>>() {
                @Override
                public void onSuccess(ArrayList<Task> data) {
                    // 设置任务加载完成标记
                    loaded.set(true);
                    // The list is cleared and refilled in place rather than replaced, so a
                    // listener holding the reference from an earlier onTasks sees the new
                    // contents; null or empty data leaves the list empty.
                    if (tasks == null) {
                        tasks = new ArrayList<>();
                    }
                    tasks.clear();
                    if (!CommonUtils.isCollectionEmpty(data)) {
                        tasks.addAll(data);
                    }
                    // 通知任务列表
                    notifyAllTasks();
                }

                @Override
                public void onFailure() {
                    // Clearing loading as well as loaded lets the next addListener retry the
                    // request.
                    resetFlags();
                    // 通知监听器任务加载结束
                    notifyAllComplete();
                }
            });
            // 设置加载中标记
            loading.set(true);
        }
    }

    /**
     * 重置标记工具.
     */
    public void resetFlags() {
        if (!CommonUtils.isNull(loaded)) {
            loaded.set(false);
        }
        if (!CommonUtils.isNull(loading)) {
            loading.set(false);
        }
    }

    /**
     * 任务监听接口.
     */
    public interface TasksListener {

        /**
         * 任务集合返回.
         */
        void onTasks(ArrayList<Task> tasks);

        /**
         * 未能获取任务时回调的结束方法.
         */
        void onComplete();
    }

    /**
     * 成功或失败的回调方法.
     */
    public interface Callback2<T> {
        /**
         * 成功时的回调.
         */
        void onSuccess(T data);

        /**
         * 失败时的回调.
         */
        void onFailure();
    }
}
