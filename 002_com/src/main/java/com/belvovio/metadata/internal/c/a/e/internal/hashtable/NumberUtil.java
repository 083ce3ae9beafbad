package com.belvovio.metadata.internal.c.a.e.internal.hashtable;

import com.belvovio.metadata.internal.mime.base.runtime.internal.primitives.Decimal;
import com.belvovio.metadata.internal.mime.base.runtime.internal.primitives.DoubleParser;
import com.belvovio.metadata.internal.mime.base.runtime.internal.primitives.FloatChecks;
import com.belvovio.metadata.internal.mime.base.runtime.internal.primitives.TypeSpec;
import com.belvovio.metadata.internal.mime.base.runtime.internal.primitives.UnsignedInt64;
import com.belvovio.metadata.internal.mime.base.runtime.internal.types.TypeMatcher;
import com.belvovio.metadata.internal.c.a.e.internal.reflection.TypeRefCache;
import com.belvovio.metadata.internal.mime.base.runtime.system.exceptions.UnsupportedTypeException;
import com.belvovio.metadata.internal.mime.base.runtime.system.exceptions.NullValueException;
import com.belvovio.metadata.internal.mime.base.runtime.system.Disposable;
import com.belvovio.metadata.internal.mime.base.runtime.system.ObjectBase;
import com.belvovio.metadata.internal.mime.base.runtime.system.SystemArray;
import com.belvovio.metadata.internal.mime.base.runtime.system.CloneableObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class NumberUtil {
    private static final HashSet<Class<?>> loadedTypes = new HashSet();
    private static final HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap();
    private static final HashMap<Class, ObjectFactory> factoryCache = new HashMap();

    public static <T> T cast(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == null) {
            throw new IllegalStateException("type can't be null");
        } else if (type == SystemArray.class) {
            return (T) asArrayWrapper(value);
        } else {
            if (type.isArray()) {
                return (T) castArray(value, type);
            } else {
                if (!type.isPrimitive() && TypeMatcher.toPrimitive(type) == null) {
                    return type.isInstance(value) ? (T) value : null;
                }
                throw new IllegalStateException("reference type or nullable type required");
            }
        }
    }

    private static SystemArray asArrayWrapper(Object value) {
        if (SystemArray.class.isInstance(value)) {
            return (SystemArray) value;
        }
        if (value.getClass().isArray()) {
            return SystemArray.wrap(value);
        }
        return null;
    }

    private static boolean isArrayWrapper(Object value) {
        return SystemArray.class.isInstance(value) || value.getClass().isArray();
    }

    private static Object castArray(Object value, Class type) {
        if (SystemArray.class.isInstance(value)) {
            value = SystemArray.unwrap((SystemArray) value);
        }
        if (value.getClass().isArray() && type.isInstance(value)) {
            return value;
        }
        return null;
    }

    private static boolean isArrayOf(Object value, Class type) {
        if (SystemArray.class.isInstance(value)) {
            value = SystemArray.unwrap((SystemArray) value);
        }

        return value.getClass().isArray() && type.isInstance(value);
    }

    public static <T> boolean isInstanceOf(Object value, Class<T> type) {
        if (value == null) {
            return false;
        } else if (type == null) {
            throw new IllegalStateException("type can't be null");
        } else if (type == SystemArray.class) {
            return isArrayWrapper(value);
        } else {
            if (type.isArray()) {
                return isArrayOf(value, type);
            }
            return (type.isPrimitive() ? TypeMatcher.toBoxed(type) : type).isInstance(value);
        }
    }

    public static boolean isIterator(Iterator iterator, Class<Disposable> type) {
        return type.isInstance(iterator);
    }

    public static <T> T convertTo(Object value, Class<T> type) {
        if (value == null) {
            if (getTypeInfo(type).isValueType()) {
                throw new IllegalStateException("Value type object can't be null");
            }
            return null;
        }
        if (type == null) {
            throw new IllegalStateException("type can't be null");
        }
        if (type.equals(SystemArray.class) && value.getClass().isArray()) {
            return (T) SystemArray.wrap(value);
        }
        if (type.isArray() && (value instanceof SystemArray)) {
            return (T) SystemArray.unwrap((SystemArray) value);
        }
        return (T) value;
    }

    public static byte toByte(Object value, int kind) {
        switch (kind) {
            case 6 /* UnsignedByte */:
                return ((Byte) value).byteValue();
            case 5 /* SignedByte */:
                return ((Byte) value).byteValue();
            case 4 /* Char */:
                return (byte) (((Character) value).charValue() & 255);
            case 7 /* Int16 */:
                return ((Short) value).byteValue();
            case 8 /* UInt16 */:
                return (byte) (((Integer) value).intValue() & 255);
            case 9 /* Int32 */:
                return ((Integer) value).byteValue();
            case 10 /* UInt32 */:
                return (byte) ((int) (255 & ((Long) value).longValue()));
            case 11 /* Int64 */:
                return ((Long) value).byteValue();
            case 12 /* UInt64 */:
                return ((Long) value).byteValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isInfinity(floatValue) || FloatChecks.isNaN(floatValue)) {
                    return (byte) 0;
                } else if (floatValue > 2.14748365E9f) {
                    return (byte) 0;
                } else {
                    return (byte) ((int) (255 & ((long) floatValue)));
                }
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isNaN(doubleValue) || DoubleParser.isInfinity(doubleValue)) {
                    return (byte) 0;
                } else if (doubleValue >= 9.223372036854776E18d) {
                    return (byte) 0;
                } else {
                    return (byte) ((int) (255 & Double.valueOf(doubleValue).longValue()));
                }
            case 15 /* Decimal */:
                return Decimal.toByte(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static short toShort(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return (short) (((Character) value).charValue() & '\uffff');
            case 5 /* SignedByte */:
                return ((Byte) value).shortValue();
            case 6 /* UnsignedByte */:
                return (short) (((Byte) value).byteValue() & 255);
            case 7 /* Int16 */:
                return ((Short) value).shortValue();
            case 8 /* UInt16 */:
                return (short) (((Integer) value).intValue() & 65535);
            case 9 /* Int32 */:
                return ((Integer) value).shortValue();
            case 10 /* UInt32 */:
                return (short) ((int) (65535 & ((Long) value).longValue()));
            case 11 /* Int64 */:
                return ((Long) value).shortValue();
            case 12 /* UInt64 */:
                return ((Long) value).shortValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isInfinity(floatValue) || FloatChecks.isNaN(floatValue)) {
                    return (short) 0;
                } else if (floatValue > 2.14748365E9f) {
                    return (short) 0;
                } else {
                    return (short) ((int) (65535 & ((long) floatValue)));
                }
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isNaN(doubleValue) || DoubleParser.isInfinity(doubleValue)) {
                    return (short) 0;
                } else if (doubleValue > 2.147483647E9d) {
                    return (short) 0;
                } else {
                    return (short) ((int) doubleValue);
                }
            case 15 /* Decimal */:
                return Decimal.toInt16(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static int toCharCode(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return ((Character) value).charValue();
            case 5 /* SignedByte */:
                return 65535 & ((Byte) value).intValue();
            case 6 /* UnsignedByte */:
                return ((Byte) value).byteValue() & 255;
            case 7 /* Int16 */:
                return ((Short) value).shortValue() & 65535;
            case 8 /* UInt16 */:
                return 65535 & ((Integer) value).intValue();
            case 9 /* Int32 */:
                return 65535 & ((Integer) value).intValue();
            case 10 /* UInt32 */:
                return 65535 & ((Long) value).intValue();
            case 11 /* Int64 */:
                return 65535 & ((Long) value).intValue();
            case 12 /* UInt64 */:
                return 65535 & ((Long) value).intValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isInfinity(floatValue) || FloatChecks.isNaN(floatValue)) {
                    return 0;
                } else if (floatValue > 2.14748365E9f) {
                    return 0;
                } else {
                    return 65535 & ((int) ((long) floatValue));
                }
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isNaN(doubleValue) || DoubleParser.isInfinity(doubleValue)) {
                    return 0;
                } else if (doubleValue >= 9.223372036854776E18d) {
                    return 0;
                } else {
                    return 65535 & ((int) ((long) doubleValue));
                }
            case 15 /* Decimal */:
                return Decimal.toChar(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static int toInt(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return ((Character) value).charValue();
            case 5 /* SignedByte */:
                return ((Byte) value).intValue();
            case 6 /* UnsignedByte */:
                return ((Byte) value).byteValue() & 255;
            case 7 /* Int16 */:
                return ((Short) value).intValue();
            case 8 /* UInt16 */:
                return ((Integer) value).intValue() & 65535;
            case 9 /* Int32 */:
                return ((Integer) value).intValue();
            case 10 /* UInt32 */:
                return (int) (4294967295L & ((Long) value).longValue());
            case 11 /* Int64 */:
                return ((Long) value).intValue();
            case 12 /* UInt64 */:
                return ((Long) value).intValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isInfinity(floatValue) || FloatChecks.isNaN(floatValue)) {
                    return Integer.MIN_VALUE;
                }
                Double truncated = floatValue > 0.0f ? Math.floor(floatValue) : Math.ceil(floatValue);
                if (!(truncated >= -2.147483647E9d && truncated <= 2.147483647E9d)) {
                    return Integer.MIN_VALUE;
                }
                return truncated.intValue();
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isInfinity(doubleValue) || DoubleParser.isNaN(doubleValue)) {
                    return Integer.MIN_VALUE;
                }
                Double truncated2 = doubleValue > 0.0d ? Math.floor(doubleValue) : Math.ceil(doubleValue);
                if (!(truncated2 >= -2.147483647E9d && truncated2 <= 2.147483647E9d)) {
                    return Integer.MIN_VALUE;
                }
                return truncated2.intValue();
            case 15 /* Decimal */:
                return Decimal.toInt32(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static long toUInt32(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return (long) ((Character) value).charValue();
            case 5 /* SignedByte */:
                return 4294967295L & ((Byte) value).longValue();
            case 6 /* UnsignedByte */:
                return (long) (((Byte) value).byteValue() & 255);
            case 7 /* Int16 */:
                return 4294967295L & ((Short) value).longValue();
            case 8 /* UInt16 */:
                return 4294967295L & ((Integer) value).longValue();
            case 9 /* Int32 */:
                return 4294967295L & ((Integer) value).longValue();
            case 10 /* UInt32 */:
                return 4294967295L & ((Long) value).longValue();
            case 11 /* Int64 */:
                return 4294967295L & ((Long) value).longValue();
            case 12 /* UInt64 */:
                return 4294967295L & ((Long) value).longValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isInfinity(floatValue) || FloatChecks.isNaN(floatValue)) {
                    return 0;
                }
                Double truncated = floatValue > 0.0f ? Math.floor(floatValue) : Math.ceil(floatValue);
                if (!(truncated >= -4.294967295E9d && truncated <= 4.294967295E9d)) {
                    return 0;
                }
                return 4294967295L & truncated.longValue();
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isNaN(doubleValue) || DoubleParser.isInfinity(doubleValue)) {
                    return 0;
                } else if (doubleValue >= 9.223372036854776E18d) {
                    return 0;
                } else {
                    return 4294967295L & ((long) doubleValue);
                }
            case 15 /* Decimal */:
                return 4294967295L & Decimal.toUInt32(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static long toInt64(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return (long) ((Character) value).charValue();
            case 5 /* SignedByte */:
                return ((Byte) value).longValue();
            case 6 /* UnsignedByte */:
                return (long) (((Byte) value).byteValue() & 255);
            case 7 /* Int16 */:
                return ((Short) value).longValue();
            case 8 /* UInt16 */:
                return (long) (((Integer) value).intValue() & 65535);
            case 9 /* Int32 */:
                return ((Integer) value).longValue();
            case 10 /* UInt32 */:
                return 4294967295L & ((Long) value).longValue();
            case 11 /* Int64 */:
                return ((Long) value).longValue();
            case 12 /* UInt64 */:
                return ((Long) value).longValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isInfinity(floatValue) || FloatChecks.isNaN(floatValue)) {
                    return Long.MIN_VALUE;
                }
                Double truncated = floatValue > 0.0f ? Math.floor(floatValue) : Math.ceil(floatValue);
                if (!(truncated >= -9.223372036854776E18d && truncated < 9.223372036854776E18d)) {
                    return Long.MIN_VALUE;
                }
                return truncated.longValue();
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isInfinity(doubleValue) || DoubleParser.isNaN(doubleValue)) {
                    return Long.MIN_VALUE;
                }
                Double truncated2 = doubleValue > 0.0d ? Math.floor(doubleValue) : Math.ceil(doubleValue);
                if (!(truncated2 > -9.223372036854776E18d && truncated2 < 9.223372036854776E18d)) {
                    return Long.MIN_VALUE;
                }
                return truncated2.longValue();
            case 15 /* Decimal */:
                return Decimal.toInt64(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static long toInt64Saturated(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return (long) ((Character) value).charValue();
            case 5 /* SignedByte */:
                return ((Byte) value).longValue();
            case 6 /* UnsignedByte */:
                return (long) (((Byte) value).byteValue() & 255);
            case 7 /* Int16 */:
                return ((Short) value).longValue();
            case 8 /* UInt16 */:
                return ((Integer) value).longValue();
            case 9 /* Int32 */:
                return ((Integer) value).longValue();
            case 10 /* UInt32 */:
                return ((Long) value).longValue();
            case 11 /* Int64 */:
                return ((Long) value).longValue();
            case 12 /* UInt64 */:
                return ((Long) value).longValue();
            case 13 /* Single */:
                float floatValue = ((Float) value).floatValue();
                if (FloatChecks.isPositiveInfinity(floatValue)) {
                    return 0;
                }
                if (FloatChecks.isNaN(floatValue) || FloatChecks.isNegativeInfinity(floatValue)) {
                    return Long.MIN_VALUE;
                }
                Double truncated = floatValue > 0.0f ? Math.floor(floatValue) : Math.ceil(floatValue);
                if (truncated.compareTo(-9.223372036854776E18d) <= 0) {
                    return Long.MIN_VALUE;
                }
                if (truncated.doubleValue() == 9.223372036854776E18d) {
                    return Long.MIN_VALUE;
                }
                if (truncated.compareTo(9.223372036854776E18d) > 0) {
                    return 0;
                }
                return truncated.longValue();
            case 14 /* Double */:
                double doubleValue = ((Double) value).doubleValue();
                if (DoubleParser.isPositiveInfinity(doubleValue)) {
                    return 0;
                }
                if (DoubleParser.isNaN(doubleValue) || DoubleParser.isNegativeInfinity(doubleValue)) {
                    return Long.MIN_VALUE;
                }
                Double truncated2 = doubleValue > 0.0d ? Math.floor(doubleValue) : Math.ceil(doubleValue);
                if (truncated2.compareTo(-9.223372036854776E18d) <= 0) {
                    return Long.MIN_VALUE;
                }
                if (truncated2.doubleValue() == 9.223372036854776E18d) {
                    return Long.MIN_VALUE;
                }
                if (truncated2.compareTo(9.223372036854776E18d) > 0) {
                    return 0;
                }
                return truncated2.longValue();
            case 15 /* Decimal */:
                return Decimal.toUInt64(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static float toFloat(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return (float) ((Character) value).charValue();
            case 5 /* SignedByte */:
                return ((Byte) value).floatValue();
            case 6 /* UnsignedByte */:
                return (float) (((Byte) value).byteValue() & 255);
            case 7 /* Int16 */:
                return ((Short) value).floatValue();
            case 8 /* UInt16 */:
                return (float) (((Integer) value).intValue() & 65535);
            case 9 /* Int32 */:
                return ((Integer) value).floatValue();
            case 10 /* UInt32 */:
                return (float) (4294967295L & ((Long) value).longValue());
            case 11 /* Int64 */:
                return ((Long) value).floatValue();
            case 12 /* UInt64 */:
                return new UnsignedInt64(((Long) value).longValue()).floatValue();
            case 13 /* Single */:
                return ((Float) value).floatValue();
            case 14 /* Double */:
                return ((Double) value).floatValue();
            case 15 /* Decimal */:
                return Decimal.toSingle(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static double toDouble(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return (double) ((Character) value).charValue();
            case 5 /* SignedByte */:
                return ((Byte) value).doubleValue();
            case 6 /* UnsignedByte */:
                return (double) (((Byte) value).byteValue() & 255);
            case 7 /* Int16 */:
                return ((Short) value).doubleValue();
            case 8 /* UInt16 */:
                return (double) (((Integer) value).intValue() & 65535);
            case 9 /* Int32 */:
                return ((Integer) value).doubleValue();
            case 10 /* UInt32 */:
                return (double) (4294967295L & ((Long) value).longValue());
            case 11 /* Int64 */:
                return ((Long) value).doubleValue();
            case 12 /* UInt64 */:
                return new UnsignedInt64(((Long) value).longValue()).doubleValue();
            case 13 /* Single */:
                return ((Float) value).doubleValue();
            case 14 /* Double */:
                return ((Double) value).doubleValue();
            case 15 /* Decimal */:
                return Decimal.toDouble(((Decimal) value).copy());
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static Decimal toWrapper(Object value, int kind) {
        switch (kind) {
            case 4 /* Char */:
                return Decimal.fromChar((Character) value);
            case 5 /* SignedByte */:
                return Decimal.fromSByte((Byte) value);
            case 6 /* UnsignedByte */:
                return Decimal.fromByte((Byte) value);
            case 7 /* Int16 */:
                return Decimal.fromInt16((Short) value);
            case 8 /* UInt16 */:
                return Decimal.fromUInt16((Integer) value);
            case 9 /* Int32 */:
                return Decimal.fromInt32((Integer) value);
            case 10 /* UInt32 */:
                return Decimal.fromUInt32((Long) value);
            case 11 /* Int64 */:
                return Decimal.fromInt64((Long) value);
            case 12 /* UInt64 */:
                return Decimal.fromUInt64((Long) value);
            case 13 /* Single */:
                return Decimal.fromSingle((Float) value);
            case 14 /* Double */:
                return Decimal.fromDouble((Double) value);
            case 15 /* Decimal */:
                return ((Decimal) value).copy();
            default:
                throw new UnsupportedTypeException();
        }
    }

    public static Object cloneIfCloneable(Object source) {
        if (source instanceof CloneableObject) {
            return ((CloneableObject) source).Clone();
        }
        return source;
    }

    public static Character boxChar(char value) {
        return Character.valueOf(value);
    }

    public static Byte boxByte(byte value) {
        return Byte.valueOf(value);
    }

    public static Integer boxInt(int value) {
        return Integer.valueOf(value);
    }

    public static Long boxLong(long value) {
        return Long.valueOf(value);
    }

    public static Float boxFloat(float value) {
        return Float.valueOf(value);
    }

    public static <T> T requireNonNull(Object value, Class<T> type) {
        if (value == null) {
            throw new NullValueException();
        }
        return (T) value;
    }

    public static TypeSpec getTypeInfo(Class<?> type) {
        return TypeRefCache.forType(type);
    }


    public static <T> Object newDefaultValue(Class<T> type) {
        if (type.equals(Byte.TYPE) || type.equals(Byte.class)) {
            return (byte) 0;
        } else if (type.equals(Short.TYPE) || type.equals(Short.class)) {
            return (short) 0;
        } else if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
            return 0;
        } else if (type.equals(Long.TYPE) || type.equals(Long.class)) {
            return 0L;
        } else if (type.equals(Character.TYPE) || type.equals(Character.class)) {
            return '\u0000';
        } else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
            return false;
        } else if (type.equals(Float.TYPE) || type.equals(Float.class)) {
            return 0.0f;
        } else if (type.equals(Double.TYPE) || type.equals(Double.class)) {
            return 0.0d;
        } else if (type.equals(Decimal.class)) {
            return Decimal.ZERO.copy();
        } else if (ObjectBase.class.isAssignableFrom(type)) {
            boolean typeLoaded = false;
            synchronized (loadedTypes) {
                typeLoaded = loadedTypes.contains(type);
            }
            if (!typeLoaded) {
                try {
                    Class.forName(type.getName());
                } catch (Exception ignored) {
                }
                synchronized (loadedTypes) {
                    loadedTypes.add(type);
                }
            }
            try {
                ObjectFactory cachedFactory = getCachedFactory(type);
                if (cachedFactory != null) {
                    return cachedFactory.create();
                }
                Constructor cachedConstructor = getCachedConstructor(type);
                if (cachedConstructor == null) {
                    cachedConstructor = type.getConstructor(new Class[0]);
                    if (cachedConstructor != null) {
                        cacheConstructor(type, cachedConstructor);
                    }
                }
                if (cachedConstructor != null) {
                    return cachedConstructor.newInstance(new Object[0]);
                }
                return type.newInstance();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            return null;
        }
    }

    public static <T> T coalesce(T value0, T value1) {
        return value0 != null ? value0 : value1;
    }

    private static <T> Constructor<T> getCachedConstructor(Class<T> forClass) {
        Constructor<T> tConstructor;
        synchronized (constructorCache) {
            tConstructor = (Constructor<T>) constructorCache.get(forClass);
        }
        return tConstructor;
    }

    private static <T> void cacheConstructor(Class<T> forClass, Constructor<T> constructor) {
        synchronized (constructorCache) {
            constructorCache.put(forClass, constructor);
        }
    }

    private static ObjectFactory getCachedFactory(Class<?> forClass) {
        ObjectFactory factory;
        synchronized (factoryCache) {
            factory = factoryCache.get(forClass);
        }
        return factory;
    }

    public static <T> void registerFactory(Class<T> forClass, ObjectFactory<T> factory) {
        synchronized (factoryCache) {
            factoryCache.put(forClass, factory);
        }
    }
}
