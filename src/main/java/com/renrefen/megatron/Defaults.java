/*
 * Holds a single shared integer default of zero.
 */
package com.renrefen.megatron;

public class Defaults {

    public static final int DEFAULT_VALUE = 0;
}
