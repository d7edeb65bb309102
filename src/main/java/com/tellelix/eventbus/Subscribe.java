/*
 * Runtime-retained method annotation that EventBus.register finds by reflection. threadMode
 * chooses the delivery thread and defaults to the poster's own thread.
 */
package com.tellelix.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method with one parameter as a subscriber of events of that parameter's type
 * (and its subtypes).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
