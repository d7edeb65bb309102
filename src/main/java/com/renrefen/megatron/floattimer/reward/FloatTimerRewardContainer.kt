package com.renrefen.megatron.floattimer.reward

import com.renrefen.megatron.floattimer.FloatTimerRewardView
import com.pelraria.business.app.base.view.LoadHintView

/**
 * 悬浮计时奖励容器界面
 *
 */
class FloatTimerRewardContainer : LoadHintView<FloatTimerRewardView>() {
}
