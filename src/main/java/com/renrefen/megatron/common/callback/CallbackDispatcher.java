/*
 * Holds one process-wide list of callbacks that wait for a single completion signal. Callbacks
 * registered before finish are stored, and all of them run in registration order when finish is
 * called. Callbacks registered after finish run at once on the caller's thread and are never
 * stored. The finished flag and the list are shared by every caller through the lazily created
 * singleton.
 */
package com.renrefen.megatron.common.callback;

import com.pelraria.lib.common.util.CommonUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自定义callback派遣工具，回调进行中与未进行做区分延时调用相应回调
 */
public class CallbackDispatcher {
    private static CallbackDispatcher instance;

    private AtomicBoolean finished;

    /**
     * A copy-on-write list lets dispatchAll iterate over a snapshot, so a callback that registers
     * or unregisters during dispatch does not disturb the loop.
     */
    private CopyOnWriteArrayList<Callback> callbacks;

    public static CallbackDispatcher getInstance(){
        if (instance == null){
            synchronized (CallbackDispatcher.class){
                if (instance == null){
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    private CallbackDispatcher(){
        finished = new AtomicBoolean(false);
        callbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * 通知所有已有回调
     */
    private void dispatchAll(){
        if (CommonUtils.isCollectionEmpty(callbacks)){
            return;
        }
        for (Callback callback : callbacks) {
            dispatch(callback);
        }
    }

    /**
     * 通知单个回调
     * @param callback 回调
     */
    private void dispatch(Callback callback){
        if (CommonUtils.isNull(callback)){
            return;
        }
        callback.onCallback();
    }

    /**
     * 注册回调
     * @param callback 回调
     */
    public void register(Callback callback){
        if (CommonUtils.isNull(callback)){
            return;
        }
        if (finished.get()){
            dispatch(callback);
            return;
        }
        callbacks.add(callback);
    }

    /**
     * 完成回调
     */
    public void finish(){
        // The flag is set before dispatching, so later register calls run their callback directly
        // instead of adding it. Stored callbacks stay in the list, so a second finish runs them
        // again.
        finished.set(true);
        dispatchAll();
    }

    /**
     * 注销回调
     * @param callback 回调
     */
    public void unregister(Callback callback){
        if (CommonUtils.isCollectionEmpty(callbacks)){
            return;
        }
        if (CommonUtils.isNull(callback)){
            return;
        }
        try {
            callbacks.remove(callback);
        } catch (Exception ignored) {

        }
    }


    /**
     * 自定义回调接口
     */
    public interface Callback{
        /**
         * 回调事件
         */
        void onCallback();
    }
}
