/*
 * Answers reflection questions about whether argument values or classes fit a constructor's or
 * method's parameter types. matchesArguments checks runtime values with the lenient isAssignable.
 * isAssignable accepts subtyping, boxing and unboxing, ArrayWrapper in place of arrays and the
 * reverse, and primitive widening through WIDENING_TABLE. matchesParameterTypes instead compares
 * each class with ObjectComparer.areEqual. Two static maps, filled once at class load, translate
 * between primitive classes and their wrappers.
 */
package com.belvovio.metadata.internal.zip.private_.runtime;

import com.belvovio.metadata.internal.c.a.z.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.z.private_.array.ObjectComparer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class TypeMatcher {
    /**
     * Indexed as [typeIndex(source)][typeIndex(target)]. For example, int (3) to long (4) reads
     * row 3, column 4, which is true.
     */
    private static final boolean[][] WIDENING_TABLE = {
            {true, false, false, true, true, true, true},
            {false, true, true, true, true, true, true},
            {false, false, true, true, true, true, true},
            {false, false, false, true, true, true, true},
            {false, false, false, false, true, true, true},
            {false, false, false, false, false, true, false},
            {false, false, false, false, false, true, true},
    };

    private static final HashMap<Class, Class> PRIMITIVE_TO_WRAPPER = new HashMap<>();
    private static final HashMap<Class, Class> WRAPPER_TO_PRIMITIVE = new HashMap<>();

    static {
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(void.class, Void.class);

        // The reverse map is built from the forward one, so each wrapper, including Void, maps
        // back to its primitive.
        for (Map.Entry e : PRIMITIVE_TO_WRAPPER.entrySet()) {
            ((HashMap) WRAPPER_TO_PRIMITIVE).put(e.getValue(), e.getKey());
        }
    }

    public static boolean matchesArguments(Constructor constructor, Object... args) {
        Class[] formalTypes = constructor.getParameterTypes();

        // A different count rules the constructor out at once, so varargs constructors match only
        // when the caller passes the array itself.
        if (args.length != formalTypes.length)
            return false;

        for (int i = 0; i < args.length; i++) {
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null) {
                if (formalTypes[i].isPrimitive())
                    return false;
            } else if (!isAssignable(args[i].getClass(), formalTypes[i])) {
                return false;
            }
        }

        return true;
    }

    public static boolean matchesParameterTypes(Method method, Class<?>... args) {
        Class[] formalTypes = method.getParameterTypes();

        if (args.length != formalTypes.length)
            return false;

        for (int i = 0; i < args.length; i++) {
            if (!isReferenceAssignable(args[i], formalTypes[i]))
                return false;
        }

        return true;
    }

    public static boolean isAssignable(Class<?> sourceClass, Class<?> targetClass) {
        // Example: an Integer argument for an int parameter fails plain isAssignableFrom. It
        // passes matchesWrapper, because toWrapper(int) is Integer.
        return targetClass.isAssignableFrom(sourceClass) ||
                (sourceClass.isPrimitive() && targetClass.isAssignableFrom(toWrapper(sourceClass)))
                || (targetClass.isPrimitive() && matchesWrapper(sourceClass, targetClass))
                || (targetClass.isArray() && ArrayWrapper.class.isAssignableFrom(sourceClass))
                || (sourceClass.isArray() && ArrayWrapper.class.isAssignableFrom(targetClass))
                || isPrimitiveWidening(sourceClass, targetClass);
    }

    /**
     * Returns -1 for boolean, void and every non-primitive class, which makes isPrimitiveWidening
     * answer false.
     */
    private static byte typeIndex(Class<?> c) {
        if (c.equals(char.class))
            return 0;
        if (c.equals(byte.class))
            return 1;
        if (c.equals(short.class))
            return 2;
        if (c.equals(int.class))
            return 3;
        if (c.equals(long.class))
            return 4;
        if (c.equals(double.class))
            return 5;
        if (c.equals(float.class))
            return 6;
        return -1;
    }

    public static boolean isPrimitiveWidening(Class<?> sourceClass, Class<?> targetClass) {
        // For a reference target, only an identical class counts.
        if (!targetClass.isPrimitive()) {
            return targetClass.equals(sourceClass);
        }

        // A wrapper source is unboxed first. A class with no primitive counterpart becomes null
        // and fails.
        if (!sourceClass.isPrimitive()) {
            sourceClass = toPrimitive(sourceClass);
        }
        if (sourceClass == null) {
            return false;
        }
        byte targetIndex = typeIndex(targetClass);
        byte sourceIndex = typeIndex(sourceClass);
        if (targetIndex == -1 || sourceIndex == -1) {
            return false;
        }
        return WIDENING_TABLE[sourceIndex][targetIndex];
    }

    public static boolean isReferenceAssignable(Class<?> sourceClass, Class<?> targetClass) {
        // Passes only when ObjectComparer.areEqual holds for the two classes. No subtype, boxing
        // or widening check is made here.
        return ObjectComparer.areEqual(sourceClass, targetClass);
    }

    public static Class toWrapper(Class<?> c) {
        // Returns null for any class that is not a primitive or void.
        return PRIMITIVE_TO_WRAPPER.get(c);
    }

    public static Class toPrimitive(Class<?> c) {
        return WRAPPER_TO_PRIMITIVE.get(c);
    }

    public static boolean matchesWrapper(Class<?> objectClass, Class<?> methodClass) {
        // True when objectClass is the wrapper of methodClass, for example Long for long.
        return ObjectComparer.areEqual(objectClass, toWrapper(methodClass));
    }
}
