package com.my.sdk.core_framework;

/**
 * Framework-wide switches.
 */
public class CoreFramework {

    /** Turns the SDK's logging on. */
    public static boolean debug = false;
}
