/*
 * Holds a compile-time debug switch, fixed to false here.
 */
package com.cyralin.components.push.core;

public class BuildFlags {

    public final static boolean DEBUG = false;
}
