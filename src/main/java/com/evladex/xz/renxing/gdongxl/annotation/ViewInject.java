package com.evladex.xz.renxing.gdongxl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：标记在 View 类型的成员变量上，值为控件 id
 * 在 setContentView 之后由 {@link XZView#inject(android.app.Activity)} 赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * A missing view leaves the field unchanged and only logs an error.
     */
    int value();
}
