package com.belvovio.metadata.internal.c.a.ms.e;

import java.lang.reflect.Constructor;

/**
 * Creates objects of a type known at run time (System.Activator).
 */
public final class Activator {
    private Activator() {
    }

    /** A new instance made by the type's constructor without parameters, public or not. */
    public static Object createInstance(ay type) {
        try {
            Constructor<?> constructor = type.getJavaClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new ArgumentException("No parameterless constructor defined for type '" + type.getJavaClass().getName() + "'.", e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new I("Exception has been thrown by the target of an invocation.", cause);
        } catch (ReflectiveOperationException e) {
            throw new I("Cannot create an instance of " + type.getJavaClass().getName() + ".", e);
        }
    }
}
