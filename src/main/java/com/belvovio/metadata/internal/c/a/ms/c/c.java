package com.belvovio.metadata.internal.c.a.ms.c;

import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.SystemArray;

import java.lang.reflect.Array;

/**
 * The runtime's casts: the C# operators {@code as} and {@code is}, the checked reference cast,
 * unboxing, and the numeric conversions between the .NET integral and floating types.
 * <p>
 * A numeric conversion names the .NET type code of its source value: 3 Boolean, 4 Char, 5 SByte,
 * 6 Byte, 7 Int16, 8 UInt16, 9 Int32, 10 UInt32, 11 Int64, 12 UInt64, 13 Single, 14 Double. The
 * unsigned types are carried in the next wider Java type (Byte in byte, UInt16 in int, UInt32 in
 * long); the source is read under its own type and then truncated to the target, as C# does in an
 * unchecked context.
 */
public final class c {
    private c() {
    }

    /** C# {@code typeof(T)}: the one type object of the class. */
    public static ay C(Class<?> cls) {
        return ay.a(cls);
    }

    /** C# {@code typeof(T)}, as {@link #C}. */
    public static ay H(Class<?> cls) {
        return ay.a(cls);
    }

    /** C# {@code typeof(T)}, as {@link #C}. */
    public static ay G(Class<?> cls) {
        return ay.a(cls);
    }

    /**
     * C# {@code obj as T}: the object when it is a T, otherwise null; a Java array as {@link SystemArray} is
     * wrapped in one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T as(Object obj, Class<T> type) {
        if (type == SystemArray.class && obj != null && obj.getClass().isArray()) {
            return (T) SystemArray.wrap(obj);
        }
        return type.isInstance(obj) ? (T) obj : null;
    }

    /** C# {@code obj is T}: false for null; every Java array is a {@link SystemArray}. */
    public static boolean is(Object obj, Class<?> type) {
        return type.isInstance(obj) || type == SystemArray.class && obj != null && obj.getClass().isArray();
    }

    /**
     * C# {@code (T) obj}: throws ClassCastException when the object is not a T. An array of a base
     * type whose elements all are of the target's element type is copied into an array of that
     * type, as .NET's covariant arrays allow; a Java array cast to {@link SystemArray} (System.Array, the
     * base of every .NET array) is wrapped in one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj, Class<T> type) {
        if (obj == null || type.isInstance(obj)) {
            return (T) obj;
        }
        if (type == SystemArray.class && obj.getClass().isArray()) {
            return (T) SystemArray.wrap(obj);
        }
        if (type.isArray() && obj.getClass().isArray() && !type.getComponentType().isPrimitive()) {
            int length = Array.getLength(obj);
            Object result = Array.newInstance(type.getComponentType(), length);
            for (int i = 0; i < length; i++) {
                Array.set(result, i, type.getComponentType().cast(Array.get(obj, i)));
            }
            return (T) result;
        }
        throw new ClassCastException(obj.getClass().getName() + " cannot be cast to " + type.getName());
    }

    /** Unboxes a value type; a null value cannot be unboxed into a primitive. */
    @SuppressWarnings("unchecked")
    public static <T> T unboxing(Object obj, Class<T> type) {
        if (obj == null && type.isPrimitive()) {
            throw new NullPointerException("Object reference not set to an instance of an object.");
        }
        return (T) obj;
    }

    public static int castToUInt16(Object value, int typeCode) {
        return (int) (toLong(value, typeCode) & 0xFFFFL);
    }

    public static int castToInt32(Object value, int typeCode) {
        return (int) toLong(value, typeCode);
    }

    public static long castToUInt32(Object value, int typeCode) {
        return toLong(value, typeCode) & 0xFFFFFFFFL;
    }

    public static long castToInt64(Object value, int typeCode) {
        return toLong(value, typeCode);
    }

    public static long castToUInt64(Object value, int typeCode) {
        return toLong(value, typeCode);
    }

    public static float castToFloat(Object value, int typeCode) {
        return (float) toDouble(value, typeCode);
    }

    public static double castToDouble(Object value, int typeCode) {
        return toDouble(value, typeCode);
    }

    private static boolean isFloating(int typeCode) {
        return typeCode == 13 || typeCode == 14;
    }

    private static long toLong(Object value, int typeCode) {
        if (isFloating(typeCode)) {
            return (long) ((Number) value).doubleValue();
        }
        return integral(value, typeCode);
    }

    private static double toDouble(Object value, int typeCode) {
        if (isFloating(typeCode)) {
            return ((Number) value).doubleValue();
        }
        long v = integral(value, typeCode);
        if (typeCode == 12 && v < 0) {
            // an unsigned 64-bit value above Long.MAX_VALUE
            return (double) (v >>> 1) * 2.0 + (v & 1L);
        }
        return v;
    }

    /** The source value read under its own .NET type. */
    private static long integral(Object value, int typeCode) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        Number n = (Number) value;
        switch (typeCode) {
            case 5:
                return n.byteValue();
            case 6:
                return n.longValue() & 0xFFL;
            case 7:
                return n.shortValue();
            case 4:
            case 8:
                return n.longValue() & 0xFFFFL;
            case 9:
                return n.intValue();
            case 10:
                return n.longValue() & 0xFFFFFFFFL;
            default:
                return n.longValue();
        }
    }
}
