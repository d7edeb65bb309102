/*
 * Caches stage tasks fetched from the task repository and hands them to listeners. It also
 * forwards achievement dot reports for logged-in users. refreshStageTasks either delivers the
 * cache at once or registers the listener and starts a request. StageTaskCallback fills the cache
 * and notifies every live registered listener, or passes a failure to them. reportDot sends a
 * request whose AchievementCallback routes the returned achievement through TaskRouter.
 */
package com.renrefen.megatron.task

import android.content.Context
import com.renrefen.megatron.common.bean.Achievement
import com.renrefen.megatron.common.bean.StageTask
import com.renrefen.megatron.task.api.TaskRepository
import com.pelraria.business.App
import com.pelraria.business.app.account.manager.AccountManager
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object TaskManager {

    @JvmField
    val DOT_TYPE_ONE = "1"

    @JvmField
    val DOT_TYPE_TWO = "2"

    @JvmField
    val DOT_TYPE_THREE = "3"
    @JvmField
    val DOT_TYPE_THREE_B = "3" // 三级页面打点

    /**
     * Null until the first non-null response. A non-empty value lets refreshStageTasks answer at
     * once unless a refresh is asked for.
     */
    private var stageTasks: List<StageTask>? = null
    private val NULL_STAGE_TASK_LIST: List<StageTask> by lazy { ArrayList<StageTask>() }
    /**
     * Keyed by the listener's hash code and holding wrappers only weakly. An entry is served only
     * while its wrapper is still reachable.
     */
    private val mOnStageTaskListeners: ConcurrentHashMap<Int, WeakReference<OnStageTaskListenerWrapper>> by lazy { ConcurrentHashMap<Int, WeakReference<OnStageTaskListenerWrapper>>() }
    /**
     * Strong references that keep new wrappers reachable until the request returns. It is cleared
     * after every response.
     */
    private val mPendingWrappers: MutableList<OnStageTaskListenerWrapper> = Collections.synchronizedList(ArrayList<OnStageTaskListenerWrapper>())

    private data class OnStageTaskListenerWrapper(val autoUnregister: Boolean, val listener: StageTaskListener)

    /**
     * 成就任务打点类型
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AchievementDotType

    interface StageTaskListener {
        /**
         * 阶段任务请求失败时回调
         */
        fun onDotReported(isSubscribe: String?, dot: String?)

        /**
         * 成就任务返回
         */
        fun onStageTasksLoaded(tasks: List<StageTask>)
    }

    private fun listenerKey(listener: StageTaskListener?): Int {
        return listener?.hashCode() ?: -1
    }

    /**
     * Starts the video-time update and ignores its result.
     */
    fun syncStageTasks() {
        TaskRepository.getInstance().updateVideoTime(EmptyCallback())
    }

    /**
     * 阶段任务打点
     * @param context 上下文对象
     * @param type 打点类型
     * @param dot 打点信息，为空时不上报
     * @param extra 额外信息，仅用于日志
     */
    @JvmOverloads
    fun reportDot(context: Context?, @AchievementDotType type: String, dot: String? = null, extra: String? = null) {
        // A null or empty dot ends here, before the login check and before any request is made.
        if (CommonUtils.isCharSequenceEmpty(dot)) {
            return
        }
        val accountManager = AccountManager.getInstance(App.getContext())
        if (!accountManager.isLogin()) {
            LogUtils.e("未登录状态，成就任务打点不上报")
            return
        }
        TaskRepository.getInstance().getAchievementDot(type, dot, AchievementCallback(type, extra, dot, context))
    }

    /**
     * 获取阶段任务
     * @param refresh 是否刷新
     * @param listener 监听
     * @param autoUnregister 自动注销，默认为 true
     */
    @JvmOverloads
    fun refreshStageTasks(refresh: Boolean = false, listener: StageTaskListener? = null, autoUnregister: Boolean = true) {
        // A cached list that is empty counts as missing, so it is fetched again.
        if (CommonUtils.isCollectionEmpty(stageTasks) || refresh) {
            if (null != listener) {
                val key = listener.hashCode()
                val stageTaskListener = mOnStageTaskListeners[key]
                // A listener already live in the map is not wrapped again. It is served once per
                // response and keeps its first autoUnregister setting.
                if (CommonUtils.isNull(stageTaskListener) || CommonUtils.isNull(stageTaskListener?.get())) {
                    val onStageTaskListenerWrapper = OnStageTaskListenerWrapper(autoUnregister, listener)
                    mOnStageTaskListeners[key] = WeakReference(onStageTaskListenerWrapper)
                    mPendingWrappers.add(onStageTaskListenerWrapper)
                }
            }
            // The request goes out even when no listener was given or the listener was already
            // registered.
            TaskRepository.getInstance().getStageTasks(StageTaskCallback())
        } else {
            // 同步处理
            dispatchStageTasks(listener, autoUnregister)
        }
    }

    private fun dispatchStageTasks(listener: StageTaskListener?, autoUnregister: Boolean) {
        // The removal key is the listener's hash code only when a cache exists, and 0 for a null
        // listener. Otherwise it stays -1.
        var key = -1
        if (null != stageTasks) {
            key = listener?.hashCode() ?: 0
            listener?.onStageTasksLoaded(stageTasks!!)
        } else {
            listener?.onStageTasksLoaded(NULL_STAGE_TASK_LIST)
        }
        if (autoUnregister) {
            mOnStageTaskListeners.remove(key)
        }
    }

    private fun dispatchToAllListeners() {
        // ConcurrentHashMap iteration tolerates the removals dispatchStageTasks makes during the
        // loop.
        for (entry in mOnStageTaskListeners.entries) {
            if (CommonUtils.isNull(entry)) {
                continue
            }
            val weak = entry.value
            val wrapper = weak.get()
            // A collected wrapper is skipped and its entry stays in the map.
            wrapper?.let {
                dispatchStageTasks(it.listener, it.autoUnregister)
            }
        }
    }

    private fun notifyAllListeners(dot: String?, isSubscribe: String?) {
        for (entry in mOnStageTaskListeners.entries) {
            if (CommonUtils.isNull(entry)) {
                continue
            }
            val weak = entry.value
            val wrapper = weak.get()
            wrapper?.let {
                notifyListener(dot, isSubscribe, it.listener, it.autoUnregister)
            }
        }
    }

    private fun notifyListener(dot: String?, isSubscribe: String?, listener: StageTaskListener?, autoUnregister: Boolean) {
        if (null != listener) {
            // Arguments go in as (dot, isSubscribe). After a failed fetch, that is the error code
            // and then the message.
            listener.onDotReported(dot, isSubscribe)
            if (autoUnregister) {
                mOnStageTaskListeners.remove(listenerKey(listener))
            }
        }
    }

    /**
     * 上报成就信息
     */
    private fun reportAchievement(context: Context?, achievement: Achievement?) {
        achievement?.let {
            TaskRouter.getInstance().reportAchievement(context, it, null)
        }
    }

    class EmptyCallback : ResultListener<Any> {
        /**
         * Deliberately does nothing; used where the result is discarded.
         */
        override fun onSuccess(data: Any?) {

        }

        override fun onFailed(code: Int, message: String?) {

        }

    }

    class AchievementCallback(private val type: String, private val extra: String?, private val dot: String?, private val context: Context?) : ResultListener<Achievement> {
        override fun onSuccess(achievement: Achievement?) {
            LogUtils.e("$type, $extra, $dot success")
            // Without a context, the achievement is only logged and not routed.
            if (!CommonUtils.isNull(context)) {
                reportAchievement(context!!, achievement)
            }
        }

        override fun onFailed(code: Int, message: String) {
            LogUtils.e("$type, $extra, $dot fail: $code, $message")
        }

    }

    class StageTaskCallback : ResultListener<ArrayList<StageTask>> {
        override fun onSuccess(list: ArrayList<StageTask>?) {
            // A null list leaves the cache and the pending wrappers as they are.
            if (null == list) return
            stageTasks = list
            dispatchToAllListeners()
            // Clearing comes after dispatch so the wrappers stay reachable while they are
            // notified.
            mPendingWrappers.clear()
        }

        override fun onFailed(code: Int, message: String?) {
            // A failure leaves the cache as it was.
            notifyAllListeners("$code", message)
            mPendingWrappers.clear()
        }

    }

}
