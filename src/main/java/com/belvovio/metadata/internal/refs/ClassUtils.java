/*
 * Maps wrapper classes to their primitive types, e.g. Integer.class to int.class; any other class,
 * including other Number subclasses and primitive classes, comes back unchanged.
 */
package com.belvovio.metadata.internal.refs;

public final class ClassUtils
{
    public static Class<?> toPrimitive(final Class<?> clazz) {
        // Boolean and Character are tested only for classes that are not Number subclasses; a null
        // argument throws NullPointerException from isAssignableFrom.
        if (Number.class.isAssignableFrom(clazz)) {
            if (clazz == Byte.class) {
                return Byte.TYPE;
            }
            if (clazz == Short.class) {
                return Short.TYPE;
            }
            if (clazz == Integer.class) {
                return Integer.TYPE;
            }
            if (clazz == Long.class) {
                return Long.TYPE;
            }
            if (clazz == Float.class) {
                return Float.TYPE;
            }
            if (clazz == Double.class) {
                return Double.TYPE;
            }
        }
        else {
            if (clazz == Boolean.class) {
                return Boolean.TYPE;
            }
            if (clazz == Character.class) {
                return Character.TYPE;
            }
        }
        return clazz;
    }
}
