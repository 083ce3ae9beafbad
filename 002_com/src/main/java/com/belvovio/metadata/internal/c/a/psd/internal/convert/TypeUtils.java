/*
 * Converts boxed values between integer, floating, character and Decimal forms chosen by an
 * integer type code. It also checks and casts objects against classes, treating raw Java arrays
 * and SystemArray wrappers as interchangeable, and creates default values or fresh instances of
 * classes. The numeric helpers are pure; the conversion switches delegate to the single-argument
 * overloads for floating inputs. Instance creation shares three static maps, each locked on
 * itself: a set of already-loaded classes, a no-argument constructor cache and a factory map. A
 * factory added with registerFactory takes precedence over constructors for every later creation
 * of that class.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.convert;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.reflection2.ParamMatcher;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.Decimal;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.Disposable;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.DoubleChecks;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.FloatChecks;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.system.SystemType;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Has only static members; all mutable state is the three maps below, and the shown code never
 * removes entries from them.
 */
public final class TypeUtils {

    /**
     * Classes already passed through Class.forName by the two instance-creation methods, so the
     * load step runs about once per class.
     */
    private static final HashSet<Class<?>> loadedTypes = new HashSet<Class<?>>();
    /**
     * No-argument constructors shared by newDefaultValue and newInstanceOrDefault; whichever
     * method caches a class's constructor first decides the constructor both will use.
     */
    private final static HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();
    /**
     * Factories keyed by class, consulted before any constructor; raw types, so a factory's output
     * is cast unchecked by the callers.
     */
    private final static HashMap<Class, Watch> factoryCache = new HashMap<Class, Watch>();

    /**
     * Returns null for a null object or a failed reference-type match instead of throwing; it
     * throws only when the class is null, primitive or has a value type reported by
     * ParamMatcher.getValueType.
     */
    public static <T> T castTo(Object obj, Class<T> tclass) {
        if (obj == null) return null;
        if (tclass == null)
            throw new IllegalStateException("type can't be null");

        // Asking for SystemArray wraps a raw Java array; a non-array object yields null through
        // asArrayWrapper.
        if (tclass == SystemArray.class)
            return tclass.cast(asArrayWrapper(obj));

        // Array classes are matched against the unwrapped array without any element conversion, so
        // an int[] requested as long[] gives null.
        if (tclass.isArray())
            return tclass.cast(castArray(obj, tclass));

        if (!tclass.isPrimitive() && ParamMatcher.getValueType(tclass) == null) {
            return tclass.isInstance(obj) ? tclass.cast(obj) : null;
        }

        throw new IllegalStateException("reference type or nullable type required");
    }

    /**
     * Passes an existing wrapper through unchanged, wraps a raw array, and returns null for
     * anything else.
     */
    private static SystemArray asArrayWrapper(Object o)
    {
        if (o instanceof SystemArray)
            return (SystemArray) o;

        if (o.getClass().isArray()) {
            return SystemArray.wrap(o);
        }

        return null;
    }

    private static boolean isArrayOrWrapper(Object o)
    {
        return o instanceof SystemArray || o.getClass().isArray();
    }

    /**
     * Unwraps a SystemArray first so a wrapped int[] still matches int[].class; a mismatch returns
     * null rather than throwing.
     */
    private static Object castArray(Object o, Class tclass) {
        if (o instanceof SystemArray)
            o = SystemArray.unwrap((SystemArray) o);

        if (o.getClass().isArray() && tclass.isInstance(o)) {
            return o;
        }

        return null;
    }

    /**
     * Same unwrap-and-match test as castArray, reporting a boolean instead of the array.
     */
    private static boolean isArrayInstance(Object o, Class tclass)
    {
        if (o instanceof SystemArray)
            o = SystemArray.unwrap((SystemArray) o);

        if (o.getClass().isArray() && tclass.isInstance(o)) {
            return true;
        }

        return false;
    }

    public static <T> boolean isOfType(Object obj, Class<T> tclass) {
        if (obj == null) return false;
        if (tclass == null)
            throw new IllegalStateException("type can't be null");

        if (tclass == SystemArray.class)
            return isArrayOrWrapper(obj);

        if (tclass.isArray())
            return isArrayInstance(obj, tclass);

        // A primitive Class never reports isInstance true for any object, so it is swapped for
        // ParamMatcher.toWrapperType's result before the test.
        Class<?> tclassInner = tclass.isPrimitive() ? ParamMatcher.toWrapperType(tclass) : tclass;
        return tclassInner.isInstance(obj);
    }

    /**
     * Only a class-instance test on the iterator; nothing about its elements is inspected.
     */
    public static boolean isIteratorOf(Iterator obj, Class<Disposable> tclass) {
        return tclass.isInstance(obj);
    }

    // Type codes follow the .NET TypeCode numbering: 3 Boolean, 4 Char, 5 SByte, 6 Byte, 7 Int16, 8 UInt16,
    // 9 Int32, 10 UInt32, 11 Int64, 12 UInt64, 13 Single, 14 Double, 15 Decimal.
    public static byte getElementSize(int elementType) {
        // Codes outside 3 to 14, including 15, throw UnsupportedFeatureException.
        switch (elementType) {
            case 3: return 1;
            case 4: return 2;
            case 5:
            case 6: return 1;
            case 7: return 2;
            case 8: return 4;
            case 9: return 4;
            case 10: return 8;
            case 11:
            case 12: return 8;
            case 13: return 4;
            case 14: return 8;
            default:
                throw new UnsupportedFeatureException();
        }
    }

    /**
     * Unlike castTo, a mismatched object is not turned into null: the cast is unchecked, so a
     * wrong type only fails where the caller uses the result.
     */
    public static <T>T castOrNull(Object obj, Class<T> type) {
        if (obj == null) {

            // A null object is rejected only when the target's SystemType reports itself
            // primitive; any other target gives null.
            if (TypeUtils.getTypeInfo(type).isPrimitive())
                throw new IllegalStateException("Value type object can't be null");

            return null;
        }
        if (type == null) throw new IllegalStateException("type can't be null");
        if (type.equals(SystemArray.class) && obj.getClass().isArray()) {
            return (T) SystemArray.wrap(obj);
        }

        if (type.isArray() && obj instanceof SystemArray) {
            return (T) SystemArray.unwrap((SystemArray) obj);
        }

        return (T) obj;
    }


    public static byte toByte(float value) {
        // NaN, infinities and values above Integer.MAX_VALUE give 0; otherwise the value is
        // truncated to int and its low 8 bits kept, so 300.7f becomes 300, then 44.
        return !Float.isNaN(value) && !Float.isInfinite(value) && !(value > Integer.MAX_VALUE) ? (byte) (int) value : 0;
    }

    public static byte toByte(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value > Integer.MAX_VALUE) ? (byte) (int) value : 0;
    }

    public static byte toUnsignedByte(float value) {
        // Same result as toByte(float): the byte stays signed, so 200.0f comes back as -56 and
        // callers must mask with 0xFF to read 200.
        return !Float.isNaN(value) && !Float.isInfinite(value) && !(value > Integer.MAX_VALUE) ? (byte) (int) value : 0;
    }

    public static byte toUnsignedByte(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value > Integer.MAX_VALUE) ? (byte) (int) value : 0;
    }

    /**
     * The object must be boxed in the Java type its code implies: Byte for codes 5 and 6, Integer
     * for 8 and 9, Long for 10 to 12; another box throws ClassCastException, and code 3 or unknown
     * codes throw InvalidCastException.
     */
    public static byte toByte(Object obj, int type) {
        switch (type) {
            case 4:
                return (byte) (char) obj;
            case 5: return (Byte) obj;
            case 6: return (Byte) obj;
            case 7:
                return (byte) (short) obj;
            case 8:
                return (byte) ((int) obj & 0xFF);
            case 9:
                return (byte) (int) obj;
            case 10:
                return (byte) ((long) obj & 0xFF);
            case 11:
                return (byte) (long) obj;
            case 12:
                return (byte) (long) obj;
            // Floats are truncated to long and masked to the low byte: 1000.5f gives 1000, 0xE8,
            // stored as byte -24.
            case 13: {
                float d = (float) obj;
                if (Float.isNaN(d) || Float.isInfinite(d) || d > Integer.MAX_VALUE) return 0;
                return (byte) ((long) d & 0xFF);
            }
            case 14: {
                // Doubles use a Long.MAX_VALUE limit rather than the Integer.MAX_VALUE limit
                // applied to floats.
                double d = (double) obj;
                if (Double.isNaN(d) || Double.isInfinite(d) || d >= Long.MAX_VALUE) return 0;
                return (byte) (long) d;
            }
            case 15:
                return Decimal.toByte((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    public static short toShort(float value) {
        // Keeps the low 16 bits of the truncated int: 70000.0f becomes 70000, then 4464.
        return !Float.isNaN(value) && !Float.isInfinite(value) && !(value > Integer.MAX_VALUE) ? (short) (int) value : 0;
    }

    public static short toShort(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value > Integer.MAX_VALUE) ? (short) (int) value : 0;
    }

    public static short toShort(Object obj, int type) {
        switch (type) {
            case 4:
                return (short) (char) obj;
            case 5:
                return (short) (byte) obj;
            case 6:
                // Masking with 0xFF reads the stored byte as unsigned, so (byte)-1 gives 255
                // rather than -1.
                return (short) ((byte) obj & 0xFF);
            case 7:
                return (short) obj;
            case 8:
                return (short) ((int) obj & 0xFFFF);
            case 9:
                return (short) (int) obj;
            case 10:
                return (short) ((long) obj & 0xFFFF);
            case 11:
                return (short) (long) obj;
            case 12:
                return (short) (long) obj;
            case 13: {
                float d = (float) obj;
                if (Float.isNaN(d) || Float.isInfinite(d)) return 0;
                if (d > Integer.MAX_VALUE) return 0;
                return (short) ((long) d & 0xFFFF);
            }
            case 14:
                // Boxes and passes to the single-argument overload, so doubles share its
                // Integer.MAX_VALUE limit and zero result for NaN or infinity.
                return toShort(Double.valueOf((double) obj));
            case 15:
                return Decimal.toInt16((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    public static int toUnsignedShort(double value) {
        // Result lies in 0 to 65535: -1.0 gives 65535 and 70000.9 gives 4464; the int cast
        // saturates first, so values above Integer.MAX_VALUE end as 65535.
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value >= Long.MAX_VALUE) ? (int) value & 0xFFFF : 0;
    }

    public static int toUnsignedShort(Object obj, int type) {
        switch (type) {
            case 4: return (int)(char) obj;
            // The Byte is sign-extended before masking, so code 5 turns -1 into 65535 while code 6
            // below gives 255.
            case 5: return ((Byte) obj) & 0xFFFF;
            case 6: return ((Byte) obj) & 0xFF;
            case 7: return ((Short) obj) & 0xFFFF;
            case 8: return ((Integer)obj) & 0xFFFF;
            case 9: return ((Integer) obj) & 0xFFFF;
            case 10: return (int)(long) obj & 0xFFFF;
            case 11: return (int)(long)((long) obj) & 0xFFFF;
            case 12: return (int)(long)((long) obj) & 0xFFFF;
            case 13: {
                float d = (float) obj;
                if (Float.isNaN(d) || Float.isInfinite(d) || d > Integer.MAX_VALUE) return 0;
                return (int) ((long) d & 0xFFFF);
            }
            case 14: {
                double d = (double) obj;
                if (Double.isNaN(d) || Double.isInfinite(d) || d >= Long.MAX_VALUE) return 0;
                return (int) ((long) d & 0xFFFF);
            }
            case 15: return Decimal.toUInt16((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    public static int toInt(float value) {
        // Out-of-range, NaN and infinite inputs all map to the Integer.MIN_VALUE sentinel, so
        // callers cannot tell them apart from a true minimum.
        return !Float.isNaN(value) && !Float.isInfinite(value) && !(value < Integer.MIN_VALUE) && !(value > Integer.MAX_VALUE) ? (int) value : Integer.MIN_VALUE;
    }

    public static int toInt(double value) {
        // The lower bound is -Integer.MAX_VALUE, so -2147483648.0 falls to the sentinel branch,
        // which returns the same Integer.MIN_VALUE.
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value < -Integer.MAX_VALUE) && !(value > Integer.MAX_VALUE) ? (int) value : Integer.MIN_VALUE;
    }

    public static int toInt(Object obj, int type) {
        switch (type) {
            case 4: return (int)(char) obj;
            case 5: return (int)(Byte) obj;
            // Code 6 reads the Byte as unsigned: (byte)-1 gives 255.
            case 6: return (int)(byte) ((Byte) obj) & 0xFF;
            case 7: return (int)(short) obj;
            case 8: return (int)((int) obj) & 0xFFFF;
            case 9: return (int) obj;
            case 10: return (int)((long) obj) & 0xFFFFFFFF;
            // Longs keep only their low 32 bits: 4294967297L gives 1.
            case 11: return (int)(long) obj;
            case 12: return (int)(long) obj;
            case 13: return toInt((float) obj);
            case 14: return toInt((double) obj);
            case 15: return Decimal.toInt32((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    public static long toUnsignedInt(float value) {
        // Negative inputs wrap into the unsigned range: -1.0f becomes (long)-1, masked to
        // 4294967295.
        return !Float.isNaN(value) && !Float.isInfinite(value) && !(value < -4.2949673E+09f) && !(value > 4.2949673E+09f) ? (long) value & 0xFFFFFFFFL : 0;
    }

    public static long toUnsignedInt(double value) {
        // Only NaN, infinities and values at or above Long.MAX_VALUE give 0; the truncated long is
        // then cut to its low 32 bits.
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value >= Long.MAX_VALUE) ? (long) value & 0xFFFFFFFFL : 0;
    }

    public static long toUnsignedInt(Object obj, int type) {
        switch (type) {
            case 4: return (long)(char) obj;
            // Signed codes are sign-extended before the 32-bit mask, so byte -1 or short -1 gives
            // 4294967295, while code 6 yields 255.
            case 5: return (long)(Byte) obj & 0xFFFFFFFFL;
            case 6: return (long)((Byte) obj) & 0xFF;
            case 7: return (long)(short) obj & 0xFFFFFFFFL;
            case 8: return (long) (int) obj & 0xFFFFFFFFL;
            case 9: return (long) (int) obj & 0xFFFFFFFFL;
            case 10: return (long) obj & 0xFFFFFFFFL;
            case 11: return (long) obj & 0xFFFFFFFFL;
            case 12: return (long) obj & 0xFFFFFFFFL;
            case 13: return toUnsignedInt((float) obj);
            case 14: return toUnsignedInt((double) obj);
            case 15: return Decimal.toUInt32((Decimal) obj) & 0xFFFFFFFFL;
        }
        throw new InvalidCastException();
    }


    public static long toLong(double value) {
        // NaN, infinities and magnitudes beyond the long range give the Long.MIN_VALUE sentinel;
        // 1e19 is one such case.
        return !Double.isNaN(value) && !Double.isInfinite(value) && !(value < Long.MIN_VALUE) && !(value > Long.MAX_VALUE) ? (long) value : Long.MIN_VALUE;
    }

    public static long toLong(Object obj, int type) {
        switch (type) {
            case 4: return (long) (char) obj;
            case 5: return (long) (Byte) obj;
            case 6: return (long) ((Byte) obj) & 0xFF;
            case 7: return (long) (Short) obj;
            // Code 8 carries an unsigned 16-bit value in an Integer, so only its low 16 bits are
            // kept.
            case 8: return (long) ((int) obj) & 0xFFFF;
            case 9: return (long) (int) obj;
            case 10: return (long) obj & 0xFFFFFFFFL;
            case 11: return (long) obj;
            case 12: return (long) obj;
            case 13: {
                float d = (float) obj;
                if (FloatChecks.isInfinity(d) || FloatChecks.isNaN(d)) return Long.MIN_VALUE;
                // Floor for positives and ceil for negatives truncate toward zero: -2.7f gives -2.
                double truncated = d > 0.0F ? Math.floor(d) : Math.ceil(d);
                // The strict upper bound sends a float equal to 2 to the 63rd, the nearest float
                // to Long.MAX_VALUE, to the sentinel.
                return truncated >= Long.MIN_VALUE && truncated < Long.MAX_VALUE ? (long) truncated : Long.MIN_VALUE;
            }
            case 14: return toLong((double) obj);
            case 15: return Decimal.toInt64((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    /**
     * Despite the name, floating inputs are truncated toward zero like toLong: 2.9 gives 2 and
     * -2.9 gives -2.
     */
    public static long toLongRounded(Object obj, int type) {
        switch (type) {
            case 4: return (long)(char) obj;
            case 5: return (long)(Byte) obj;
            case 6: return (long)((Byte) obj) & 0xFF;
            case 7: return (long)(short) obj;
            case 8: return (long)(int) obj;
            case 9: return (long)(int) obj;
            case 10: return (long)((long) obj);
            case 11: return (long)((long) obj);
            case 12: return (long)((long) obj);
            case 13: {
                float d = (float) obj;
                // Positive infinity gives 0, while NaN and negative infinity give Long.MIN_VALUE,
                // so the two infinities differ in result.
                if (FloatChecks.isPositiveInfinity(d)) return 0;
                if (FloatChecks.isNaN(d) || FloatChecks.isNegativeInfinity(d)) return Long.MIN_VALUE;
                double truncated = d > 0.0F ? Math.floor(d) : Math.ceil(d);
                if (truncated <= Long.MIN_VALUE) return Long.MIN_VALUE;
                // A truncated value equal to Long.MAX_VALUE as a double, 2 to the 63rd, gives
                // Long.MIN_VALUE; anything larger gives 0.
                if (truncated == Long.MAX_VALUE) return Long.MIN_VALUE;
                if (truncated > Long.MAX_VALUE) return 0;
                return (long) truncated;
            }
            case 14: {
                double d = (double) obj;
                if (DoubleChecks.isPositiveInfinity(d)) return 0;
                if (DoubleChecks.isNaN(d) || DoubleChecks.isNegativeInfinity(d)) return Long.MIN_VALUE;
                double truncated = d > 0.0 ? Math.floor(d) : Math.ceil(d);
                if (truncated <= Long.MIN_VALUE) return Long.MIN_VALUE;
                if (truncated == Long.MAX_VALUE) return Long.MIN_VALUE;
                if (truncated > Long.MAX_VALUE) return 0;
                return (long) truncated;
            }
            case 15: return Decimal.toUInt64((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    public static char toChar(Object obj, int type) {
        switch (type) {
            case 4:
                return (char) obj;
            case 5: return (char) (int) (Byte) obj;
            case 6: return (char) ((byte) obj & 0xFF);
            case 7: return (char) ((short) obj & 0xFFFF);
            case 8:
            // Codes 8 and 9 both keep the int's low 16 bits: 65601 becomes 65, the character A.
            case 9: return (char) (int) obj;
            case 10: return (char) ((long) obj & 0xFFFF);
            case 11: return (char) (int) (long) obj;
            case 12: return (char) ((long) obj & 0xFFFF);
            case 13: {
                float d = (float) obj;
                if (FloatChecks.isNaN(d) || FloatChecks.isInfinity(d)) return 0;
                if (d > 4.2949673E+09f) return 0;
                // Floats up to 4.2949673E+09f are truncated and masked, so -1.0f becomes 0xFFFF.
                return (char) ((long) d & 0xFFFF);
            }
            case 14: {
                double d = (double) obj;
                if (DoubleChecks.isNaN(d) || DoubleChecks.isInfinity(d)) return 0;
                // Doubles are bounded by Long.MAX_VALUE instead of the float limit above.
                if (d >= Long.MAX_VALUE) return 0;
                return (char) ((long) d & 0xFFFF);
            }
            case 15:
                return Decimal.toChar((Decimal) obj);
        }
        throw new InvalidCastException();
    }

    /**
     * Only StreamReader instances are replaced by their Clone() result; every other object,
     * including mutable ones, comes back as the same reference.
     */
    public static Object cloneValue(Object obj) {
        if (obj instanceof StreamReader) {
            return (Object) ((StreamReader) obj).Clone();
        }

        return obj;
    }

    /**
     * Null raises InvalidDataException; a non-null value of the wrong class passes through the
     * unchecked cast and fails only at the caller.
     */
    public static <T> T requireNotNull(Object value, Class<T> type) {
        if (value == null) {
            throw new InvalidDataException();
        }

        return (T)value;
    }

    /**
     * Delegates the class-to-SystemType lookup to MemoryStream.
     */
    public static SystemType getTypeInfo(Class<?> type) {
        return MemoryStream.getTypeInfo(type);
    }

    /**
     * Primitive classes and their wrappers share one branch, giving boxed zero, false or the zero
     * char; Decimal calls copy() on Decimal.Zero.
     */
    public static <T> T newDefaultValue(Class<T> type) {
        if (type.equals(Byte.TYPE) || type.equals(Byte.class)) {
            return (T) Byte.valueOf((byte)0);
        }
        else if (type.equals(Short.TYPE) || type.equals(Short.class)) {
            return (T) Short.valueOf((short)0);
        }
        else if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
            return (T) Integer.valueOf((int)0);
        }
        else if (type.equals(Long.TYPE) || type.equals(Long.class)) {
            return (T) Long.valueOf((long)0);
        }
        else if (type.equals(Character.TYPE) || type.equals(Character.class)) {
            return (T) Character.valueOf((char)0);
        }
        else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
            return (T) Boolean.valueOf(false);
        }
        else if (type.equals(Float.TYPE) || type.equals(Float.class)) {
            return (T) Float.valueOf(0f);
        }
        else if (type.equals(Double.TYPE) || type.equals(Double.class)) {
            return (T) Double.valueOf(0.0);
        }
        else if (type.equals(Decimal.class)) {
            return (T) Decimal.Zero.copy();
        }
        else {
            // Check and insert use separate locks, so two threads may both call forName before
            // either records the class; forName on an already initialized class has no further
            // effect.
            boolean found = false;
            synchronized(loadedTypes) {
                found = loadedTypes.contains(type);
            }

            if (!found) {
                // Make sure the class is loaded and statically initialized before first use
                try {
                    // Class.forName initializes the class, so any registerFactory call made by its
                    // static initializer is in place before getCachedFactory runs; a load failure
                    // is swallowed and the class is still recorded.
                    Class.forName(type.getName());
                } catch (Exception e) {

                }

                synchronized(loadedTypes) {
                    loadedTypes.add(type);
                }
            }

            try {
                Watch watch = null;
                // A registered factory wins over any constructor, cached or not.
                if ((watch = getCachedFactory(type)) != null)
                    return (T) watch.create();

                Constructor<T> ctor = null;
                if ((ctor = getCachedConstructor(type)) == null) {
                    // getConstructor finds only a public no-argument constructor and throws when
                    // there is none, which the catch below wraps in RuntimeException.
                    ctor = type.getConstructor();
                    if (ctor != null)
                        cacheConstructor(type, ctor);
                }
                return ctor != null ? ctor.newInstance() : type.newInstance();

            } catch(Exception e) {
                // All creation failures, including constructor exceptions, surface as unchecked
                // RuntimeException with the cause attached.
                throw new RuntimeException(e);
            }
        }
    }

    public static <T> Object newArray(Class<T> type, int... sizes) {
        // sizes gives one length per dimension; the result is the raw Java array, not the
        // SystemArray wrapper.
        return SystemArray.unwrap(SystemArray.newArray(getTypeInfo(type), sizes));
    }

    /**
     * Like newDefaultValue, except that classes neither numeric, char, boolean nor Decimal must
     * extend Struct, or null is returned without any loading.
     */
    public static <T> Object newInstanceOrDefault(Class<T> type) {
        if (type.equals(Byte.TYPE) || type.equals(Byte.class)) {
            return Byte.valueOf((byte)0);
        }
        else if (type.equals(Short.TYPE) || type.equals(Short.class)) {
            return Short.valueOf((short)0);
        }
        else if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
            return Integer.valueOf((int)0);
        }
        else if (type.equals(Long.TYPE) || type.equals(Long.class)) {
            return Long.valueOf((long)0);
        }
        else if (type.equals(Character.TYPE) || type.equals(Character.class)) {
            return Character.valueOf((char)0);
        }
        else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
            return Boolean.valueOf(false);
        }
        else if (type.equals(Float.TYPE) || type.equals(Float.class)) {
            return Float.valueOf(0f);
        }
        else if (type.equals(Double.TYPE) || type.equals(Double.class)) {
            return Double.valueOf(0.0);
        }
        else if (type.equals(Decimal.class)) {
            return Decimal.Zero.copy();
        }
        else {
            if(!Struct.class.isAssignableFrom(type)) return null;
            boolean found = false;
            synchronized(loadedTypes) {
                found = loadedTypes.contains(type);
            }

            if (!found) {
                // Make sure the class is loaded and statically initialized before first use
                try {
                    Class.forName(type.getName());
                } catch (Exception e) {

                }

                synchronized(loadedTypes) {
                    loadedTypes.add(type);
                }
            }

            try {
                Watch watch = null;
                if ((watch = getCachedFactory(type)) != null)
                    return watch.create();

                Constructor<T> ctor = null;
                if ((ctor = getCachedConstructor(type)) == null) {
                    // getDeclaredConstructor also finds private and package-level no-argument
                    // constructors, and setAccessible lets them be called; once cached,
                    // newDefaultValue reuses that same accessible constructor.
                    ctor = (Constructor<T>) type.getDeclaredConstructor();
                    if (ctor != null) {
                        if(!ctor.isAccessible()) ctor.setAccessible(true);
                        cacheConstructor(type, ctor);
                    }
                }
                return ctor != null ? ctor.newInstance() : type.newInstance();

            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the second value, possibly null, only when the first is null.
     */
    public static <T> T firstNonNull(T firstValue, T secondValue) {
        return firstValue != null ? firstValue : secondValue;
    }

    /**
     * Reads under the map's own lock, matching cacheConstructor.
     */
    private static <T> Constructor<T> getCachedConstructor(Class<T> type) {
        synchronized(constructorCache) {
            return (Constructor<T>)constructorCache.get(type);
        }
    }

    /**
     * A later put for the same class replaces the earlier constructor.
     */
    private static <T> void cacheConstructor(Class<T> type, Constructor<T> ctor) {
        synchronized(constructorCache) {
            constructorCache.put(type, ctor);
        }
    }

    /**
     * Returns null when no factory is registered, which sends creation on to constructors.
     */
    private static Watch getCachedFactory(Class<?> type) {
        synchronized(factoryCache) {
            return (Watch)factoryCache.get(type);
        }
    }

    /**
     * Registering again for the same class replaces the previous factory; instances already
     * created are unaffected.
     */
    public static <T> void registerFactory(Class<T> type, Watch<T> factory) {
        synchronized(factoryCache) {
            factoryCache.put(type, factory);
        }
    }
}
