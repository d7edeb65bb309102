/*
 * Enum with exactly two constants, CALL_IN and CALL_OUT, classifying a call.
 */
package com.renrefen.megatron.tel.utils

enum class CallType {
    CALL_IN,
    CALL_OUT
}
