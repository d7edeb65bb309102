/*
 * Empty event type with no fields or behavior.
 */
package com.tellelix.tracker.processor;

public class ViewTreeDrawEvent {
}
