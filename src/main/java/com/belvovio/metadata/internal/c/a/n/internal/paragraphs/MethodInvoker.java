/*
 * Finds and calls methods by reflection. The search covers a class and its superclasses for
 * declared methods of any visibility, and reflection errors are turned into RuntimeException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import java.lang.reflect.Method;

public class MethodInvoker {
    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            // The search stops before Object, so a method declared only on Object is never found
            // and the result is null.
            while (type != Object.class) {
                try {
                    Method method = type.getDeclaredMethod(name, parameterTypes);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException ignore) {
                    type = type.getSuperclass();
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T, R> R invokeMethod(Method method, T target, Object... args) throws RuntimeException {
        try {
            // An exception thrown by the invoked method arrives wrapped twice: once by reflection,
            // then again in RuntimeException.
            return (R) method.invoke(target, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T, R> R invokeByName(T target, String methodName, Object... args) throws RuntimeException {
        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < parameterTypes.length; ++i) {
            // Parameter types come from the arguments' runtime classes, so every argument must be
            // non-null and must match the declared type exactly. A method taking int or a
            // supertype is not found for an Integer or subtype argument.
            parameterTypes[i] = args[i].getClass();
        }
        Method method = findMethod(target.getClass(), methodName, parameterTypes);
        if (method != null) {
            return invokeMethod(method, target, args);
        } else {
            throw new RuntimeException(String.format("No such method: %s.", methodName));
        }
    }
}
