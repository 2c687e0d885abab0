package com.talririo.smartcall.utils;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectUtil {

    /**
     * The field declared by the class or one of its superclasses.
     */
    public static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
