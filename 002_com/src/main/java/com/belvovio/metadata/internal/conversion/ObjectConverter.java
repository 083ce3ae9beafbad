/*
 * Casts objects to requested classes, tests instances, converts boxed numbers between the numeric
 * kinds picked by an integer type code, and builds default or fresh instances by reflection. Each
 * to* converter and wrapValue takes a boxed value plus a code naming how to read it: 4 is a
 * Character, 5 and 6 a Byte, 7 a Short, 8 and 9 an Integer, 10 to 12 a Long, 13 a Float, 14 a
 * Double and 15 a Decimal, and any other code throws. defaultValueOf and newInstanceOf share three
 * static caches, the loaded-type set, the constructor map and the factory map, and each cache is
 * guarded by synchronizing on that collection. A factory only takes precedence over reflection
 * once registerFactory has run for that type.
 */
package com.belvovio.metadata.internal.conversion;

import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.ScalingAwareElement;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.AxisElement;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.UnsupportedTypeCodeException;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.Decimal;
import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.array.FloatComparer;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.core.platform.runtime.internal.system.UInt64;
import com.belvovio.metadata.internal.array.ValueBase;
import com.belvovio.metadata.internal.core.platform.runtime.internal.system.compositingMode;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

@SuppressWarnings({"UnusedDeclaration", "unchecked"})
final public class ObjectConverter {



    // The order of tests decides the result: a null instance returns null before Type is checked,
    // ArrayBase is handled before the generic array case, and primitive targets are refused. A
    // plain reference type that does not match yields null rather than throwing.
    public static <T> T coerce(final Object instance, final Class<T> Type)
    {
        if(instance == null) return null;
        if(Type == null) throw new IllegalStateException("type can't be null");
        if(Type == ArrayBase.class) return (T)asArrayWrapper(instance);
        if(Type.isArray()) return (T)castArray(instance, Type);
        if(Type.isPrimitive()) throw new IllegalStateException("reference type or nullable type required");
        // Only compositingMode falls back to a default instance when the object does not match;
        // every other non-array reference type just returns null on mismatch.
        if(Type == compositingMode.class) return coerceReference(instance, Type);
        if(Type.isInstance(instance)) return (T)instance;
        return null;
    }


    // A non-matching instance is replaced by whatever defaultValueOf builds for the class, so the
    // reflective instantiation rules and exceptions there apply here too.
    private static <T> T coerceReference(Object instance, Class<T> Type)
    {
        if(Type.isInstance(instance)) return (T)instance;
        return (T)defaultValueOf(Type);
    }


    // An ArrayBase is returned as is and a raw Java array is wrapped. Anything else gives null,
    // which coerce passes straight back to its caller.
    private static ArrayBase asArrayWrapper(Object instance)
    {
        if (ArrayBase.class.isInstance(instance))
            return (ArrayBase)instance;
        else if (instance.getClass().isArray())
            return ArrayBase.wrap(instance);
        return null;
    }


    // This is true for an ArrayBase wrapper or any Java array, whatever its element type.
    private static boolean isArrayLike(Object instance)
    {
        return ArrayBase.class.isInstance(instance) || instance.getClass().isArray();
    }


    // The underlying array is unwrapped before the test, so an ArrayBase can satisfy a request for
    // a Java array class.
    private static Object castArray(Object instance, Class Type)
    {
        if(ArrayBase.class.isInstance(instance))
            instance = ArrayBase.getArray((ArrayBase)instance);
        // Class.isInstance follows Java array covariance: a String[] passes for Object[].class,
        // but an array created as Object[] fails for String[].class and yields null.
        if (instance.getClass().isArray() && Type.isInstance(instance))
            return instance;
        else
            return null;
    }


    private static boolean isArrayOf(Object instance, Class expectedType)
    {
        if(ArrayBase.class.isInstance(instance))
            instance = ArrayBase.getArray((ArrayBase)instance);
        return instance.getClass().isArray() && expectedType.isInstance(instance);
    }


    // A null instance is never an instance, but that check runs first, so a null Type with a null
    // instance returns false instead of throwing.
    public static <T> boolean isInstanceOf(Object instance, Class<T> Type) {
        if (instance == null) return false;
        if(Type == null) throw new IllegalStateException("type can't be null");
        if(Type == ArrayBase.class) return isArrayLike(instance);
        if(Type.isArray()) return isArrayOf(instance, Type);
        // A boxed object is never an instance of a primitive class, so for int.class and the like
        // the test is made against the class PrimitiveWrappers.wrapperOf returns for it.
        return (Type.isPrimitive() ? com.belvovio.metadata.internal.core.platform.runtime.internal.primitives.PrimitiveWrappers.wrapperOf(Type) : Type).isInstance(instance);
    }


    // This is a plain isInstance test; the parameter type limits callers to passing
    // CloseableIterator.class or a Class typed the same way.
    public static boolean isIteratorOf(Iterator iterator, Class<CloseableIterator> Type){
        return Type.isInstance(iterator);
    }


    // byte size of the value identified by a type code
    public static byte sizeOfTypeCode(final int tc){
        // Code 3 sizes to one byte even though none of the converters accept it. Code 15 throws
        // the same exception as unknown codes, so no size is reported for values read as Decimal.
        switch (tc) {
            case 3: return (byte)1;
            case 4: return (byte)2;
            case 5:
            case 6: return (byte)1;
            case 7:
            case 8: return (byte)2;
            case 9:
            case 10: return (byte)4;
            case 11:
            case 12: return (byte)8;
            case 13: return (byte)4;
            case 14: return (byte)8;
            case 15: throw new NotSupportedException();
            default: throw new NotSupportedException();
        }
    }


    // The null check runs before Type is validated, and it asks getTypeInfo whether Type is a
    // value type; a null for such a type is an error, while for other types it passes through.
    public static <T> T convertValue(Object obj, Class<T> Type) {
        if (obj == null) {
            if (getTypeInfo(Type).isValueType()) {
                throw new IllegalStateException("Value type object can't be null");
            }
            return null;
        } else if(Type == null) {
            throw new IllegalStateException("type can't be null");
        } else if(Type.equals(ArrayBase.class) && obj.getClass().isArray()) {
            return (T)ArrayBase.wrap(obj);
        } else if (Type.isArray() && obj instanceof ArrayBase) {
            return (T)ArrayBase.getArray((ArrayBase)obj);
        }
        // This cast is unchecked, so a mismatched object is not caught here but raises
        // ClassCastException where the caller uses the result.
        return (T) obj;
    }



    // Integer kinds keep their low eight bits. For example, code 8 with 0x1234 gives 0x34 (52),
    // and code 10 masks the Long the same way.
    public static byte toByte(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (byte) ((Character)value).charValue();
            case 5:
            case 6: return ((Byte) value);
            case 7: return (byte) ((Short)value).shortValue();
            case 8: return (byte) (((Integer)value).intValue() & 0xFF);
            case 9: return ((Integer)value).byteValue();
            case 10: return (byte) (((Long)value).longValue() & 0xFF);
            case 11: return ((Long)value).byteValue();
            case 12: return ((Long)value).byteValue();
            // For finite floats up to Integer.MAX_VALUE, the value is truncated toward zero to a
            // long and its low byte kept. For example, 300.7f becomes 300, and 300 & 0xFF gives
            // 44.
            case 13: {
                float f = (float)value;
                if (FloatComparer.isInfinity(f) || FloatComparer.isNaN(f)) {
                    return (byte) 0;
                }
                else {
                    if (f > (float) Integer.MAX_VALUE) {
                        return (byte) 0;
                    }
                    return (byte) ((long) f & 0xFF);
                }
            }
            // NaN, infinities and values from Long.MAX_VALUE up give 0. Anything else is truncated
            // to a long and masked, so 256.9 gives 0.
            case 14: {
                final double d = (double)value;
                if (DoubleUtils.isNaN(d) || DoubleUtils.isInfinity(d)) {
                    return (byte) 0;
                }
                else {
                    if (d >= (double) Long.MAX_VALUE) {
                        return (byte) 0;
                    }
                    Double dd = Double.valueOf(d);
                    return (byte) (dd.longValue() & 0xFF);
                }
            }
            // The conversion rules for this code live in Decimal.toByte, which is handed the
            // result of copy() on the boxed value.
            case 15: return Decimal.toByte(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Integer kinds keep their low 16 bits. Code 6 first widens the Byte as unsigned, so (byte)-1
    // becomes 255 and not -1.
    public static short toShort(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (short) ((Character)value).charValue();
            case 5: return ((Byte) value).shortValue();
            case 6: return (short) (((Byte) value).byteValue() & 0xFF);
            case 7: return ((Short)value).shortValue();
            case 8: return (short) (((Integer)value).intValue() & 0xFFFF);
            case 9: return ((Integer)value).shortValue();
            case 10: return (short) (((Long)value).longValue() & 0xFFFF);
            case 11: return ((Long)value).shortValue();
            case 12: return ((Long)value).shortValue();
            // Truncation goes through long before masking. For example, 70000.5f becomes 70000,
            // and 70000 & 0xFFFF gives 4464 as the short.
            case 13: {
                float f = (float)value;
                if (FloatComparer.isInfinity(f) || FloatComparer.isNaN(f)) {
                    return (short) 0;
                }
                else {
                    if (f > (float) Integer.MAX_VALUE) {
                        return (short) 0;
                    }
                    return (short) ((long) f & 0xFFFF);
                }
            }
            // The bound here is Integer.MAX_VALUE rather than Long.MAX_VALUE as in toByte, so
            // 3.0e9 gives 0.
            case 14: {
                double d = (double)value;
                if (DoubleUtils.isNaN(d) || DoubleUtils.isInfinity(d)) {
                    return (short) 0;
                }
                else {
                    if (d > (double) Integer.MAX_VALUE) {
                        return (short) 0;
                    }
                    // Java narrows double to short through int. For example, 70000.0 becomes int
                    // 70000, then short 4464.
                    return (short) d;
                }
            }
            case 15: return Decimal.toInt16(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Every code except 15 yields a value in 0..65535. Code 5 sign-extends before masking, so
    // (byte)-1 gives 65535, while code 6 gives 255 for the same byte.
    public static int toUnsignedInt(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (int) ((Character)value).charValue();
            case 5: return ((Byte) value).intValue() & 0xFFFF;
            case 6: return ((Byte) value).byteValue() & 0xFF;
            case 7: return ((Short)value).shortValue() & 0xFFFF;
            case 8: return ((Integer)value).intValue() & 0xFFFF;
            case 9: return ((Integer)value).intValue() & 0xFFFF;
            case 10: return ((Long)value).intValue() & 0xFFFF;
            case 11: return ((Long)value).intValue() & 0xFFFF;
            case 12: return ((Long)value).intValue() & 0xFFFF;
            // NaN, infinities and floats above Integer.MAX_VALUE give 0. The rest are truncated to
            // a long and their low 16 bits kept, so -1.5f gives 65535.
            case 13: {
                final float f = (float)value;
                if (FloatComparer.isInfinity(f) || FloatComparer.isNaN(f)) {
                    return 0;
                }
                else {
                    if (f > (float) Integer.MAX_VALUE) {
                        return 0;
                    }
                    return (int) ((long) f & 0xFFFF);
                }
            }
            case 14: {
                final double d = (double)value;
                if (DoubleUtils.isNaN(d) || DoubleUtils.isInfinity(d)) {
                    return 0;
                }
                else {
                    if (d >= (double) Long.MAX_VALUE) {
                        return 0;
                    }
                    return (int) ((long) d & 0xFFFF);
                }
            }
            case 15: return Decimal.toUInt16(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Codes 6 and 8 are read as unsigned by masking. Code 10 keeps the low 32 bits and
    // reinterprets them as an int, so 4294967295L becomes -1.
    public static int toInt(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (int) ((Character)value).charValue();
            case 5: return ((Byte)value).intValue();
            case 6: return ((Byte)value).byteValue() & 0xFF;
            case 7: return ((Short)value).intValue();
            case 8: return ((Integer)value).intValue() & 0xFFFF;
            case 9: return (int) value;
            case 10: return (int) (((Long)value).longValue() & 0xFFFFFFFFL);
            case 11: return ((Long)value).intValue();
            case 12: return ((Long)value).intValue();
            // Floats are rounded toward zero, with floor for positives and ceil for the rest, so
            // 3.7f gives 3 and -3.7f gives -3. NaN, infinities and results outside the checked
            // range all collapse to Integer.MIN_VALUE.
            case 13: {
                float f = (float)value;
                if (FloatComparer.isInfinity(f) || FloatComparer.isNaN(f))
                    return Integer.MIN_VALUE;
                Double DD;
                if (f > 0) DD = Math.floor(f); else DD = Math.ceil(f);
                // The lower bound is -2147483647.0, so -2147483648.0 also takes the MIN_VALUE
                // branch, which returns the same number.
                if (DD < -2147483647.0 || DD.compareTo((double)Integer.MAX_VALUE) > 0)
                    return Integer.MIN_VALUE;
                return DD.intValue();
            }
            // Doubles are handled like the float case: 2.9e9 is above Integer.MAX_VALUE and
            // returns Integer.MIN_VALUE.
            case 14: {
                double d = (double)value;
                if (DoubleUtils.isInfinity(d) || DoubleUtils.isNaN(d))
                    return Integer.MIN_VALUE;
                Double DD;
                if (d > 0) DD = Math.floor(d); else DD = Math.ceil(d);
                if (DD < -2147483647.0 || DD.compareTo((double)Integer.MAX_VALUE) > 0)
                    return Integer.MIN_VALUE;
                return DD.intValue();
            }
            case 15: return Decimal.toInt32(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }



    // Results are kept in 0..4294967295 by masking with 0xFFFFFFFF. Signed kinds therefore wrap:
    // code 5 with (byte)-1 gives 4294967295, while code 6 gives 255.
    public static long toUint32(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (long) ((Character)value).charValue();
            case 5: return ((Byte) value).longValue() & 0xFFFFFFFFL;
            case 6: return ((Byte) value).byteValue() & 0xFF;
            case 7: return ((Short)value).longValue() & 0xFFFFFFFFL;
            case 8: return ((Integer)value).longValue() & 0xFFFFFFFFL;
            case 9: return ((Integer)value).longValue() & 0xFFFFFFFFL;
            case 10: return ((Long)value).longValue() & 0xFFFFFFFFL;
            case 11: return ((Long)value).longValue() & 0xFFFFFFFFL;
            case 12: return ((Long)value).longValue() & 0xFFFFFFFFL;
            // Rounding is toward zero and accepted only within ±4294967295, so -1.0f becomes -1,
            // masked to 4294967295. NaN, infinities and values beyond that bound give 0.
            case 13: {
                final float f = (float)value;
                if (FloatComparer.isInfinity(f) || FloatComparer.isNaN(f)) return 0;
                Double DD;
                if (f > 0) DD = Math.floor(f); else DD = Math.ceil(f);
                if (DD < -4294967295.0 || DD.compareTo((double)4294967295.0) > 0)
                    return 0L;
                return DD.longValue() & 0xffffffffL;
            }
            // This case does not round through floor or ceil: the cast truncates toward zero, then
            // the low 32 bits are kept, so 4294967296.5 gives 0.
            case 14: {
                final double d = (double)value;
                if (DoubleUtils.isNaN(d) || DoubleUtils.isInfinity(d)) return 0;
                if (d >= (double) Long.MAX_VALUE) return 0;
                return (long) d & 0xffffffffL;
            }
            // The mask is applied again to the Decimal.toUInt32 result, so the value returned
            // stays within the unsigned 32-bit range.
            case 15: return Decimal.toUInt32(((Decimal)value).copy()) & 0xffffffffL;
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Code 8 keeps only its low 16 bits and code 10 its low 32, so code 10 with -1L gives
    // 4294967295. Codes 11 and 12 return the Long unchanged.
    public static long toLong(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (long) ((Character)value).charValue();
            case 5: return ((Byte)value).longValue();
            case 6: return ((Byte)value).byteValue() & 0xFF;
            case 7: return ((Short)value).longValue();
            case 8: return ((Integer)value).intValue() & 0xFFFF;
            case 9: return ((Integer)value).longValue();
            case 10: return ((Long)value).longValue() & 0xFFFFFFFFL;
            case 11: return (long) value;
            case 12: return (long) value;
            // Rounding is toward zero. NaN, infinities and results at or beyond the long limits
            // return Long.MIN_VALUE, which also serves as this method's out-of-range marker.
            case 13: {
                float f = (float)value;
                if (FloatComparer.isInfinity(f) || FloatComparer.isNaN(f))
                    return Long.MIN_VALUE;
                Double DD;
                if (f > 0) DD = Math.floor(f); else DD = Math.ceil(f);
                if (DD.doubleValue() < (double) Long.MIN_VALUE || DD.doubleValue() >= (double) Long.MAX_VALUE)
                    return Long.MIN_VALUE;
                return DD.longValue();
            }
            // Here the lower test is inclusive, so exactly -9.223372036854775808e18 also takes the
            // Long.MIN_VALUE branch, which gives the same number.
            case 14: {
                double d = (double)value;
                if (DoubleUtils.isInfinity(d) || DoubleUtils.isNaN(d))
                    return Long.MIN_VALUE;
                double DD;
                if (d > 0) DD = Math.floor(d); else DD = Math.ceil(d);
                if (DD <= (double) Long.MIN_VALUE || DD >= (double) Long.MAX_VALUE)
                    return Long.MIN_VALUE;
                return (long) DD;
            }
            case 15: return Decimal.toInt64(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Unlike toLong, codes 8 and 10 are widened without masking here, so code 10 with -1L returns
    // -1.
    public static long toLongSaturated(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (long) ((Character)value).charValue();
            case 5: return ((Byte)value).longValue();
            case 6: return ((Byte)value).byteValue() & 0xFF;
            case 7: return ((Short)value).longValue();
            case 8: return ((Integer)value).longValue();
            case 9: return ((Integer)value).longValue();
            case 10: return (long) value;
            case 11: return (long) value;
            case 12: return (long) value;
            // Out-of-range values do not all map to one marker. Positive infinity and anything
            // above 2^63 give 0; NaN, negative infinity, anything at or below -2^63 and exactly
            // 2^63 give Long.MIN_VALUE. For example, 1.0e19f gives 0.
            case 13: {
                float f = (float)value;
                if (FloatComparer.isPositiveInfinity(f)) return (long) 0;
                if (FloatComparer.isNaN(f) || FloatComparer.isNegativeInfinity(f)) return Long.MIN_VALUE;
                Double DD;
                if (f > 0) DD = Math.floor(f); else DD = Math.ceil(f);
                if (DD <= -9.223372036854775808e18) return Long.MIN_VALUE;
                if (DD.doubleValue() == 9.223372036854775808e18) return Long.MIN_VALUE;
                if (DD > 9.223372036854775808e18) return (long) 0;
                return DD.longValue();
            }
            case 14: {
                double d = (double)value;
                if (DoubleUtils.isPositiveInfinity(d)) return (long) 0;
                if (DoubleUtils.isNaN(d) || DoubleUtils.isNegativeInfinity(d)) return Long.MIN_VALUE;
                Double DD;
                if (d > 0) DD = Math.floor(d); else DD = Math.ceil(d);
                if (DD <= -9.223372036854775808e18 || DD.doubleValue() == 9.223372036854775808e18) return Long.MIN_VALUE;
                if (DD > 9.223372036854775808e18) return (long) 0;
                return DD.longValue();
            }
            // This code is converted through Decimal.toUInt64 rather than toInt64, so this method
            // and toLong can disagree on the same Decimal.
            case 15: return Decimal.toUInt64(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Codes 6, 8 and 10 are read as unsigned by masking before widening, so code 10 with -1L gives
    // 4.294967295E9 and not -1.0.
    public static float toFloat(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (float) ((Character)value).charValue();
            case 5: return ((Byte) value).floatValue();
            case 6: return ((Byte) value).byteValue() & 0xFF;
            case 7: return ((Short)value).floatValue();
            case 8: return ((Integer)value).intValue() & 0xFFFF;
            case 9: return ((Integer)value).floatValue();
            case 10: return ((Long)value).longValue() & 0xFFFFFFFFL;
            case 11: return ((Long)value).floatValue();
            // Code 12 is converted through a UInt64 built from the long's bits instead of
            // Long.floatValue as used for code 11.
            case 12: return new UInt64(((Long)value).longValue()).floatValue();
            case 13: return (float) value;
            case 14: return ((Double)value).floatValue();
            case 15: return Decimal.toSingle(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    public static double toDouble(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (int) ((Character)value).charValue();
            case 5: return ((Byte) value).doubleValue();
            case 6: return ((Byte) value).byteValue() & 0xFF;
            case 7: return ((Short)value).doubleValue();
            case 8: return ((Integer)value).intValue() & 0xFFFF;
            case 9: return ((Integer)value).doubleValue();
            case 10: return ((Long)value).longValue() & 0xFFFFFFFFL;
            case 11: return ((Long)value).doubleValue();
            // As in toFloat, code 12 goes through UInt64 while code 11 uses the signed Long
            // directly.
            case 12: return new UInt64(((Long)value).longValue()).doubleValue();
            case 13: return (double) (float)value;
            case 14: return (double) value;
            case 15: return Decimal.toDoubleExact(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Each code selects a matching Decimal factory. The code must agree with the box type, because
    // a mismatch fails at the cast with ClassCastException.
    public static Decimal wrapValue(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return Decimal.ofChar((Character) value);
            case 5: return Decimal.ofSignedByte((Byte)value);
            case 6: return Decimal.ofUnsignedByte((Byte) value);
            case 7: return Decimal.ofShort((Short)value);
            case 8: return Decimal.ofUInt16((Integer)value);
            case 9: return Decimal.ofInt32((Integer)value);
            case 10: return Decimal.ofUInt32((Long)value);
            case 11: return Decimal.ofInt64((Long)value);
            case 12: return Decimal.ofUInt64((Long)value);
            case 13: return Decimal.ofFloatAuto((Float)value);
            case 14: return Decimal.ofDoubleAuto((Double)value);
            // For code 15 the result of copy() is returned rather than the passed Decimal.
            case 15: return ((Decimal) value).copy();
            default: throw new UnsupportedTypeCodeException();
        }
    }



    public static char toChar(Object value, final int typeCode) {
        switch (typeCode) {
            case 4: return (char) value;
            case 5: return (char) ((Byte)value).intValue();
            case 6: return (char) (((Byte)value).byteValue() & 0xFF);
            case 7: return (char) (((Short)value).shortValue() & 0xFFFF);
            case 8: return (char) ((Integer)value).intValue();
            case 9: return (char) ((Integer)value).intValue();
            case 10: return (char) ((Long)value).intValue();
            case 11: return (char) ((Long)value).intValue();
            case 12: return (char) ((Long)value).intValue();
            // NaN, infinities and floats above 4294967295 give 0. The rest are truncated to a long
            // and masked, so 65537.5f gives 65537, which becomes char 1.
            case 13: {
                float f = (float)value;
                if (FloatComparer.isNaN(f) || FloatComparer.isInfinity(f))
                    return (char) 0;
                if (f > (float) 4294967295L)
                    return (char) 0;
                Float ff = f;
                return (char) ((ff.longValue() & 0xFFFF));
            }
            // The bound here is Long.MAX_VALUE, so large finite doubles below it are truncated and
            // only their low 16 bits kept.
            case 14: {
                double d = (double)value;
                if (DoubleUtils.isNaN(d) || DoubleUtils.isInfinity(d))
                    return (char) 0x0000;
                if (d >= (double) Long.MAX_VALUE)
                    return (char) 0;
                Double DD = d;
                return (char) (DD.longValue() & 0xffff);
            }
            case 15: return Decimal.toChar(((Decimal)value).copy());
            default: throw new UnsupportedTypeCodeException();
        }
    }


    // Only ValueBase instances are duplicated through Clone(); any other object, including null,
    // comes back as the same reference.
    public static Object cloneIfCloneable(Object obj) {
        if (obj instanceof ValueBase) {
            return ((ValueBase)obj).Clone();
        }
        return obj;
    }


    // Boxing here uses Java autoboxing, that is valueOf, so these helpers may return cached shared
    // instances for small values.
    public static Boolean boxBoolean(boolean value) {
        return value;
    }


    public static Character boxChar(char ch) {
        return ch;
    }


    public static Byte boxByte(byte b) {
        return b;
    }


    public static Integer boxInt(int n) {
        return n;
    }


    public static Long boxLong(long n) {
        return n;
    }


    public static Float boxFloat(float n) {
        return n;
    }


    public static Double boxDouble(double n) {
        return n;
    }


    // Type is not used to check value; it only fixes the return type, and the cast is unchecked.
    // Only null is rejected, with AxisElement.
    public static <T> T requireNonNull(Object value, Class<T> Type) {
        if (value == null) throw new AxisElement();
        return (T) value;
    }



    // This delegates to ScalingAwareElement.typeOf; convertValue and newArray both depend on it.
    public static TypeRef getTypeInfo(Class<?> Type) {
        return ScalingAwareElement.typeOf(Type);
    }


    // Primitive and boxed classes both give a boxed zero or false, and Decimal gives a copy of
    // Decimal.Zero. Any other class is instantiated reflectively through its no-argument
    // constructor, which may be non-public.
    public static <T> T defaultValueOf(Class<T> Type)
    {
        if (Type.equals(Byte.TYPE) || Type.equals(Byte.class)) return (T) Byte.valueOf((byte)0);
        if (Type.equals(Short.TYPE) || Type.equals(Short.class)) return (T) Short.valueOf((short)0);
        if (Type.equals(Integer.TYPE) || Type.equals(Integer.class)) return (T) Integer.valueOf(0);
        if (Type.equals(Long.TYPE) || Type.equals(Long.class)) return (T) Long.valueOf(0L);
        if (Type.equals(Character.TYPE) || Type.equals(Character.class)) return (T) Character.valueOf('\0');
        if (Type.equals(Boolean.TYPE) || Type.equals(Boolean.class)) return (T) Boolean.FALSE;
        if (Type.equals(Float.TYPE) || Type.equals(Float.class)) return (T) Float.valueOf(0.0F);
        if (Type.equals(Double.TYPE) || Type.equals(Double.class)) return (T) Double.valueOf(0.0);
        if (Type.equals(Decimal.class)) return (T) Decimal.Zero.copy();

        // Class.forName runs at most once per class by this path in one thread, which forces
        // static initialization; its failures are ignored and the class is still recorded as
        // loaded. The check and the add are separate locked steps, so two threads can both call
        // forName, but the JVM initializes a class only once.
        boolean isLoaded;
        synchronized (loadedTypes) {
            isLoaded = loadedTypes.contains(Type);
        }
        if(!isLoaded) {
            try { Class.forName(Type.getName());
            } catch (Exception ignored) { }
            synchronized (loadedTypes) {
                loadedTypes.add(Type);
            }
        }
        try {
            // A registered factory always wins over reflection, and a factory registered with null
            // is treated as absent.
            final ObjectFactory factory = getCachedFactory(Type);
            if (factory != null) {
                return (T) factory.create();
            }
            Constructor<T> c = getCachedConstructor(Type);
            if (c == null) {
                // getDeclaredConstructor finds non-public constructors too, but needs a
                // no-argument one; if none exists the exception it throws is wrapped below.
                c = Type.getDeclaredConstructor();
                if (c != null) {
                    cacheConstructor(Type, c);
                }
            }
            if (c == null) {
                return Type.newInstance();
            }
            // A single lock serializes accessibility changes, because the Constructor object is
            // shared through the cache; otherwise one thread could reset the flag while another is
            // still calling newInstance.
            synchronized(instantiationLock) {
                if (!c.isAccessible()) {
                    c.setAccessible(true);
                    try {
                        return c.newInstance();
                    }
                    finally {
                        c.setAccessible(false);
                    }
                }
                else
                    return c.newInstance();
            }
        }
        catch (Exception ex) {
            // Checked reflection failures and the exceptions a constructor throws all reach the
            // caller wrapped in RuntimeException.
            throw new RuntimeException(ex);
        }
    }


    // The array is built through ArrayBase from the type info, then unwrapped and cast through
    // Object[] to T[].
    public static <T> T[] newArray(Class<T> Type, int length) {

        return (T[])(Object[])ArrayBase.getArray(ArrayBase.newInstance(getTypeInfo(Type),length));
    }


    // This set holds the classes that defaultValueOf or newInstanceOf have already passed to
    // Class.forName; it is only read or changed while synchronized on itself.
    private static final HashSet<Class<?>> loadedTypes = new HashSet<Class<?>>();
    // This map holds the no-argument constructors found for each class and is shared by both
    // instantiation paths. Entries are never removed.
    private static final HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();
    // This map holds the factories from registerFactory, which are consulted before any cached or
    // looked-up constructor.
    private static final HashMap<Class, ObjectFactory> factoryCache = new HashMap<Class, ObjectFactory>();

    // Registering again for the same class replaces the earlier factory. Instances already created
    // are unaffected.
    public static <T> void registerFactory(Class<T> Type, ObjectFactory<T> factory) {
        synchronized (factoryCache) {
            factoryCache.put(Type, factory);
        }
    }


    // This mirrors defaultValueOf for primitives, boxes and Decimal. Other classes are created
    // only if they implement Instantiable, and then only through a public no-argument constructor;
    // any other class returns null.
    public static <T> Object newInstanceOf(Class<T> Type)
    {
        if (Type.equals(Byte.TYPE) || Type.equals(Byte.class)) return (byte)0;
        if (Type.equals(Short.TYPE) || Type.equals(Short.class)) return (short)0;
        if (Type.equals(Integer.TYPE) || Type.equals(Integer.class)) return (int)0;
        if (Type.equals(Long.TYPE) || Type.equals(Long.class)) return (long)0;
        if (Type.equals(Character.TYPE) || Type.equals(Character.class)) return (char)'\0';
        if (Type.equals(Boolean.TYPE) || Type.equals(Boolean.class)) return Boolean.FALSE;
        if (Type.equals(Float.TYPE) || Type.equals(Float.class)) return (float)0;
        if (Type.equals(Double.TYPE) || Type.equals(Double.class)) return (double)0;
        if (Type.equals(Decimal.class)) return Decimal.Zero.copy();

        if (Instantiable.class.isAssignableFrom(Type)) {
            boolean isLoaded;
            synchronized (loadedTypes) {
                isLoaded = loadedTypes.contains(Type);
            }
            if(!isLoaded) {
                try { Class.forName(Type.getName());
                } catch (Exception ignored) { }
                synchronized (loadedTypes) {
                    loadedTypes.add(Type);
                }
            }
            try {
                final ObjectFactory factory = getCachedFactory(Type);
                if (factory != null) {
                    return factory.create();
                }
                Constructor<T> c = getCachedConstructor(Type);
                if (c == null) {
                    // getConstructor finds public constructors only, unlike the
                    // getDeclaredConstructor lookup in defaultValueOf. A constructor cached by
                    // either path is reused by both, since they share one map.
                    c = Type.getConstructor();
                    if (c != null) {
                        cacheConstructor(Type, c);
                    }
                }
                synchronized(instantiationLock) {
                    if (!c.isAccessible()) {
                        c.setAccessible(true);
                        try {
                            return c.newInstance();
                        }
                        finally {
                            c.setAccessible(false);
                        }
                    }
                    else
                        return c.newInstance();
                }
            }
            catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        // This is reached only for classes that are neither listed above nor Instantiable.
        return null;
    }


    // guards toggling constructor accessibility around instantiation
    private final static Object instantiationLock = new Object();


    // This returns value2 whenever value1 is null, even if value2 is null too.
    public static <T> T firstNonNull(T value1, T value2) {
        return value1 != null ? value1 : value2;
    }


    // Access to the HashMap is locked because it is not thread-safe and is shared by concurrent
    // instantiations.
    private static <T> Constructor<T> getCachedConstructor(Class<T> Type) {
        synchronized (constructorCache) {
            return (Constructor<T>)constructorCache.get(Type);
        }
    }


    private static <T> void cacheConstructor(Class<T> Type, Constructor<T> c) {
        synchronized (constructorCache) {
            constructorCache.put(Type, c);
        }
    }


    // This returns null both when no factory was registered and when null was registered; callers
    // treat either case as no factory.
    private static ObjectFactory getCachedFactory(Class<?> Type) {
        synchronized (factoryCache) {
            return factoryCache.get(Type);
        }
    }
}
