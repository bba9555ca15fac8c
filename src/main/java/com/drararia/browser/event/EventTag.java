/*
 * Retained at runtime because EventBus reads it with getAnnotation during register. It is allowed
 * only on methods, and value is the string that post compares with equals.
 */
package com.drararia.browser.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object that EventBus.post calls for this tag. The method takes
 * the posted args as one Object... parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventTag {
    String value();
}
