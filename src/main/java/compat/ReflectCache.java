package compat;

import java.lang.reflect.Method;

/** Reflective methods looked up once: the three-argument form and its two-argument fallback (TaskRunnable kind 3). */
public final class ReflectCache {

    public static Method primaryMethod;
    public static Method fallbackMethod;

    private ReflectCache() {}
}
