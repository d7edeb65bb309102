/*
 * Holds up to two ring-video entries for one landscape row, and the constructor chosen sets the
 * flags: no arguments makes an empty row marked noMore, one entry fills only the left slot, two
 * entries fill both.
 */
package com.renrefen.megatron.common.bean

/**
 * 横屏-铃声视频Item
 */
class HorizontalRingVideoItem {
    var ringVideoLeft: RingVideoEntity? = null
    var ringVideoRight: RingVideoEntity? = null
    var hasLeft = false
    var hasRight = false
    var noMore = false

    constructor() {
        this.hasLeft = false
        this.hasRight = false
        this.noMore = true
    }

    /**
     * hasLeft becomes true even if the entry passed is null, so check the entry itself too.
     */
    constructor(ringVideoLeft: RingVideoEntity?) {
        this.ringVideoLeft = ringVideoLeft
        this.hasLeft = true
        this.hasRight = false
        this.noMore = false
    }

    constructor(ringVideoLeft: RingVideoEntity?, ringVideoRight: RingVideoEntity?) {
        this.ringVideoLeft = ringVideoLeft
        this.ringVideoRight = ringVideoRight
        this.hasLeft = true
        this.hasRight = true
        this.noMore = false
    }
}
