/*
 * Marks methods with one required int, kept at runtime so reflection can read it from a Method
 * object.
 */
package com.soltara.uplus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于网络请求发起失败后处理操作
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FMYNetReload {
    int value();
}
