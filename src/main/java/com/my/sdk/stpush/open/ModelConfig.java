/*
 * Holds the SDK's package name and this class's full name as constants for a run-time comparison
 * with the class's actual name.
 */
package com.my.sdk.stpush.open;

/**
 * The SDK's own name, which the protocol check compares with this class's name at run time (a
 * renamed, obfuscated SDK no longer matches).
 */
public class ModelConfig {

    public static final String PACKAGE_NAME = "com.my.sdk.stpush";
    public static final String FULL_CLASS_NAME = "com.my.sdk.stpush.open.ModelConfig";
}
