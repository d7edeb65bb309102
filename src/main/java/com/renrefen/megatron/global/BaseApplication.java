/*
 * Application entry point that has Tinker load patches through TinkerLoader, then delegates
 * lifecycle work to BaseApplicationLike.
 */
package com.renrefen.megatron.global;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Application入口
 */
public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        super(15, "com.renrefen.megatron.global.BaseApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
