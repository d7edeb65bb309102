/*
 * Callback that receives the time-coin config, or null when none was loaded.
 */
package com.renrefen.megatron.floattimer;

import com.renrefen.megatron.common.bean.TimeCoinConfig;

public interface ConfigCallback {
    void onConfigLoaded(TimeCoinConfig config);
}
