/*
 * Method annotation carrying a control name; runtime retention is what lets reflection read it
 * while the app runs.
 */
package com.ct108.tcysdk.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击名为name的控件时执行被注解的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHandlerEvent {
	String name();
}
