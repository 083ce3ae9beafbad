package com.belvovio.metadata.internal.c.a.ms.e.i;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Parameter;

/**
 * A constructor found by reflection (System.Reflection.ConstructorInfo).
 */
public class ConstructorInfo {
    private final Constructor<?> constructor;

    public ConstructorInfo(Constructor<?> constructor) {
        this.constructor = constructor;
        constructor.setAccessible(true);
    }

    /** The parameters of the constructor, in order. */
    public Parameter[] getParameters() {
        return constructor.getParameters();
    }

    /**
     * Creates an instance with the given arguments. An exception thrown by the constructor comes
     * wrapped in {@link TargetInvocationException}, as its cause.
     */
    public Object invoke(Object[] parameters) {
        try {
            return constructor.newInstance(parameters);
        } catch (InvocationTargetException e) {
            throw new TargetInvocationException(e.getCause());
        } catch (InstantiationException e) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentException("Cannot create an instance of an abstract class.", e);
        } catch (IllegalAccessException e) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentException(e.getMessage(), e);
        }
    }
}
