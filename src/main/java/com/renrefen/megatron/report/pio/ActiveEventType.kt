/*
 * Gives the integer codes ActiveEvent stores for each event kind.
 */
package com.renrefen.megatron.report.pio

enum class ActiveEventType(val type: Int) {
    NONE(0),
    CLICK(1),

    SHOW(3);
}
