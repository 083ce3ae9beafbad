/*
 * Static helpers for casts, type tests, numeric conversions and default values. The ManagedArray
 * wrapper and raw Java arrays are treated as two forms of the same array. Each numeric conversion
 * takes a boxed value plus an integer type code, switches on the code to pick the right unboxing,
 * then narrows or widens it. Floating inputs that are NaN or out of range give fixed results (0 or
 * a MIN_VALUE constant) instead of throwing. Default creation shares three static maps, each
 * locked on itself; a factory passed to registerFactory is used only by defaultBoxed and
 * defaultOrNew calls made after it.
 */
package com.belvovio.metadata.internal.conversion2;

import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.arrays.Handle;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.arrays.UInt64;
import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.arrays.ManagedArray;
import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.reflection.TypeInfoResolver;
import com.belvovio.metadata.internal.platform.dotnet.runtime.internal.types.PrimitiveWrappers;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds no instance state; every member is static, and the maps below are shared by all threads
 * through the object-creation methods.
 */
public final class TypeConverter {
    /**
     * Classes already passed to Class.forName by the default-creation methods; entries are only
     * ever added, so each class is initialized through this path at most about once.
     */
    private static final HashSet<Class<?>> loadedClasses = new HashSet<Class<?>>();
    /**
     * No-argument constructors found by reflection, keyed by class and filled lazily; defaultBoxed
     * and defaultOrNew(Class) both read and write this same map.
     */
    private static final HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();
    /**
     * Factories keyed by exact class, filled only through registerFactory; a registered factory is
     * tried before any constructor.
     */
    private static final HashMap<Class, ObjectFactory> factories = new HashMap<Class, ObjectFactory>();

    /**
     * Works like a checked "as" cast: it returns obj typed as T, or null when obj does not match.
     * A null obj returns null before clazz is looked at, so a null clazz throws only for a
     * non-null obj. The array branches must come before the primitive test, because array targets
     * never reach it.
     */
    public static <T> T cast(Object obj, Class<T> clazz) {
        if (obj == null) {
            return null;
        }
        if (clazz == null) {
            throw new IllegalStateException("type can't be null");
        }

        // wrap hands back an existing wrapper unchanged, wraps a raw Java array, and gives null
        // for anything else.
        if (clazz == ManagedArray.class) {
            return (T) wrap(obj);
        }

        // castArray unwraps a ManagedArray first, so a wrapper can satisfy a raw array class such
        // as int[].class; the raw array is returned, not the wrapper.
        if (clazz.isArray()) {
            return (T) castArray(obj, clazz);
        }

        // Failure is reported as null, which a primitive cannot hold, so primitive and nullable
        // targets are rejected up front instead of being tested.
        if (clazz.isPrimitive() || PrimitiveWrappers.nullableUnderlying(clazz) != null) {
            throw new IllegalStateException("reference type or nullable type required");
        }

        // Plain instance test; for example, cast("a", Integer.class) returns null rather than
        // throwing ClassCastException.
        return clazz.isInstance(obj) ? (T) obj : null;
    }

    // region Array-like handling

    private static ManagedArray wrap(Object obj) {
        // An object that is already wrapped is returned as the same instance, not wrapped a second
        // time.
        if (obj instanceof ManagedArray) {
            return (ManagedArray) obj;
        }

        if (obj.getClass().isArray()) {
            return ManagedArray.wrap(obj);
        }

        // Neither wrapper nor array: null, which cast passes straight through as its failure
        // value.
        return null;
    }

    /**
     * True for either array form; the element type is not checked here, unlike isArrayOf.
     */
    private static boolean isArrayLike(Object obj) {
        return (obj instanceof ManagedArray || obj.getClass().isArray());
    }

    /**
     * The element type is enforced by isInstance on the unwrapped array. For example, an unwrapped
     * int[] tested against String[].class gives null.
     */
    private static Object castArray(Object obj, Class clazz) {
        if (obj instanceof ManagedArray) {
            obj = ManagedArray.unwrap((ManagedArray) obj);
        }

        return (obj.getClass().isArray() && clazz.isInstance(obj)) ? obj : null;
    }

    /**
     * Same unwrap-then-test rule as castArray, but returns the verdict instead of the array.
     */
    private static boolean isArrayOf(Object obj, Class clazz) {
        if (obj instanceof ManagedArray) {
            obj = ManagedArray.unwrap((ManagedArray) obj);
        }

        return (obj.getClass().isArray() && clazz.isInstance(obj));
    }

    // endregion

    public static <T> boolean isInstanceOf(Object obj, Class<T> type) {
        // A null obj is never an instance, and this is decided before type is checked for null.
        if (obj == null) {
            return false;
        }

        if (type == null) {
            throw new IllegalStateException("type can't be null");
        }

        if (type == ManagedArray.class) {
            return isArrayLike(obj);
        }

        if (type.isArray()) {
            return isArrayOf(obj, type);
        }

        // A boxed argument can never be an instance of a primitive class, so a primitive type is
        // tested against the class from PrimitiveWrappers.wrapperOf; isInstanceOf(5, int.class) is
        // then true through the autoboxed Integer.
        return type.isPrimitive() ? PrimitiveWrappers.wrapperOf(type).isInstance(obj) : type.isInstance(obj);
    }

    /**
     * Only an instance test on the iterator object itself; its elements are not examined.
     */
    public static boolean isIteratorOf(Iterator iterator, Class<Disposable> aClass) {
        return aClass.isInstance(iterator);
    }

    // Type codes used below: 4 char, 5 signed byte, 6 unsigned byte, 7 short, 8 unsigned short,
    // 9 int, 10 unsigned int, 11 long, 12 unsigned long, 13 float, 14 double, 15 Handle.
    public static byte sizeOfTypeCode(int code) {
        // Byte width for a type code from the table above. Codes 5 and 6 share a case, code 3 is
        // also accepted with width 1, and any code without a case, 15 included, throws
        // NotImplementedException.
        switch (code) {
            case 3: {
                return 1;
            }
            case 4: {
                return 2;
            }
            case 5:
            case 6: {
                return 1;
            }
            case 7: {
                return 2;
            }
            case 8: {
                return 4;
            }
            case 9: {
                return 4;
            }
            case 10: {
                return 8;
            }
            case 11:
            case 12: {
                return 8;
            }
            case 13: {
                return 4;
            }
            case 14: {
                return 8;
            }
            default: {
                throw new NotImplementedException();
            }
        }
    }

    /**
     * A null obj is rejected only when TypeInfo says the type is a value type; otherwise null
     * passes through. A raw array becomes a ManagedArray when that is the target, and a wrapper is
     * unwrapped for an array target. Anything else is returned unchanged under an unchecked cast,
     * so a mismatch shows up as ClassCastException where the caller uses the result.
     */
    public static <T> T defaultOrNew(Object obj, Class<T> type) {
        if (obj == null) {
            if (getTypeInfo(type).isValueType()) {
                throw new IllegalStateException("Value type object can't be null");
            }

            return null;
        }

        if (type == null) {
            throw new IllegalStateException("type can't be null");
        }

        if (type.equals(ManagedArray.class) && obj.getClass().isArray()) {
            return (T) ManagedArray.wrap(obj);
        }

        if (type.isArray() && (obj instanceof ManagedArray)) {
            return (T) ManagedArray.unwrap((ManagedArray) obj);
        }

        return (T) obj;
    }

    /*8-bit conversions*/
    public static byte toByte(float from) {
        // from == from is false only for NaN. Values above Integer.MAX_VALUE give 0. Java narrows
        // float to byte through int, keeping the low 8 bits, so 300.7f becomes 300 and then 44; a
        // value far below the int range clamps to Integer.MIN_VALUE and ends as 0.
        return (from == from && !Float.isInfinite(from) && !(from > Integer.MAX_VALUE)) ? (byte) from : 0;
    }

    public static byte toByte(double from) {
        // Same checks and narrowing as the float overload, applied to a double.
        return (from == from && !Double.isInfinite(from) && !(from > Integer.MAX_VALUE)) ? (byte) from : 0;
    }

    /**
     * from must be the box that matches the code (Byte for 5 and 6, Integer for 8, Long for 10 and
     * 12, Character for 4); any other box fails with ClassCastException. The result is the low 8
     * bits of the source, so an unsigned 16-bit 258 gives 2, and the sign of a 64-bit value makes
     * no difference.
     */
    public static byte toByte(Object from, int typeCode) {
        switch (typeCode) {
            case 5:
            case 6: {
                return (byte) from;
            }
            case 7: {
                return ((Short) from).byteValue();
            }
            case 8: {
                return (byte) ((Integer) from & 0xFFFF);
            }
            case 9: {
                return ((Integer) from).byteValue();
            }
            case 10: {
                return (byte) ((Long) from & 0xFFFFFFFFL);
            }
            case 11: {
                return ((Long) from).byteValue();
            }
            case 12: {
                return ((Long) from).byteValue();
            }
            case 13: {
                float f = (float) from;
                // Goes through long, so 258.5f becomes 258 and then 2. Only values above
                // Integer.MAX_VALUE are cut to 0.
                return (f == f && !Float.isInfinite(f) && !(f > Integer.MAX_VALUE)) ? (byte) (long) f : 0;
            }
            case 14: {
                double d = (double) from;
                return (d == d && !Double.isInfinite(d) && !(d > Integer.MAX_VALUE)) ? (byte) d : 0;
            }
            case 4: {
                return (byte) (char) from;
            }
            case 15: {
                // The Handle is copied with copy() and the copy is what toByteFromCopy receives.
                return Handle.toByteFromCopy(((Handle) from).copy());
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    /**
     * Same range checks and narrowing as toByte(float).
     */
    public static byte toByteWrapped(float from) {
        return (from == from && !Float.isInfinite(from) && !(from > Integer.MAX_VALUE)) ? (byte) from : 0;
    }

    public static byte toByteWrapped(double from) {
        return (from == from && !Double.isInfinite(from) && !(from > Integer.MAX_VALUE)) ? (byte) from : 0;
    }

    /**
     * Same as toByte except in four cases. Codes 8 and 10 mask to 8 bits directly. Code 14 uses a
     * Long.MAX_VALUE bound and goes through long. Code 15 calls Handle.toByte without copying.
     * Example for code 14: 3000000001.0 is 0xB2D05E01 as a long and gives 1 here, while toByte
     * returns 0 because the value exceeds Integer.MAX_VALUE.
     */
    public static byte toByteWrapped(Object from, int typeCode) {
        switch (typeCode) {
            case 5:
            case 6: {
                return (byte) from;
            }
            case 7: {
                return ((Short) from).byteValue();
            }
            case 8: {
                return (byte) ((Integer) from & 0xFF);
            }
            case 9: {
                return ((Integer) from).byteValue();
            }
            case 10: {
                return (byte) ((Long) from & 0xFFL);
            }
            case 11: {
                return ((Long) from).byteValue();
            }
            case 12: {
                return ((Long) from).byteValue();
            }
            case 13: {
                float f = (float) from;
                return (f == f && !Float.isInfinite(f) && !(f > Integer.MAX_VALUE)) ? (byte) (long) f : 0;
            }
            case 14: {
                double d = (double) from;
                return (d == d && !Double.isInfinite(d) && !(d >= Long.MAX_VALUE)) ? (byte) (long) d : 0;
            }
            case 4: {
                return (byte) (char) from;
            }
            case 15: {
                return Handle.toByte((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }
    /*-----*/

    /*16-bit conversions*/
    public static short toShort(float from) {
        // Narrows through int and keeps the low 16 bits: 70000.0f gives 70000 - 65536 = 4464. NaN,
        // infinities and values above Integer.MAX_VALUE give 0.
        return (from == from && !Float.isInfinite(from) && !(from > Integer.MAX_VALUE)) ? (short) from : 0;
    }

    public static short toShort(double from) {
        return (from == from && !Double.isInfinite(from) && !(from > Integer.MAX_VALUE)) ? (short) from : 0;
    }

    /**
     * Each integral case keeps the low 16 bits as a signed short. The unsigned codes are masked
     * first, so code 6 turns (byte)-1 into 255, while code 5 keeps it as -1.
     */
    public static short toShort(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return (short) (byte) from;
            }
            case 6: {
                return (short) ((byte) from & 0xFF); // 8-bit unsigned
            }
            case 7: {
                return (short) from;
            }
            case 8: {
                return (short) ((int) from & 0xFFFF); // 16-bit unsigned
            }
            case 9: {
                return ((Integer) from).shortValue();
            }
            case 10: {
                return (short) ((long) from & 0xFFFFL); // 16-bit unsigned
            }
            case 11: {
                return ((Long) from).shortValue();
            }
            case 12: {
                return ((Long) from).shortValue();
            }
            case 13: {
                float f = (float) from;
                if (f == f && !Float.isInfinite(f)) {
                    // Truncates through long and masks, so 40000f gives 40000, which reads back as
                    // short -25536.
                    return f > Integer.MAX_VALUE ? 0 : (short) ((long) f & 0xffffL);
                }
                return 0;
            }
            case 14: {
                double d = (double) from;
                if (d == d && !Double.isInfinite(d)) {
                    // The short cast here goes through int, so the upper bound must be
                    // Integer.MAX_VALUE for the truncation to stay exact.
                    return d > Integer.MAX_VALUE ? 0 : (short) d;
                }
                return 0;
            }
            case 4: {
                return (short) (char) from;
            }
            case 15: {
                return Handle.toShort((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    /**
     * Unsigned 16-bit result in 0..65535, carried in an int; negative values wrap, so -1.0f gives
     * 65535. Out of range or NaN gives 0.
     */
    public static int toUInt16(float from) {
        return (from == from && !Float.isInfinite(from) && !(from < Integer.MIN_VALUE) && !(from > Integer.MAX_VALUE))
                ? (int) from & 0xFFFF : 0;
    }

    /**
     * Only the upper bound is checked. Java's (int) cast saturates, so 3e9 becomes
     * Integer.MAX_VALUE and then 65535, and -1e12 becomes Integer.MIN_VALUE and then 0.
     */
    public static int toUInt16(double from) {
        return (from == from && !Double.isInfinite(from) && !(from >= Long.MAX_VALUE))
                ? (int) from & 0xFFFF : 0;
    }

    /**
     * Each integral case keeps the low 16 bits as a non-negative int. Signed sources wrap: code 5
     * turns (byte)-1 into 65535, while code 6 masks to 8 bits and gives 255.
     */
    public static int toUInt16(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return ((Byte) from).intValue() & 0xFFFF;
            }
            case 6: {
                return ((Byte) from).byteValue() & 0xFF;
            }
            case 7: {
                return ((Short) from).shortValue() & 0xffff;
            }
            case 8: {
                return (int) from & 0xffff;
            }
            case 9: {
                return (int) from & 0xffff;
            }
            case 10: {
                return ((Long) from).intValue() & 0xffff;
            }
            case 11: {
                return ((Long) from).intValue() & 0xffff;
            }
            case 12: {
                return ((Long) from).intValue() & 0xffff;
            }
            case 13: {
                float f = (float) from;
                if (f == f && !Float.isInfinite(f)) {
                    // Truncated through long before masking, so -2.5f gives -2 and then 65534.
                    // Above Integer.MAX_VALUE the result is 0.
                    return f > Integer.MAX_VALUE ? 0 : (int) ((Float) from).longValue() & 0xffff;
                }
                return 0;
            }
            case 14: {
                double d = (double) from;
                if (d == d && !Double.isInfinite(d)) {
                    // Bounded by Long.MAX_VALUE rather than the int range, because the value goes
                    // through longValue before the mask.
                    return d >= Long.MAX_VALUE ? 0 : (int) Double.valueOf(d).longValue() & 0xffff;
                }
                return 0;
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toUInt16((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }
    /*-----*/

    /*32-bit conversions*/
    public static int toInt32(float from) {
        // Integer.MIN_VALUE stands for failure on NaN, infinity or out-of-range input. In the
        // comparison, Integer.MAX_VALUE is promoted to float 2^31, so exactly 2147483648f passes
        // and the cast saturates it to 2147483647.
        return (from == from && !Float.isInfinite(from) && !(from < Integer.MIN_VALUE) && !(from > Integer.MAX_VALUE))
                ? (int) from : Integer.MIN_VALUE;
    }

    public static int toInt32(double from) {
        // The lower bound is -2147483647.0, one above Integer.MIN_VALUE, so -2147483648.0 falls to
        // the fallback, which is the same number. -2147483647.5 passes and truncates to
        // -2147483647.
        return (from == from && !Double.isInfinite(from) && !(from < -2.147483647E09) && !(from > Integer.MAX_VALUE))
                ? (int) from : Integer.MIN_VALUE;
    }

    /**
     * Integral codes keep the low 32 bits. Code 10 masks first and then casts, so 4294967295L
     * gives -1, and code 12 likewise keeps only the low half of its Long.
     */
    public static int toInt32(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return ((Byte) from).intValue();
            }
            case 6: {
                return ((Byte) from).byteValue() & 0xFF;
            }
            case 7: {
                return ((Short) from).intValue();
            }
            case 8: {
                return (int) from & 0xFFFF; // 16-bit unsigned
            }
            case 9: {
                return (int) from;
            }
            case 10: {
                return (int) ((Long) from & 0xFFFFFFFFL);
            }
            case 11: {
                return ((Long) from).intValue();
            }
            case 12: {
                return ((Long) from).intValue();
            }
            case 13: {
                float f = (float) from;
                if (f == f && !Float.isInfinite(f) && !(f < Integer.MIN_VALUE) && !(f > Integer.MAX_VALUE)) {
                    return (int) f;
                }
                return Integer.MIN_VALUE;
            }
            case 14: {
                double d = (double) from;
                if (d == d && !Double.isInfinite(d) && !(d < -2.147483647E09) && !(d > Integer.MAX_VALUE)) {
                    return (int) d;
                }
                return Integer.MIN_VALUE;
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toInt32((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    public static long toUInt32(float from) {
        // The float bounds are ±4.2949673E9. The result is masked into 0..4294967295 as a long, so
        // -1.0f gives 4294967295; a failure gives 0.
        return (from == from && !Float.isInfinite(from) && !(from < -4.2949673E9) && !(from > 4.2949673E9))
                ? (long) from & 0xFFFFFFFFL : 0L;
    }

    public static long toUInt32(double from) {
        // Only the upper bound is tested. -1.0 gives 4294967295, and -1e30 saturates to
        // Long.MIN_VALUE, which masks to 0.
        return (from == from && !Double.isInfinite(from) && !(from >= Long.MAX_VALUE))
                ? (long) from & 0xFFFFFFFFL : 0L;
    }

    /**
     * Unsigned 32-bit result carried in a long. Signed sources are sign-extended and then masked,
     * so code 5 with (byte)-1 gives 4294967295, while code 6 stays within 0..255.
     */
    public static long toUInt32(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return ((Byte) from).longValue() & 0xFFFFFFFFL;
            }
            case 6: {
                return ((Byte) from).byteValue() & 0xFF;
            }
            case 7: {
                return ((Short) from).longValue() & 0xFFFFFFFFL;
            }
            case 8: {
                return ((Integer) from).longValue() & 0xFFFFFFFFL;
            }
            case 9: {
                return ((Integer) from).longValue() & 0xFFFFFFFFL;
            }
            case 10: {
                return (long) from & 0xFFFFFFFFL;
            }
            case 11: {
                return (long) from & 0xFFFFFFFFL;
            }
            case 12: {
                return (long) from & 0xFFFFFFFFL;
            }
            case 13: {
                float f = (float) from;
                if (f == f && !Float.isInfinite(f) && !(f < -4.2949673E9) && !(f > 4.2949673E9)) {
                    return (long) f & 0xFFFFFFFFL;
                }
                return 0L;
            }
            case 14: {
                double d = (double) from;
                if (d == d && !Double.isInfinite(d) && !(d >= Long.MAX_VALUE)) {
                    return (long) d & 0xFFFFFFFFL;
                }
                return 0L;
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                // The result from the Handle is masked again here so that it lands in the unsigned
                // 32-bit range.
                return Handle.toUInt32((Handle) from) & 0xFFFFFFFFL;
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }
    /*-----*/

    /*64-bit conversions*/
    public static long toInt64(float from) {
        // Long.MIN_VALUE stands for failure. The upper test uses >= because Long.MAX_VALUE
        // promoted to float is 2^63, which is already outside the long range.
        return (from == from && !Float.isInfinite(from) && !(from < Long.MIN_VALUE) && !(from >= Long.MAX_VALUE))
                ? (long) from : Long.MIN_VALUE;
    }

    public static long toInt64(double from) {
        // With >, a double equal to 2^63 (Long.MAX_VALUE as a double) passes, and the cast
        // saturates it to Long.MAX_VALUE.
        return (from == from && !Double.isInfinite(from) && !(from < Long.MIN_VALUE) && !(from > Long.MAX_VALUE))
                ? (long) from : Long.MIN_VALUE;
    }

    /**
     * Integral codes are sign- or zero-extended to match their signedness. Code 12 returns the
     * stored bits unchanged, so an unsigned value above Long.MAX_VALUE comes back negative.
     */
    public static long toInt64(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return ((Byte) from).longValue();
            }
            case 6: {
                return (byte) from & 0xFF;
            }
            case 7: {
                return ((Short) from).longValue();
            }
            case 8: {
                return (int) from & 0xFFFF; // 16-bit unsigned
            }
            case 9: {
                return ((Integer) from).longValue();
            }
            case 10: {
                return (long) from & 0xFFFFFFFFL;
            }
            case 11: {
                return (long) from;
            }
            case 12: {
                return (long) from;
            }
            case 13: {
                float f = (float) from;
                if (FloatFormatter.isPositiveInfinity(f) || FloatFormatter.isNegativeInfinity(f)) {
                    return Long.MIN_VALUE;
                }
                // Rounds toward zero before the range test: 2.9f gives 2 and -2.9f gives -2. NaN
                // fails f > 0, stays NaN through ceil, fails both comparisons and ends as
                // Long.MIN_VALUE.
                double d = f > 0 ? Math.floor(f) : Math.ceil(f);
                return d >= Long.MIN_VALUE && d < Long.MAX_VALUE ? (long) d : Long.MIN_VALUE;
            }
            case 14: {
                double d = (double) from;
                if (d == d && !Double.isInfinite(d) && !(d < Long.MIN_VALUE) && !(d > Long.MAX_VALUE)) {
                    return (long) d;
                }
                return Long.MIN_VALUE;
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toInt64((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    /**
     * Differs from toInt64 for codes 8 and 10, which return the boxed value without a mask, and in
     * its floating rules. For those, NaN gives 0, infinity gives Long.MIN_VALUE, and the rest is
     * truncated toward zero. Then anything at or below Long.MIN_VALUE, or exactly 2^63, gives
     * Long.MIN_VALUE, and anything above 2^63 gives 0.
     */
    public static long toInt64Checked(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return ((Byte) from).longValue();
            }
            case 6: {
                return (byte) from & 0xFF;
            }
            case 7: {
                return ((Short) from).longValue();
            }
            case 8: {
                return ((Integer) from).longValue();
            }
            case 9: {
                return ((Integer) from).longValue();
            }
            case 10: {
                return (long) from;
            }
            case 11: {
                return (long) from;
            }
            case 12: {
                return (long) from;
            }
            case 13: {
                float f = (float) from;
                if (FloatFormatter.isNaN(f)) {
                    return 0;
                }

                if (FloatFormatter.isNegativeInfinity(f) || FloatFormatter.isInfinite(f)) {
                    return Long.MIN_VALUE;
                }

                double d = f > 0 ? Math.floor(f) : Math.ceil(f);

                if (d <= Long.MIN_VALUE) {
                    // floating point unable to cast Vb_min - 1
                    // integral cast anyway produces Vb_min here.
                    return Long.MIN_VALUE;
                }

                // Long.MAX_VALUE + 1d evaluates to the double 2^63, because Long.MAX_VALUE already
                // rounds up to 2^63 when converted.
                if (d == Long.MAX_VALUE + 1d) {
                    // NOTE: all smaller doubles fit into Long range.
                    return Long.MIN_VALUE;
                }

                // The literal is the double 2^63, so this branch takes only values strictly above
                // it; for example, 1e19 gives 0.
                if (d > 9.223372036854776e18) {
                    return 0;
                }

                // What is left lies strictly between Long.MIN_VALUE and 2^63, and since its
                // fraction was removed, the cast is exact.
                return (long) d;
            }
            case 14: {
                double d = (double) from;
                if (DoubleUtils.isNaN(d)) {
                    return 0;
                }

                if (DoubleUtils.isNegativeInfinity(d) || DoubleUtils.isInfinite(d)) {
                    return Long.MIN_VALUE;
                }

                // Same truncation toward zero as the float case, done in place on d, so the
                // following range tests see the truncated value.
                d = d > 0 ? Math.floor(d) : Math.ceil(d);

                if (d <= Long.MIN_VALUE) {
                    // floating point unable to cast Vb_min - 1
                    // integral cast anyway produces Vb_min here.
                    return Long.MIN_VALUE;
                }

                if (d == Long.MAX_VALUE + 1d) {
                    // NOTE: all smaller doubles fit into Long range.
                    return Long.MIN_VALUE;
                }

                if (d > 9.223372036854776e18) {
                    return 0;
                }

                return (long) d;
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toInt64Checked((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }
    /*-----*/

    public static float toSingle(Object from, int typeCode) {
        // Widens to float. int and long sources may round: Integer 16777217 gives 16777216f. Code
        // 12 goes through UInt64 instead of the signed Long, unlike code 11.
        switch (typeCode) {
            case 5: {
                return (Byte) from;
            }
            case 6: {
                return (byte) from & 0xFF;
            }
            case 7: {
                return (Short) from;
            }
            case 8: {
                return (int) from & 0xFFFF; // 16-bit unsigned
            }
            case 9: {
                return (Integer) from;
            }
            case 10: {
                // Masking first gives the unsigned reading, so 0xFFFFFFFFL becomes about
                // 4.2949673E9f rather than -1.
                return (long) from & 0xFFFFFFFFL;
            }
            case 11: {
                return (Long) from;
            }
            case 12: {
                return new UInt64((Long) from).floatValue();
            }
            case 13: {
                return (float) from;
            }
            case 14: {
                return ((Double) from).floatValue();
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toSingle((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    /**
     * Widens to double; sources of 32 bits or fewer convert exactly. Code 12 uses UInt64 and code
     * 11 the signed Long, as in toSingle.
     */
    public static double toDouble(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return ((Byte) from).doubleValue();
            }
            case 6: {
                return (byte) from & 0xFF;
            }
            case 7: {
                return ((Short) from).doubleValue();
            }
            case 8: {
                return (int) from & 0xFFFF; // 16-bit unsigned
            }
            case 9: {
                return ((Integer) from).doubleValue();
            }
            case 10: {
                return (long) from & 0xFFFFFFFFL;
            }
            case 11: {
                return ((Long) from).doubleValue();
            }
            case 12: {
                return new UInt64((Long) from).doubleValue();
            }
            case 13: {
                return ((Float) from).doubleValue();
            }
            case 14: {
                return (double) from;
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toDouble((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    /**
     * Chooses the Handle factory that matches the code. Unsigned 16-bit values arrive as Integer,
     * and unsigned 32- and 64-bit values as Long; any other box fails with ClassCastException.
     */
    public static Handle toWrapper(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return Handle.fromByte((Byte) from);
            }
            case 6: {
                return Handle.fromUByte((Byte) from);
            }
            case 7: {
                return Handle.fromShort((Short) from);
            }
            case 8: {
                return Handle.fromUInt16((Integer) from);
            }
            case 9: {
                return Handle.fromInt32((Integer) from);
            }
            case 10: {
                return Handle.fromUInt32((Long) from);
            }
            case 11: {
                return Handle.fromInt64((Long) from);
            }
            case 12: {
                return Handle.fromUInt64((Long) from);
            }
            case 13: {
                return Handle.fromFloat((Float) from);
            }
            case 14: {
                return Handle.fromDouble((Double) from);
            }
            case 4: {
                return Handle.fromChar((Character) from);
            }
            case 15: {
                // An existing Handle is not shared: the result is a copy() of it.
                return ((Handle) from).copy();
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    public static char toChar(Object from, int typeCode) {
        switch (typeCode) {
            case 5: {
                return (char) ((Byte) from).intValue();
            }
            case 6: {
                return (char) ((Byte) from & 0xFF); // 8-bit unsigned
            }
            case 7: {
                return (char) ((Short) from).intValue();
            }
            case 8:
            case 9: {
                return (char) ((Integer) from).intValue();
            }
            case 10: {
                return (char) ((Long) from).intValue();
            }
            case 11: {
                return (char) ((Long) from).intValue();
            }
            case 12: {
                return (char) ((Long) from).intValue();
            }
            case 13: {
                float f = (float) from;
                if (FloatFormatter.isNegativeInfinity(f) || FloatFormatter.isPositiveInfinity(f)) {
                    return 0;
                }
                // Infinities give 0 before this line. NaN reaches here, and its longValue is 0, so
                // it also gives 0; above 4.2949673e9 the result is 0.
                return f > 4.2949673e9 ? 0 : (char) (((Float) from).longValue() & 0xffffL);
            }
            case 14: {
                double d = (double) from;
                if (DoubleUtils.isNegativeInfinity(d) || DoubleUtils.isPositiveInfinity(d)) {
                    return 0;
                }
                // Same pattern for double, with a Long.MAX_VALUE bound; NaN again gives 0 through
                // longValue.
                return d >= Long.MAX_VALUE ? 0 : (char) (Double.valueOf(d).longValue() & 0xffffL);
            }
            case 4: {
                return (char) from;
            }
            case 15: {
                return Handle.toChar((Handle) from);
            }
            default: {
                throw new InvalidCastException();
            }
        }
    }

    /**
     * Only DeepCloneable values are copied, through their Clone method. Anything else, null
     * included, comes back as the same reference.
     */
    public static Object cloneValue(Object obj) {
        if (obj instanceof DeepCloneable) {
            return ((DeepCloneable) obj).Clone();
        }
        return obj;
    }

    //region Boxing
    public static Boolean boxBoolean(boolean from) {return from;}

    /**
     * Boxing helpers rely on autoboxing, so the standard valueOf caches apply; small Byte, Short,
     * Integer, Long and Character values may be shared instances.
     */
    public static Character boxChar(char from) {return from;}

    public static Byte boxByte(byte from) {return from;}

    public static Short boxShort(short from) {return from;}

    public static Integer boxInt(int from) {return from;}

    public static Long boxLong(long from) {return from;}

    public static Float boxFloat(float from) {return from;}

    public static Double boxDouble(double from) {return from;}
    //endregion

    public static <T> T requireValue(Object src, Class<T> type) {
        // Fails with NullReferenceException on null; otherwise the cast is unchecked, and type is
        // not consulted at run time.
        if (src == null) {
            throw new NullReferenceException();
        }

        return (T) src;
    }

    /**
     * Delegates to TypeInfoResolver; defaultOrNew(Object, Class) and newArray both go through
     * here.
     */
    public static TypeInfo2 getTypeInfo(Class<?> clazz) {
        return TypeInfoResolver.resolve(clazz);
    }

    /**
     * A primitive and its wrapper class give the same boxed zero or false. Handle gets a copy() of
     * Handle.DEFAULT rather than the shared constant. Any other class is created through a
     * registered factory or a public no-argument constructor.
     */
    public static <T> T defaultBoxed(Class<T> clazz) {
        if (clazz.equals(byte.class) || clazz.equals(Byte.class)) {
            return (T) Byte.valueOf((byte) 0);
        } else if (clazz.equals(short.class) || clazz.equals(Short.class)) {
            return (T) Short.valueOf((short) 0);
        } else if (clazz.equals(int.class) || clazz.equals(Integer.class)) {
            return (T) Integer.valueOf(0);
        } else if (clazz.equals(long.class) || clazz.equals(Long.class)) {
            return (T) Long.valueOf(0L);
        } else if (clazz.equals(char.class) || clazz.equals(Character.class)) {
            return (T) Character.valueOf((char) 0);
        } else if (clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
            return (T) Boolean.valueOf(false);
        } else if (clazz.equals(float.class) || clazz.equals(Float.class)) {
            return (T) Float.valueOf(0.0f);
        } else if (clazz.equals(double.class) || clazz.equals(Double.class)) {
            return (T) Double.valueOf(0.0);
        } else if (clazz.equals(Handle.class)) {
            return (T) Handle.DEFAULT.copy();
        }

        boolean isLoaded;
        // The membership check and the later add take the lock separately, so two threads may both
        // call forName; class initialization itself still runs only once in the JVM.
        synchronized (loadedClasses) {
            isLoaded = loadedClasses.contains(clazz);
        }
        if (!isLoaded) {
            try {
                // Forces the class to initialize, running its static initializers, before the
                // factory lookup below. A failure is ignored, and the class is still recorded so
                // the attempt is not repeated.
                Class.forName(clazz.getName());
            } catch (Exception ignored) {
                // do not care
            }
            synchronized (loadedClasses) {
                loadedClasses.add(clazz);
            }
        }
        try {
            //Custom factory?
            ObjectFactory factory = getFactory(clazz);
            if (factory != null) {
                return (T) factory.create();
            } else {
                //Cached constructor?
                Constructor<T> constructor = getCachedConstructor(clazz);
                if (constructor == null) {
                    // getConstructor finds only a public no-argument constructor. If there is
                    // none, it throws NoSuchMethodException, which reaches the catch below.
                    constructor = clazz.getConstructor();
                    if (constructor != null) {
                        cacheConstructor(clazz, constructor);
                    }
                }

                if (constructor != null) {
                    return constructor.newInstance();
                } else {
                    return clazz.newInstance();
                }
            }
        } catch (Exception ex) {
            // Every failure here, whether reflective, from newInstance or thrown by a factory, is
            // rethrown wrapped in RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The element type is resolved to TypeInfo, the array is built as a ManagedArray with the
     * lengths passed through unchanged, and the raw Java array underneath is returned.
     */
    public static <T> Object newArray(Class<T> type, int... lengths) {
        TypeInfo2 typeInfo = getTypeInfo(type);
        return ManagedArray.unwrap(ManagedArray.newInstance(typeInfo, lengths));
    }

    /**
     * Returns autoboxed zero values, like defaultBoxed, but only ValueType subclasses are
     * instantiated; every other class, including ordinary reference types, gives null.
     */
    public static <T> Object defaultOrNew(Class<T> clazz) {
        if (clazz.equals(byte.class) || clazz.equals(Byte.class)) {
            return (byte) 0;
        } else if (clazz.equals(short.class) || clazz.equals(Short.class)) {
            return (short) 0;
        } else if (clazz.equals(int.class) || clazz.equals(Integer.class)) {
            return 0;
        } else if (clazz.equals(long.class) || clazz.equals(Long.class)) {
            return 0L;
        } else if (clazz.equals(char.class) || clazz.equals(Character.class)) {
            return (char) 0;
        } else if (clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
            return false;
        } else if (clazz.equals(float.class) || clazz.equals(Float.class)) {
            return 0f;
        } else if (clazz.equals(double.class) || clazz.equals(Double.class)) {
            return 0d;
        } else if (clazz.equals(Handle.class)) {
            return Handle.DEFAULT.copy();
        } else if (ValueType.class.isAssignableFrom(clazz)) {
            boolean isLoaded;
            synchronized (loadedClasses) {
                isLoaded = loadedClasses.contains(clazz);
            }
            if (!isLoaded) {
                try {
                    Class.forName(clazz.getName());
                } catch (Exception ignored) {
                    // do not care
                }
                synchronized (loadedClasses) {
                    loadedClasses.add(clazz);
                }
            }
            // Lookup order matches defaultBoxed: registered factory first, then the shared
            // constructor cache, then reflection.
            try {
                //Custom factory?
                ObjectFactory factory = getFactory(clazz);
                if (factory != null) {
                    return factory.create();
                } else {
                    //Cached constructor?
                    Constructor<T> constructor = getCachedConstructor(clazz);
                    if (constructor == null) {
                        // getDeclaredConstructor also finds non-public constructors, and
                        // setAccessible makes them callable. Because the cache is shared,
                        // defaultBoxed can later reuse a constructor cached here.
                        constructor = clazz.getDeclaredConstructor();
                        if (constructor != null) {
                            if (!constructor.isAccessible()) {
                                constructor.setAccessible(true);
                            }
                            cacheConstructor(clazz, constructor);
                        }
                    }

                    if (constructor != null) {
                        return constructor.newInstance();
                    } else {
                        return clazz.newInstance();
                    }
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return null;
    }

    /**
     * v2 is returned even when it is null too, so the result can still be null.
     */
    public static <T> T firstNonNull(T v1, T v2) {
        if (v1 != null) {
            return v1;
        }
        return v2;
    }

    /**
     * The supplier is called only when v is null, so its work is skipped otherwise, and a null
     * supplier is never touched when v is non-null.
     */
    public static <T> T firstNonNullOr(T v, Supplier<T> supplier) {
        if (v != null) {
            return v;
        }
        return supplier.create();
    }

    //region Extensions

    public interface Supplier<T> {
        /**
         * Called by firstNonNullOr only when its first value is null.
         */
        T create();
    }
    //endregion

    //region Caches impl
    private static <T> Constructor<T> getCachedConstructor(Class<T> clazz) {
        // Locks on the map itself, the same lock that cacheConstructor uses. The unchecked cast
        // holds because every entry is stored under the class it constructs.
        synchronized (constructorCache) {
            return (Constructor<T>) constructorCache.get(clazz);
        }
    }

    private static <T> void cacheConstructor(Class<T> clazz, Constructor<T> constructor) {
        synchronized (constructorCache) {
            // A later put for the same class replaces the earlier entry; the last writer wins.
            constructorCache.put(clazz, constructor);
        }
    }

    private static ObjectFactory getFactory(Class<?> clazz) {
        synchronized (factories) {
            // Null means no factory was registered, and callers then fall back to constructors.
            return factories.get(clazz);
        }
    }

    /**
     * Replaces any earlier factory for the same class. Lookup is by exact Class key, so a subclass
     * does not inherit its parent's factory; defaultOrNew(Class) consults it only for ValueType
     * subclasses.
     */
    public static <T> void registerFactory(Class<T> clazz, ObjectFactory<T> factory) {
        synchronized (factories) {
            factories.put(clazz, factory);
        }
    }
//endregion
}
