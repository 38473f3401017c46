package com.evladex.xz.renxing.gdongxl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注入：标记在 public void method(View v) 方法上，值为一个或多个控件 id
 * 在 setContentView 之后由 {@link XZView#inject(android.app.Activity)} 设置监听
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    /**
     * Each id gets its own listener. An id not found in the current layout is logged and skipped,
     * and the remaining ids are still bound.
     */
    int[] value();
}
