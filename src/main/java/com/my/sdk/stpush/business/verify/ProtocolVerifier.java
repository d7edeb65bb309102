/*
 * Checks the SDK protocol configuration unless EnvironmentChecker says to skip. It first confirms
 * that ModelConfig still sits under its expected package and has its expected full class name;
 * only then does ConfigValidator.validate decide the result, using the fixed protocol path and
 * base package. If either name no longer matches, it logs an error and returns true, so the check
 * passes.
 */
package com.my.sdk.stpush.business.verify;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.report.check.config.CheckerBase;
import com.my.sdk.stpush.business.report.check.config.ConfigValidator;
import com.my.sdk.stpush.business.report.check.env.EnvironmentChecker;
import com.my.sdk.stpush.open.ModelConfig;

/**
 * 协议校验
 */
public class ProtocolVerifier extends CheckerBase {

    private static String protocolPath = "com/my/sdk/protocol";
    private static String basePackage = "com.my.sdk.stpush";

    @Override
    public boolean checkEnvironment(Context context) {
        if (EnvironmentChecker.shouldSkipCheck(context)) {
            return true;
        }
        boolean isStartsWith = ModelConfig.class.getPackage().getName().startsWith(ModelConfig.PACKAGE_NAME);
        boolean isEquals = ModelConfig.FULL_CLASS_NAME.equals(ModelConfig.class.getName());
        if (isStartsWith && isEquals) {
            return ConfigValidator.validate(context, protocolPath, basePackage);
        } else {
            LogUtils.e(ModelConfig.FULL_CLASS_NAME + " undefine 请勿再混淆瞬推sdk");
            return true;
        }
    }
}
