/*
 * Routes results to a nullable ResultListener: failures go to onFailed with a code and message,
 * and successes go to onSuccess. A null listener turns every dispatch into a no-op.
 */
package com.pelraria.business.app.base.callback

import com.gx.easttv.core.common.infrastructure.base.BaseHelper

/**
 * 回调辅助类
 */
open class CallbackHelper : BaseHelper() {

    companion object dispatcher {

        const val DEFAULT_CODE = -1000

        const val DEFAULT_MESSAGE = "unknown"

        @JvmStatic
        @JvmOverloads
        fun dispatchCodeMessage(listener: ResultListener<*>?,
                                code: Int = DEFAULT_CODE,
                                message: String? = DEFAULT_MESSAGE) {
            // A missing listener means nobody awaits the result, so the failure is dropped
            // silently.
            listener ?: return

            listener.onFailed(code, message)
        }

        @JvmStatic
        fun <R> dispatchResult(listener: ResultListener<R>?,
                               result: R) {
            listener ?: return

            listener.onSuccess(result)
        }

        /**
         * Success with no data: the listener receives null.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun dispatchSuccess(listener: ResultListener<*>?) {
            (listener as ResultListener<Any?>?)?.onSuccess(null)
        }

        /**
         * Reports a failure that has only a message.
         */
        @JvmStatic
        fun dispatchMessage(listener: ResultListener<*>?,
                            message: String?) {
            // The message is passed by name, so the code falls back to DEFAULT_CODE (-1000), while
            // a null message stays null.
            dispatchCodeMessage(listener, message = message)
        }
    }

}
