/*
 * Compile-time constants; both are false, so debug and test-environment modes are off.
 */
package com.renrefen.megatron.common.settings;

public class BuildFlags {

    /**
     * 调试模式开关
     */
    public static final boolean DEBUG = false;

    /**
     * 测试环境开关
     */
    public static final boolean TEST_ENV = false;

}
