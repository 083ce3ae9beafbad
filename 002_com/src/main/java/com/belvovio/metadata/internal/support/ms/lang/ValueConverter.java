/*
 * Converts boxed values between the numeric kinds named by the type codes in the class comment,
 * and does casts and instance checks that treat Java arrays and the runtime Array wrapper as one
 * kind. Each toXxx method takes the value together with the code of its source kind and unboxes it
 * from the box that kind is carried in. Unsigned kinds ride in the next wider signed box (UInt16
 * in Integer, UInt32 and UInt64 in Long), so results are masked or zero-extended. cast,
 * isInstance2 and checkedCast share the unwrap and wrap helpers. Only defaultValue touches the two
 * static maps, each guarded by locking on the map itself.
 */
package com.belvovio.metadata.internal.support.ms.lang;

import com.belvovio.metadata.internal.support.runtime.ms.System.Array;
import com.belvovio.metadata.internal.support.runtime.ms.System.Brush;
import com.belvovio.metadata.internal.support.runtime.ms.System.Decimal;
import com.belvovio.metadata.internal.support.runtime.ms.System.DoubleHelper;
import com.belvovio.metadata.internal.support.runtime.ms.System.InputSource2;
import com.belvovio.metadata.internal.support.runtime.ms.System.SingleHelper;
import com.belvovio.metadata.internal.support.runtime.ms.System.Struct;
import com.belvovio.metadata.internal.support.runtime.ms.System.Type2;
import com.belvovio.metadata.internal.support.runtime.ms.System.UInt64;
import com.belvovio.metadata.internal.support.runtime.ms.System.Reflection.ScalingAwareElement;
import com.belvovio.metadata.internal.support.runtime.ms.core.ArgumentChecker;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Conversion helpers. The numeric type codes follow the .NET TypeCode numbering
 * (4 = Char, 5 = SByte, 6 = Byte, 7 = Int16, 8 = UInt16, 9 = Int32, 10 = UInt32,
 * 11 = Int64, 12 = UInt64, 13 = Single, 14 = Double, 15 = Decimal).
 */
public final class ValueConverter {

    /**
     * Struct classes that defaultValue has already pushed through Class.forName, so the
     * static-initializer step is tried about once per class. Guarded by synchronizing on the set
     * itself.
     */
    private final static HashSet<Class<?>> initializedTypes = new HashSet<Class<?>>();
    /**
     * Optional factories keyed by class; when defaultValue finds one, it uses createInstance()
     * instead of reflective construction. Reads lock on the map.
     */
    private final static HashMap<Class, InstanceProvider> typeHandlers = new HashMap<Class, InstanceProvider>();

    /**
     * Works like an "as" cast that yields null instead of throwing on a mismatch. A null o returns
     * null before type is checked, so cast(null, null) gives null. Array targets accept either the
     * Java array or the wrapper form. Primitive targets, and any type for which
     * ArgumentChecker.getValueType is non-null, are rejected because a null result could not be
     * represented for them.
     */
    public static <T> T cast(Object o, Class<T> type) {
        if (o == null) {
            return null;
        }
        if (type == null) {
            throw new IllegalStateException("type can't be null");
        }
        if (type == Array.class) {
            // An Array.class target wraps a raw Java array or passes an existing Array through.
            // toSystemArray gives null for non-arrays.
            return (T) toSystemArray(o);
        }
        if (type.isArray()) {
            // A concrete array class such as int[].class is checked against the raw Java array,
            // after unwrapping an Array if needed.
            return (T) castArray(o, type);
        }
        if (type.isPrimitive() || ArgumentChecker.getValueType(type) != null) {
            throw new IllegalStateException("reference type or nullable type required");
        }
        return type.isInstance(o) ? (T) o : null;
    }

    /**
     * Normalizes o to the wrapper: an Array is returned as-is, a Java array is wrapped, and
     * anything else gives null.
     */
    private static Array toSystemArray(Object o) {
        if (Array.class.isInstance(o)) {
            return (Array) o;
        } else if (o.getClass().isArray()) {
            return Array.wrap(o);
        }

        return null;
    }

    /**
     * True for either array form, matching what toSystemArray accepts.
     */
    private static boolean isSystemArray(Object o) {
        return Array.class.isInstance(o) || o.getClass().isArray();
    }

    /**
     * An Array wrapping an int[] cast to int[].class gives the raw int[], while the same value
     * cast to String[].class gives null.
     */
    private static Object castArray(Object o, Class type) {
        if (Array.class.isInstance(o)) {
            // check against the underlying Java array
            o = Array.unwrap((Array) o);
        }
        return o.getClass().isArray() && type.isInstance(o) ? o : null;
    }

    /**
     * Boolean twin of castArray, used by isInstance2 so the two agree on which array values match.
     */
    private static boolean isArrayOf(Object o, Class type) {
        if (Array.class.isInstance(o)) {
            o = Array.unwrap((Array) o);
        }
        return o.getClass().isArray() && type.isInstance(o);
    }

    /**
     * A null o is never an instance, and this check runs before the null check on type. A
     * primitive target is swapped for ArgumentChecker.getBoxedType(type) before isInstance, so a
     * boxed value can match a primitive class.
     */
    public static <T> boolean isInstance2(Object o, Class<T> type) {
        if (o == null) {
            return false;
        }
        if (type == null) {
            throw new IllegalStateException("type can't be null");
        }
        if (type == Array.class) {
            return isSystemArray(o);
        }
        if (type.isArray()) {
            return isArrayOf(o, type);
        }
        return (type.isPrimitive() ? ArgumentChecker.getBoxedType(type) : type).isInstance(o);
    }

    /**
     * Unlike cast, a mismatch does not give null. The value is returned under an unchecked generic
     * cast, so a wrong type only fails with ClassCastException where the caller assigns it. A null
     * o is rejected only when the target's type info reports a value type.
     */
    public static <T> T checkedCast(Object o, Class<T> type) {
        if (o == null) {
            if (getTypeInfo(type).isValueType()) {
                throw new IllegalStateException("Value type object can't be null");
            }
            return null;
        }
        if (type == null) {
            throw new IllegalStateException("type can't be null");
        }

        // Bridges the two array forms in both directions, so a Java array asked for as Array is
        // wrapped and an Array asked for as a Java array class is unwrapped.
        if (type.equals(Array.class) && o.getClass().isArray()) {
            return (T) Array.wrap(o);
        }
        if (type.isArray() && o instanceof Array) {
            return (T) Array.unwrap((Array) o);
        }

        return (T) o;
    }

    /**
     * The value must be in the box its code implies: Char in Character, SByte and Byte in Byte,
     * Int16 in Short, UInt16 in Integer, UInt32, Int64 and UInt64 in Long, Single in Float, Double
     * in Double. A mismatch throws ClassCastException. Integer kinds keep the low 8 bits, so Int32
     * 300 gives 300 & 0xFF = 44.
     */
    public static byte toByte(Object o, int primitiveTypeCode) {
        byte result;
        switch (primitiveTypeCode) {
            case 4: // Char
                result = (byte) ((Character) o).charValue();
                break;
            case 5: // SByte
                result = (Byte) o;
                break;
            case 6: // Byte
                result = (Byte) o;
                break;
            case 7: // Int16
                result = ((Short) o).byteValue();
                break;
            case 8: { // UInt16
                result = (byte) (((Integer) o).intValue() & 0xFF);
                break;
            }
            case 9: // Int32
                result = ((Integer) o).byteValue();
                break;
            case 10: { // UInt32
                result = (byte) ((Long) o & 0xFFL);
                break;
            }
            case 11: // Int64
                result = ((Long) o).byteValue();
                break;
            case 12: // UInt64
                result = ((Long) o).byteValue();
                break;
            // NaN, either infinity and values above Integer.MAX_VALUE give 0. Other values
            // truncate toward zero into a long, then keep the low 8 bits: 257.9f gives 257, then
            // 1, and -1.5f gives -1, then (byte) 0xFF = -1.
            case 13: // Single
                float fl = ((Float) o).floatValue();
                if (SingleHelper.isInfinity(fl) || SingleHelper.isNaN(fl)) {
                    result = 0;
                } else if (fl > Integer.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (byte) ((((Float) o).longValue()) & 0xFF);
                }
                break;
            // Unlike Single, the cutoff here is Long.MAX_VALUE promoted to double (2^63), checked
            // with >=. For example 300.7 truncates to 300 and keeps 44.
            case 14: // Double

                double d = ((Double) o).doubleValue();

                if (DoubleHelper.isNaN(d) || DoubleHelper.isInfinity(d)) {
                    result = 0;
                } else if (d >= Long.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (byte) (((Double) o).longValue() & 0xFF);
                }
                break;
            case 15: // Decimal
                result = Decimal.toByte(((Decimal) o).copy());
                break;
            // Codes outside 4 to 15, such as non-numeric kinds, are not convertible and throw
            // InputSource2.
            default:
                throw new InputSource2();
        }
        return result;
    }

    /**
     * Same box rules as toByte, keeping 16 bits instead of 8. Byte is zero-extended first, so
     * (byte) -1 gives 255 rather than -1.
     */
    public static short toShort(Object o, int typeCode) {
        short result;
        switch (typeCode) {
            case 4: // Char
                result = (short) ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).shortValue();
                break;
            case 6: // Byte
                result = (short) (((Byte) o).byteValue() & 0xFF);
                break;
            case 7: // Int16
                result = (Short) o;
                break;
            case 8: { // UInt16
                result = (short) (((Integer) o).intValue() & 0xFFFF);
                break;
            }
            case 9: // Int32
                result = ((Integer) o).shortValue();
                break;
            case 10: { // UInt32
                result = (short) ((Long) o & 0xFFFFL);
                break;
            }
            case 11: // Int64
                result = ((Long) o).shortValue();
                break;
            case 12: // UInt64
                result = ((Long) o).shortValue();
                break;
            case 13: // Single
                float fl = (float) ((Float) o).floatValue();
                if (SingleHelper.isInfinity(fl) || SingleHelper.isNaN(fl)) {
                    result = 0;
                } else if (fl > Integer.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (short) (((long) ((Float) o).floatValue()) & 0xFFFF);
                }
                break;
            // Values above Integer.MAX_VALUE give 0. Otherwise the Java narrowing (short) d goes
            // through int: 70000.5 truncates to 70000, whose low 16 bits give 4464. Values below
            // Integer.MIN_VALUE saturate to it, and its low 16 bits are 0.
            case 14: // Double
                double d = ((Double) o).doubleValue();
                if (DoubleHelper.isNaN(d) || DoubleHelper.isInfinity(d)) {
                    result = 0;
                } else if (d > Integer.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (short) d;
                }

                break;
            case 15: // Decimal
                result = Decimal.toInt16(((Decimal) o).copy());
                break;
            default:
                throw new InputSource2();

        }
        return result;
    }

    /**
     * The result is an int in 0..65535 holding an unsigned 16-bit value. SByte -1 gives -1 &
     * 0xFFFF = 65535, while Byte -1 is masked with 0xFF and gives 255.
     */
    public static int toUInt16(Object o, int typeCode) {
        int result;
        switch (typeCode) {
            case 4: // Char
                result = ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).intValue() & 0xFFFF;
                break;
            case 6: // Byte
                result = ((Byte) o).byteValue() & 0xFF;
                break;
            case 7: // Int16
                result = (((Short) o).shortValue()) & 0xFFFF;
                break;

            case 8: // UInt16
                result = ((Integer) o).intValue() & 0xFFFF;
                break;
            case 9: // Int32
                result = ((Integer) o).intValue() & 0xFFFF;
                break;
            case 10: // UInt32
                result = ((Long) o).intValue() & 0xFFFF;
                break;
            case 11: // Int64
                result = ((Long) o).intValue() & 0xFFFF;
                break;
            case 12: // UInt64
                result = ((Long) o).intValue() & 0xFFFF;
                break;
            // Same NaN, infinity and Integer.MAX_VALUE cutoffs as toByte, then the truncated long
            // keeps its low 16 bits, so 65537.0f gives 1.
            case 13: // Single
                float fl = ((Float) o).floatValue();
                if (SingleHelper.isInfinity(fl) || SingleHelper.isNaN(fl)) {
                    result = 0;
                } else if (fl > Integer.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (int) ((((Float) o).longValue()) & 0xFFFF);
                }
                break;
            // The cutoff here is 2^63 rather than Integer.MAX_VALUE, so 1e10 is still truncated
            // and masked instead of giving 0.
            case 14: // Double

                double d = ((Double) o).doubleValue();
                if (DoubleHelper.isNaN(d) || DoubleHelper.isInfinity(d)) {
                    result = 0;
                } else if (d >= Long.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (int) (((Double) o).longValue() & 0xFFFF);
                }

                break;
            case 15: // Decimal
                result = Decimal.toUInt16(((Decimal) o).copy());
                break;
            default:
                throw new InputSource2();
        }
        return result;
    }

    /**
     * Integer sources either widen or keep the low 32 bits. Floating sources use Integer.MIN_VALUE
     * as the result for NaN, infinity and out-of-range values.
     */
    public static int toInt32(Object o, int typeCode) {
        int result;
        switch (typeCode) {
            case 4: // Char
                result = ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).intValue();
                break;
            case 6: // Byte
                result = (((Byte) o).byteValue()) & 0xFF;
                break;
            case 7: // Int16
                result = ((Short) o).intValue();
                break;
            case 8: // UInt16
                result = (((Integer) o).intValue()) & 0xFFFF;
                break;
            case 9: // Int32
                result = (Integer) o;
                break;
            // Masking then narrowing reinterprets the unsigned value as signed: 4294967295L gives
            // -1.
            case 10: // UInt32
                result = (int) ((Long) o & 0xFFFFFFFFL);
                break;
            case 11: // Int64
                result = ((Long) (Long) o).intValue();
                break;
            case 12: // UInt64
                result = ((Long) (Long) o).intValue();
                break;
            // Truncates toward zero by flooring positives and ceiling the rest: -3.7f gives -3.
            // Anything beyond plus or minus Integer.MAX_VALUE, such as 3e9f, gives
            // Integer.MIN_VALUE.
            case 13: // Single
                float fl = ((Float) o).floatValue();
                if (SingleHelper.isInfinity(fl) || SingleHelper.isNaN(fl)) {
                    result = Integer.MIN_VALUE;
                } else {
                    float value = ((Float) o).floatValue();
                    Double rounded = value > 0 ? Math.floor(value) : Math.ceil(value);
                    if (rounded < -Integer.MAX_VALUE || rounded > Integer.MAX_VALUE) {
                        result = Integer.MIN_VALUE;
                    } else {
                        result = rounded.intValue();
                    }

                }
                break;
            case 14: // Double
                double _d1 = ((Double) o).doubleValue();

                if (DoubleHelper.isInfinity(_d1) || DoubleHelper.isNaN(_d1)) {
                    result = Integer.MIN_VALUE;
                } else {
                    Double d1 = _d1 > 0 ? Math.floor(_d1) : Math.ceil(_d1);
                    if (d1 < -Integer.MAX_VALUE || d1 > Integer.MAX_VALUE) {
                        result = Integer.MIN_VALUE;
                    } else {
                        result = d1.intValue();
                    }
                }
                break;
            case 15: // Decimal
                result = Decimal.toInt32(((Decimal) o).copy());
                break;
            default:
                throw new InputSource2();

        }
        return result;
    }

    /**
     * The result is a long in 0..4294967295 holding an unsigned 32-bit value. Signed sources are
     * sign-extended and then masked, so Int16 -1 gives 4294967295.
     */
    public static long toUInt32(Object o, int typeCode) {
        long result;
        switch (typeCode) {
            case 4: // Char
                result = ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).longValue() & 0xFFFFFFFFL;
                break;
            case 6: // Byte
                result = ((Byte) o).byteValue() & 0xFF;
                break;
            case 7: // Int16
                // Casting the Object to short unboxes it, so o must be a Short.
                result = ((short) o) & 0xFFFFFFFFL;
                break;
            case 8: // UInt16
                result = ((Integer) o).longValue() & 0xFFFFFFFFL;
                break;
            case 9: // Int32
                result = ((Integer) o).longValue() & 0xFFFFFFFFL;
                break;
            case 10: // UInt32
                result = (long) o & 0xFFFFFFFFL;
                break;
            case 12: // UInt64
                result = (long) o & 0xFFFFFFFFL;
                break;
            case 11: // Int64
                result = (long) o & 0xFFFFFFFFL;
                break;
            // Truncated values within plus or minus 4294967295 are masked, so -1.5f gives -1,
            // which gives 4294967295. Values beyond that range, NaN and infinity give 0.
            case 13: // Single
                float fl = ((Float) o).floatValue();
                if (SingleHelper.isInfinity(fl) || SingleHelper.isNaN(fl)) {
                    result = 0;
                } else {
                    float value = ((Float) o).floatValue();
                    Double rounded = value > 0 ? Math.floor(value) : Math.ceil(value);
                    if (rounded < -4294967295.0 || rounded > 4294967295.0) {
                        result = 0;
                    } else {
                        result = rounded.longValue() & 0xFFFFFFFFL;
                    }
                }
                break;
            // Values at or above 2^63 give 0. Others truncate to long and keep 32 bits, so -2.5
            // gives -2, which gives 4294967294. Very negative values saturate to Long.MIN_VALUE,
            // whose low 32 bits are 0.
            case 14: // Double
                double _d1 = ((Double) o).doubleValue();

                if (DoubleHelper.isNaN(_d1) || DoubleHelper.isInfinity(_d1)) {
                    result = 0;
                } else if (_d1 >= Long.MAX_VALUE) {
                    result = 0L;
                } else {
                    result = ((Double) o).longValue() & 0xFFFFFFFFL;
                }
                break;
            case 15: // Decimal
                // Whatever Decimal.toUInt32 returns, the mask keeps the result within
                // 0..4294967295.
                result = Decimal.toUInt32(((Decimal) o).copy()) & 0xFFFFFFFFL;

                break;
            default:
                throw new InputSource2();


        }
        return result;
    }

    /**
     * Integer sources widen to long. Floating sources use Long.MIN_VALUE as the result for NaN,
     * infinity and out-of-range values.
     */
    public static long toInt64(Object o, int typeCode) {
        long result;
        switch (typeCode) {
            case 4: // Char
                result = ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).longValue();
                break;
            case 6: // Byte
                result = (((Byte) o).byteValue()) & 0xFF;
                break;
            case 7: // Int16
                result = ((Short) o).longValue();
                break;
            case 8: // UInt16
                result = (((Integer) o).intValue()) & 0xFFFF;
                break;
            case 9: // Int32
                result = ((Integer) o).longValue();
                break;
            // The mask turns a UInt32 carried as a negative Long, such as -1L, into 4294967295.
            case 10: // UInt32
                result = (long) o & 0xFFFFFFFFL;
                break;
            // UInt64 bits pass through unchanged, so values above 2^63 - 1 come out negative.
            case 12: // UInt64
                result = (long) o;
                break;
            case 11: // Int64
                result = (long) o;
                break;
            case 13: // Single
                float fl = ((Float) o).floatValue();
                if (SingleHelper.isInfinity(fl) || SingleHelper.isNaN(fl)) {
                    result = Long.MIN_VALUE;
                } else {
                    float value = ((Float) o).floatValue();
                    Double rounded = value > 0 ? Math.floor(value) : Math.ceil(value);
                    // Long.MAX_VALUE promotes to the double 2^63 here, so the >= test sends
                    // exactly 2^63 and above to Long.MIN_VALUE.
                    if (rounded < Long.MIN_VALUE || rounded >= Long.MAX_VALUE) {
                        result = Long.MIN_VALUE;
                    } else {
                        result = rounded.longValue();
                    }
                }

                break;
            case 14: // Double
                double _d1 = ((Double) o).doubleValue();

                if (DoubleHelper.isInfinity(_d1) || DoubleHelper.isNaN(_d1)) {
                    result = Long.MIN_VALUE;
                } else {
                    Double d1 = _d1 > 0 ? Math.floor(_d1) : Math.ceil(_d1);
                    // Unlike Single, this test uses <= for the lower bound; -2^63 gives
                    // Long.MIN_VALUE either way.
                    if (d1 <= Long.MIN_VALUE || d1 >= Long.MAX_VALUE) {
                        result = Long.MIN_VALUE;
                    } else {
                        result = d1.longValue();
                    }
                }
                break;
            case 15: // Decimal
                result = Decimal.toInt64(((Decimal) o).copy());
                break;
            default:
                throw new InputSource2();

        }
        return result;
    }

    /**
     * Despite the name, nothing here throws on overflow. Positive infinity and values above 2^63
     * give 0, while NaN, negative infinity, values at or below -2^63 and exactly 2^63 give
     * Long.MIN_VALUE. The Decimal case goes through Decimal.toInt64.
     */
    public static long toInt64Checked(Object o, int typeCode) {
        long result;
        switch (typeCode) {
            case 4: // Char
                result = ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).longValue();
                break;
            case 6: // Byte
                result = (long) (((Byte) o).byteValue()) & 0xFF;
                break;
            case 7: // Int16
                result = ((Short) o).longValue();
                break;
            // Unlike toInt64, the UInt16 value is not masked, so an Integer outside 0..65535 keeps
            // its full signed value.
            case 8: // UInt16
                result = (long) (((Integer) o).intValue());
                break;
            case 9: // Int32
                result = ((Integer) o).longValue();
                break;
            // Unlike toInt64, the UInt32 value is not masked, so a UInt32 carried as -1L stays -1.
            case 10: // UInt32
                result = (long) o;
                break;
            case 12: // UInt64
                result = (long) o;
                break;
            case 11: // Int64
                result = (long) o;
                break;
            case 13: // Single
                float fl = ((Float) o).floatValue();
                float value;

                if (SingleHelper.isPositiveInfinity(fl)) {
                    result = 0;
                } else if (SingleHelper.isNaN(fl) || SingleHelper.isNegativeInfinity(fl)) {
                    result = Long.MIN_VALUE;
                } else {
                    value = ((Float) o).floatValue();
                    Double rounded = value > 0 ? Math.floor(value) : Math.ceil(value);
                    if (rounded <= Long.MIN_VALUE) {
                        result = Long.MIN_VALUE;
                    } else if (rounded == Long.MAX_VALUE) {
                        result = Long.MIN_VALUE;
                    } else if (rounded > Long.MAX_VALUE) {
                        result = 0;
                    } else {
                        result = rounded.longValue();
                    }
                }
                break;
            case 14: // Double
                double _d1 = ((Double) o).doubleValue();

                if (DoubleHelper.isPositiveInfinity(_d1)) {
                    result = 0;
                } else if (DoubleHelper.isNaN(_d1) || DoubleHelper.isNegativeInfinity(_d1)) {
                    result = Long.MIN_VALUE;
                } else {
                    Double d1 = _d1 > 0 ? Math.floor(_d1) : Math.ceil(_d1);
                    if (d1 <= Long.MIN_VALUE) {
                        result = Long.MIN_VALUE;
                    } else if (d1 == Long.MAX_VALUE) {
                        result = Long.MIN_VALUE;
                    } else if (d1 > Long.MAX_VALUE) {
                        result = 0;
                    } else {
                        result = d1.longValue();
                    }
                }
                break;
            case 15: // Decimal
                result = Decimal.toInt64(((Decimal) o).copy());
                break;
            default:
                throw new InputSource2();

        }
        return result;
    }

    /**
     * Unsigned codes convert by their unsigned value. UInt32 -1L is masked to 4294967295, then
     * widened to about 4.2949673E9f. UInt64 goes through the UInt64 wrapper's floatValue.
     */
    public static float toFloat(Object o, int typeCode) {
        float result;
        switch (typeCode) {
            case 4: // Char
                result = (float) ((Character) o).charValue();
                break;
            case 5: // SByte
                result = ((Byte) o).floatValue();
                break;
            case 6: // Byte
                result = ((Byte) o).byteValue() & 0xFF;
                break;
            case 7: // Int16
                result = ((Short) o).floatValue();
                break;
            case 8: // UInt16
                result = ((Integer) o).intValue() & 0xFFFF;
                break;
            case 9: // Int32
                result = ((Integer) o).floatValue();
                break;
            case 10: // UInt32
                result = (long) o & 0xFFFFFFFFL;
                break;
            case 11: // Int64
                result = ((Long) o).floatValue();
                break;
            case 12: // UInt64
                result = (new UInt64((Long) o)).floatValue();
                break;
            case 13: // Single
                result = (float) o;
                break;
            case 15: // Decimal
                result = Decimal.toSingle(((Decimal) o).copy());
                break;
            // A double outside float range narrows to a float infinity under Java's conversion
            // rules, and precision beyond 24 bits is rounded.
            case 14: // Double
                result = (float) ((Double) o).floatValue();
                break;
            default:
                throw new InputSource2();

        }
        return result;
    }

    /**
     * Every integer kind up to UInt32 converts exactly into a double. Int64 and UInt64 values
     * above 2^53 may round.
     */
    public static double toDouble(Object o, int typeCode) {
        double result;
        switch (typeCode) {
            case 4: // Char
                result = (double) ((Character) o).charValue();
                break;
            case 5: // SByte
                result = (double) ((Byte) o).doubleValue();
                break;
            case 6: // Byte
                result = ((Byte) o).byteValue() & 0xFF;
                break;
            case 7: // Int16
                result = (double) ((Short) o).doubleValue();
                break;
            case 8: // UInt16
                result = ((Integer) o).intValue() & 0xFFFF;
                break;
            case 9: // Int32
                result = (double) ((Integer) o).doubleValue();
                break;
            case 10: // UInt32
                result = ((long) o) & 0xFFFFFFFFL;
                break;
            case 11: // Int64
                result = ((Long) o).doubleValue();
                break;
            case 12: // UInt64
                result = (new UInt64((Long) o)).doubleValue();
                break;
            case 13: // Single
                result = (double) ((Float) o).doubleValue();
                break;
            case 15: // Decimal
                result = Decimal.toDouble(((Decimal) o).copy());
                break;
            case 14: // Double
                result = (double) o;
                break;
            default:
                throw new InputSource2();

        }
        return result;
    }

    /**
     * Integer sources keep their low 16 bits as a UTF-16 code unit. SByte -1 becomes 0xFFFF, and
     * Int32 65601 becomes 65 ('A').
     */
    public static char toChar(Object o, int typeCode) {
        char result;


        switch (typeCode) {
            case 4: // Char
                result = (char) o;
                break;
            case 5: // SByte
                result = (char) ((Byte) o).intValue();
                break;
            case 6: // Byte
                result = (char) (((Byte) o).byteValue() & 0xFF);
                break;
            case 7: // Int16
                result = (char) (((Short) o).shortValue() & 0xFFFF);
                break;
            case 8: // UInt16
                result = (char) ((Integer) o).intValue();
                break;
            case 9: // Int32
                result = (char) ((Integer) o).intValue();
                break;
            case 10: // UInt32
                result = (char) (int) ((Long) o).intValue();
                break;
            case 12: // UInt64
                result = (char) (int) ((Long) o).intValue();
                break;
            case 11: // Int64
                result = (char) (int) ((Long) o).intValue();
                break;
            // The cutoff 4.2949673E9F is the float nearest 2^32. Values above it, NaN and infinity
            // give 0. Otherwise the value truncates to long and keeps 16 bits, so 65537.5f gives
            // 1.
            case 13: // Single
                float fl = ((Float) o).floatValue();
                if (SingleHelper.isNaN(fl) || SingleHelper.isInfinity(fl)) {
                    result = 0;
                } else if (fl > 4.2949673E9F) {
                    result = 0;
                } else {
                    result = (char) (((Float) o).longValue() & 0xFFFFL);
                }

                break;
            // The cutoff here is 2^63, checked with >=. Below it the truncated long keeps its low
            // 16 bits.
            case 14: // Double
                double d1 = ((Double) o).doubleValue();

                if (DoubleHelper.isNaN(d1) || DoubleHelper.isInfinity(d1)) {
                    result = 0;
                } else if (d1 >= Long.MAX_VALUE) {
                    result = 0;
                } else {
                    result = (char) (((Double) o).longValue() & 0xFFFF);
                }

                break;
            case 15: // Decimal
                result = Decimal.toChar(((Decimal) o).copy());
                break;
            default:
                throw new InputSource2();


        }
        return result;
    }

    /**
     * Struct values are replaced by the result of their Clone(). Every other value, including
     * boxed primitives and null, is returned as the same reference.
     */
    public static Object cloneValue(Object value) {
        if (value instanceof Struct) {
            return ((Struct) value).Clone();
        }
        return value;
    }

    /**
     * Only null is rejected, with Brush. No type check is made, so type only fixes the generic
     * return type, and a wrong type fails later with ClassCastException.
     */
    public static <T> T requireNonNull(Object o, Class<T> type) {
        if (o == null) {
            throw new Brush();
        }
        return (T) o;
    }

    /**
     * Delegates to ScalingAwareElement.getType. checkedCast calls it to ask whether a null is
     * allowed for the target.
     */
    public static Type2 getTypeInfo(Class<?> type) {
        return ScalingAwareElement.getType(type);
    }

    /**
     * Primitive classes and their boxes map to the same boxed zero or false. Decimal gets
     * Decimal.ZERO.copy() rather than the ZERO field itself. Struct subclasses get a fresh
     * instance. Every other class, for example String, gives null.
     */
    public static Object defaultValue(Class<?> type) {
        if (type.equals(byte.class) || type.equals(Byte.class)) {
            return (byte) 0;
        }
        if (type.equals(short.class) || type.equals(Short.class)) {
            return (short) 0;
        }
        if (type.equals(int.class) || type.equals(Integer.class)) {
            return (int) 0;
        }
        if (type.equals(long.class) || type.equals(Long.class)) {
            return (long) 0;
        }
        if (type.equals(char.class) || type.equals(Character.class)) {
            return (char) 0;
        }
        if (type.equals(boolean.class) || type.equals(Boolean.class)) {
            return (boolean) false;
        }
        if (type.equals(float.class) || type.equals(Float.class)) {
            return (float) 0;
        }
        if (type.equals(double.class) || type.equals(Double.class)) {
            return (double) 0;
        }
        if (type.equals(Decimal.class)) {
            return Decimal.ZERO.copy();
        }
        if (Struct.class.isAssignableFrom(type)) {
            //force static type's constructor
            boolean exists;

            // The lookup and the later add are separate locked steps, so two threads can both run
            // forName for one class. The JVM still initializes a class only once, so the repeat
            // only costs a lookup.
            synchronized (initializedTypes) {
                exists = initializedTypes.contains(type);
            }

            if (!exists) {
                //touch types static constructor
                try {
                    // The one-argument Class.forName initializes the class, running its static
                    // initializers. Only Exception is caught, so an ExceptionInInitializerError,
                    // being an Error, still propagates. A failed lookup is ignored, and the class
                    // is recorded anyway.
                    Class.forName(type.getName());
                } catch (Exception ignored) {
                }

                synchronized (initializedTypes) {
                    initializedTypes.add(type);
                }
            }

            try {
                InstanceProvider provider = findTypeHandler(type);
                // A registered provider takes priority. Otherwise reflective construction needs an
                // accessible no-argument constructor. Any failure from either path is rethrown
                // wrapped in RuntimeException.
                return provider != null ? provider.createInstance() : type.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Returns null when no provider is registered for type, which sends defaultValue to reflective
     * construction.
     */
    private static InstanceProvider findTypeHandler(Class<?> type) {
        synchronized (typeHandlers) {
            return typeHandlers.get(type);
        }
    }
}
