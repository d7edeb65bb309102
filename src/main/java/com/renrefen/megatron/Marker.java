/*
 * Declares an empty class with no fields or methods.
 */
package com.renrefen.megatron;

public class Marker {
}
