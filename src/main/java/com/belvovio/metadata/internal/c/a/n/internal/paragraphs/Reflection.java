/*
 * Reflection helpers that find a method, constructor or static field by walking from the given
 * class up through its superclasses. The first class that declares a match wins, and the member is
 * made accessible. Interfaces are not searched. A lookup that finds nothing returns null, and
 * failures during invocation or access are rethrown wrapped in RuntimeException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflection
{

    /**
     * A callable handle for a method found by findMethod, taking its arguments as varargs.
     */
    public static interface Invoker
    {
        Object invoke(Object... params);
    }

    public static Reflection.Invoker findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {

        for (Class<?> c = clazz; c != null; c = c.getSuperclass())
        {
            Method method = null;
            try
            {
                method = c.getDeclaredMethod(methodName, parameterTypes);
            }
            catch (NoSuchMethodException ex)
            {
                // A miss on this class moves the search to its superclass, so a subclass
                // declaration hides a matching one further up.
                continue;
            }
            final Method m = method;
            m.setAccessible(true);
            return new Invoker()
            {
                @Override
                public Object invoke(Object... args)
                {
                    try
                    {
                        // The method is invoked with a null receiver, so only static methods work;
                        // Method.invoke throws NullPointerException for an instance method.
                        return m.invoke(null, args);
                    }
                    catch (IllegalAccessException ex)
                    {
                        throw new RuntimeException(ex);
                    }
                    catch (InvocationTargetException ex)
                    {
                        // InvocationTargetException carries the exception thrown by the called
                        // method, and it is wrapped again here, not unwrapped.
                        throw new RuntimeException(ex);
                    }
                }
            };

        }
        return null;

    }

    public static Constructor findConstructor(Class<?> clazz, Class<?>... parameterTypes)
    {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass())
        {
            Constructor ctor = null;
            try
            {
                ctor = c.getDeclaredConstructor(parameterTypes);
            }
            catch (NoSuchMethodException ex)
            {
                continue;
            }
            final Constructor m = ctor;
            m.setAccessible(true);
            return m;
        }
        return null;
    }

    public static Object newInstance2(Class<?> clazz, Object... params)
    {
        Class<?>[] paramTypes = new Class[params.length];
        for (int i = 0; i < paramTypes.length; i++)
        {
            // Parameter types come from the runtime classes of the arguments. An Integer argument
            // therefore looks for an (Integer) constructor, not an (int) one, and a null argument
            // throws NullPointerException here.
            paramTypes[i] = params[i].getClass();
        }
        try
        {
            // When no constructor matches, findConstructor returns null, and the resulting
            // NullPointerException is wrapped by the catch below.
            return findConstructor(clazz, paramTypes).newInstance(params);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public static Object getStaticField(Class<?> clazz, String fieldName)
    {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass())
        {
            Field field = null;
            try
            {
                field = c.getDeclaredField(fieldName);
            }
            catch (NoSuchFieldException ex)
            {
                continue;
            }
            final Field f = field;
            f.setAccessible(true);
            try
            {
                // Reading with a null receiver works for static fields; for an instance field
                // Field.get throws NullPointerException.
                return f.get(null);
            }
            catch (IllegalAccessException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        return null;
    }

    public static Object getStaticFieldByName(String clazzName, String fieldName)
    {
        try
        {
            // A missing class makes Class.forName throw, which surfaces as a RuntimeException,
            // while a missing field still returns null.
            return getStaticField(Class.forName(clazzName), fieldName);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

}
