package com.belvovio.metadata.internal.runtime.ms.core;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArrayBase;
import com.belvovio.metadata.internal.common.runtime.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.common.runtime.ms.System.Reflection.MethodBase;
import com.belvovio.metadata.internal.common.runtime.ms.System.Reflection.ParameterInfo;
import com.belvovio.metadata.internal.common.runtime.ms.System.Type2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The type ArgumentChecker
 */
public final class ArgumentChecker {

    /**
     * The constant conversionTable (rows: source type, columns: target type)
     */
    private static boolean[][] conversionTable =
            {
            /*       char    byte    short   int     long    double  float  */
            /*char*/ { true, false, false,  true,  true,   true,   true   },
            /*byte*/ { false,  true,  true,  true,  true,   true,   true   },
            /*shrt*/ { false, false,  true,  true,  true,   true,   true   },
            /*int */ { false, false, false,  true,  true,   true,   true   },
            /*long*/ { false, false, false, false,  true,   true,   true   },
            /*dble*/ { false, false, false, false, false,   true,   false  },
            /*float*/ { false, false, false, false, false,  true,   true   },
    };

    /**
     * The constant boxingMap
     */
    private static final HashMap<Class, Class> boxingMap = new HashMap<Class, Class>();
    /**
     * The constant unboxingMap
     */
    private static final HashMap<Class, Class> unboxingMap = new HashMap<Class, Class>();

    static {
        // Every primitive including void is mapped to its wrapper, so boxedType returns null only
        // for classes that are not primitive, such as String.class.
        boxingMap.put(byte.class, Byte.class);
        boxingMap.put(short.class, Short.class);
        boxingMap.put(int.class, Integer.class);
        boxingMap.put(long.class, Long.class);
        boxingMap.put(float.class, Float.class);
        boxingMap.put(double.class, Double.class);
        boxingMap.put(boolean.class, Boolean.class);
        boxingMap.put(char.class, Character.class);
        boxingMap.put(void.class, Void.class);
        // The unboxing map is the exact inverse of the boxing map. This holds only while every
        // wrapper appears once; a repeated wrapper would overwrite its earlier primitive.
        for (Map.Entry<Class, Class> entry : boxingMap.entrySet()) {
            unboxingMap.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Matches constructor args.
     *
     * @param constructor the constructor
     * @param args        the args
     * @return true, if successful
     */
    public static boolean matchesConstructorArgs(Constructor constructor, Object... args) {
        // Arity must match exactly; varargs constructors are not expanded.
        Class[] types = constructor.getParameterTypes();
        if (args.length != types.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            // A null argument fits any reference parameter but never a primitive one, since null
            // cannot be unboxed.
            if (obj == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!isCompatibleType(args[i].getClass(), types[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches parameter infos.
     *
     * @param baseInfo MethodBase to validate
     * @param types    Types to validate
     * @return True if all types within the Type array are matching with corresponding ParameterInfos in MethodBase (by properties).
     */
    public static boolean matchesParameterInfos(MethodBase baseInfo, Type2... types)
    {
        ParameterInfo[] infos = baseInfo.getParameters();
        if(types.length != infos.length)
        {
            return false;
        }
        for (int i = 0; i < types.length; i++)
        {
            // Only identical classes match here, with no widening, boxing or subtype rules, unlike
            // isCompatibleType.
            if (!isSameType(types[i].getJavaClass(), infos[i].getParameterType().getJavaClass()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches method args.
     *
     * @param method    the method
     * @param argsTypes !!! Attention arguments types
     * @return true, if successful
     */
    public static boolean matchesMethodArgs(Method method, Class<?>... argsTypes) {
        // Declared parameter classes are compared exactly, so Integer.class does not match an int
        // parameter.
        Class[] types = method.getParameterTypes();
        if (argsTypes.length != types.length) {
            return false;
        }
        for (int i = 0; i < argsTypes.length; i++) {
            if (!isSameType(argsTypes[i], types[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if is compatible type.
     *
     * @param from the from
     * @param dest the dest
     * @return true, if is compatible type
     */
    public static boolean isCompatibleType(Class<?> from, Class<?> dest) {
        // The tests run in order: plain assignability, then boxing (int to Object), then unboxing
        // (Integer to int), then ArrayBase and Java arrays accepted for each other in either
        // direction, then primitive widening (Integer to long).
        return dest.isAssignableFrom(from)
                || (from.isPrimitive() && dest.isAssignableFrom(boxedType(from)))
                || (dest.isPrimitive() && isBoxedSameType(from, dest))
                || (dest.isArray() && ArrayBase.class.isAssignableFrom(from))
                || (from.isArray() && ArrayBase.class.isAssignableFrom(dest))
                || isPrimitiveConvertible(from, dest);
    }

    /**
     * Primitive code.
     *
     * @param from the from
     * @return the byte
     */
    private static byte primitiveCode(Class<?> from) {
        // Each code is a row and column index of conversionTable and must follow its header order:
        // char, byte, short, int, long, double, float. boolean and void get -1 and never convert.
        if (from.equals(char.class)) {
            return 0; // char
        }
        if (from.equals(byte.class)) {
            return 1; // byte
        }
        if (from.equals(short.class)) {
            return 2; // short
        }
        if (from.equals(int.class)) {
            return 3; // int
        }
        if (from.equals(long.class)) {
            return 4; // long
        }
        if (from.equals(double.class)) {
            return 5; // double
        }
        if (from.equals(float.class)) {
            return 6; // float
        }
        return -1;
    }

    /**
     * Checks if is primitive convertible.
     *
     * @param from the from
     * @param dest the dest
     * @return true, if is primitive convertible
     */
    public static boolean isPrimitiveConvertible(Class<?> from, Class<?> dest) {
        // A reference target accepts only the identical class; boxing and assignability are
        // handled in isCompatibleType.
        if (!dest.isPrimitive()) {
            return dest.equals(from);
        }

        if (!from.isPrimitive()) {
            // A non-wrapper such as String unboxes to null and is rejected below.
            from = unboxedType(from);
        }
        if (from == null) {
            return false;
        }

        byte d = primitiveCode(dest);
        byte f = primitiveCode(from);

        if ((d == -1) || (f == -1)) {
            return false;
        }

        // The row is the source and the column the target. For example, short to int reads [2][3]
        // and is true, double to float reads [5][6] and is false, and char to short is false.
        return conversionTable[f][d];
    }

    /**
     * Checks if is same type.
     *
     * @param src  the src
     * @param dest the dest
     * @return true, if is same type
     */
    public static boolean isSameType(Class<?> src, Class<?> dest) {
        return ObjectUtils.equals(src, dest);
    }

    /**
     * Boxed type.
     *
     * @param cls the cls
     * @return the class
     */
    public static Class boxedType(Class<?> cls) {
        return boxingMap.get(cls);
    }

    /**
     * Unboxed type.
     *
     * @param cls the cls
     * @return the class
     */
    public static Class unboxedType(Class<?> cls) {
        return unboxingMap.get(cls);
    }

    /**
     * Checks if is boxed same type.
     *
     * @param boxedType the boxed type
     * @param cls       the cls
     * @return true, if is boxed same type
     */
    public static boolean isBoxedSameType(Class<?> boxedType, Class<?> cls) {
        return ObjectUtils.equals(boxedType, boxedType(cls));
    }
}
