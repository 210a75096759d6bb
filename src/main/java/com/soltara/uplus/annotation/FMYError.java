package com.soltara.uplus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 处理相关接口异常
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public  @interface FMYError {
}
