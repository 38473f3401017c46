/*
 * Injects views and click handlers into an Activity by reading the @ViewInject and @OnClick
 * annotations through reflection. inject walks from the activity's runtime class up through its
 * superclasses, and for each class fills that class's annotated fields and then wires its
 * annotated methods. Both steps look views up with findViewById, so inject only finds views after
 * the content view has been set. A view id that cannot be found is logged and skipped, so one bad
 * id never stops the rest from being injected.
 */
package com.evladex.xz.renxing.gdongxl.annotation;

import android.app.Activity;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入工具：处理 {@link ViewInject} 和 {@link OnClick}
 * 从当前类一直向上遍历到 Activity（不含），父类中的注解同样生效
 */
public class XZView {

    /**
     * A null activity is ignored. For a class that extends BaseActivity, the walk visits the
     * subclass and then BaseActivity, and stops at FragmentActivity because its name starts with
     * "android.".
     */
    public static void inject(Activity activity) {
        if (activity == null) {
            return;
        }
        Class<?> clazz = activity.getClass();
        // Each level is handled separately because getDeclaredFields and getDeclaredMethods return
        // only members declared on that exact class, not inherited ones.
        while (clazz != null && clazz != Activity.class && clazz != Object.class) {
            String className = clazz.getName();
            // 系统类不会有我们的注解，直接结束
            if (className.startsWith("android.") || className.startsWith("java.")) {
                break;
            }
            injectViews(activity, clazz);
            injectClicks(activity, clazz);
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * 注入控件
     */
    private static void injectViews(Activity activity, Class<?> clazz) {
        // Only fields carrying @ViewInject are touched. Fields declared on a superclass are still
        // set on the activity object itself, because the activity is an instance of every class in
        // the walk.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            int id = viewInject.value();
            View view = activity.findViewById(id);
            if (view == null) {
                XLog.e("注入控件失败，找不到控件：" + clazz.getSimpleName() + "." + field.getName() + " id=0x" + Integer.toHexString(id));
                continue;
            }
            try {
                // setAccessible lets private fields be assigned. A view whose type does not fit
                // the field makes set throw, and that exception is logged rather than propagated.
                field.setAccessible(true);
                field.set(activity, view);
            } catch (Exception e) {
                // 类型不匹配等情况
                XLog.e("注入控件出错：" + clazz.getSimpleName() + "." + field.getName() + "，" + e);
            }
        }
    }

    /**
     * 注入点击事件
     */
    private static void injectClicks(final Activity activity, Class<?> clazz) {
        // The listener invokes the method on the activity. A method with exactly one parameter
        // receives the clicked view; otherwise it is called with no arguments.
        Method[] methods = clazz.getDeclaredMethods();
        for (final Method method : methods) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            final boolean hasViewParam = method.getParameterTypes().length == 1;
            // One method may list several ids and gets a listener on each. A view keeps only its
            // last OnClickListener, so if two methods name the same id, the one processed later
            // wins.
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                if (view == null) {
                    XLog.e("注入点击事件失败，找不到控件：" + clazz.getSimpleName() + "." + method.getName() + " id=0x" + Integer.toHexString(id));
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception thrown inside the click method arrives wrapped in
                        // InvocationTargetException. The wrapper is removed so the real exception
                        // surfaces. Runtime exceptions and errors are rethrown as they are, and
                        // checked ones are wrapped in RuntimeException because onClick cannot
                        // declare them.
                        try {
                            if (hasViewParam) {
                                method.invoke(activity, v);
                            } else {
                                method.invoke(activity);
                            }
                        } catch (InvocationTargetException e) {
                            // 点击方法内部抛出的异常原样抛出，不吞掉
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            XLog.e("点击事件调用出错：" + method.getName() + "，" + e);
                        }
                    }
                });
            }
        }
    }
}
