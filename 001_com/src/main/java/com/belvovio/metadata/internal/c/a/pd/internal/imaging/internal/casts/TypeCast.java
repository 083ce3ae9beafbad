/*
 * Provides static helpers for runtime type checks and casts, for converting a boxed number to
 * another numeric type chosen by an integer type code, and for creating default values and
 * instances by reflection. Each converter casts its argument to the wrapper class that the type
 * code implies, so a mismatched pair fails with ClassCastException. NaN, infinite or out-of-range
 * floating inputs return 0, '\0' or a MIN_VALUE sentinel instead of throwing. Instance creation
 * shares three static caches, each locked on itself, and a factory added through registerFactory
 * takes precedence over reflective construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.UnsignedLong;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.TypeCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.MethodSignatures;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Performs a specific cast operation.
 *
 */
@SuppressWarnings("unchecked")
public final class TypeCast {
    /**
     * Only CloneableObject instances are duplicated, through their own Clone; any other object,
     * null included, comes back as the same reference.
     */
    public static Object clone(Object obj){
        if (obj instanceof CloneableObject){
            return ((CloneableObject)obj).Clone();
        }
        return obj;
    }

    /**
     * Each of these relies on autoboxing, which goes through the wrapper's valueOf, so small
     * values may come back as shared cached instances.
     */
    public static Boolean boxBoolean(boolean value) { return value; }
    public static Character boxChar(char value) { return value; }
    public static Byte boxByte(byte value) { return value; }
    public static Short boxShort(short value) { return value; }
    public static Integer boxInt(int value) { return value; }
    public static Long boxLong(long value) { return value; }
    public static Float boxFloat(float value) { return value; }
    public static Double boxDouble(double value) { return value; }

    /**
     * Holds classes already passed through Class.forName by the creation methods, so each class is
     * loaded and initialised at most once here; guarded by locking on the set itself.
     */
    private static final HashSet<Class<?>> knownClasses = new HashSet<Class<?>>();
    /**
     * Maps a class to the no-argument constructor found for it by reflection, so later creations
     * skip the lookup; every read and write locks on this map.
     */
    private static final HashMap<Class<?>,Constructor<?>> constructorCache = new HashMap<Class<?>,Constructor<?>>();
    /**
     * Maps a class to the factory registered for it; the creation methods ask this cache before
     * any constructor, and it is locked on itself.
     */
    private static final HashMap<Class, Factory> factoryCache = new HashMap<Class, Factory>();

    /**
	 * Tries to cast the target object using a specific type.
	 *
	 * @param obj  The object to cast.
	 * @param type A specific type.
	 * @return A target object or <i>null</i> if the object cannot be cast to a specific type.
	 */
    public static <T> T tryCast(Object obj, Class<T> type) {
    	// A null object returns null before the type is checked, so tryCast(null, null) returns
    	// null rather than throwing.
    	if (obj == null) return null;
		if (type == null) throw new IllegalStateException("type can't be null");

		// A SystemArray target accepts either an existing wrapper or a raw Java array, which is
		// wrapped; anything else gives null.
		if (type == SystemArray.class)
			return (T)TypeCast.asArrayWrapper(obj);

		// Java array targets are matched after any SystemArray wrapper is unwrapped, so a wrapped
		// int[] still casts to int[].class.
		if (type.isArray())
			return (T) castArray(obj, type);

		// Only plain reference types reach the instance test; a primitive, or a type for which
		// MethodSignatures reports a nullable value type, falls through to the exception below.
		if (!type.isPrimitive() && MethodSignatures.getNullableValueType(type) == null)
			return type.isInstance(obj) ? (T)obj : null;

		throw new IllegalStateException("reference type or nullable type required");
    }

    /**
     * Returns the argument itself when it is already a wrapper, a new wrapper around a raw array,
     * and null for non-array objects.
     */
    private static SystemArray asArrayWrapper(Object obj) {
		if (obj instanceof SystemArray) {
			return (SystemArray) obj;
		}

		if (obj.getClass().isArray()) {
			return SystemArray.wrap(obj);
		}

		return null;
	}
    
    /**
     * Treats both a SystemArray wrapper and a raw Java array as array-like; obj must be non-null,
     * which isInstanceOf checks first.
     */
    private static boolean isArrayLike(Object obj) {
    	return obj instanceof SystemArray || obj.getClass().isArray();
    }

    /**
     * Unwraps a SystemArray first, then returns the raw array only if it is an instance of the
     * requested array class, otherwise null.
     */
    private static Object castArray(Object obj, Class type) {
    	if (obj instanceof SystemArray) {
			obj = SystemArray.unwrap((SystemArray)obj);
		}

		if (obj.getClass().isArray() && type.isInstance(obj)) {
			return obj;
		}

		return null;
	}

    /**
     * Same test as castArray but yields a boolean; for example a wrapped String[] tested against
     * Object[].class is true, since Java array types are covariant.
     */
    private static boolean isArrayOf(Object obj, Class type) {
    	if (obj instanceof SystemArray) {
			obj = SystemArray.unwrap((SystemArray) obj);
		}

		return obj.getClass().isArray() && type.isInstance(obj);
	}

	/**
	 * Determines whether a specific object can be imPlicitly cast to a specified type.
	 *
	 * @param obj  The object.
	 * @param type The type.
	 * @return True - if a specified type instance and an input object can be imPlicitly cast; otherwise False.
	 */
	public static <T> boolean isInstanceOf(Object obj, Class<T> type) {
		// Null is never an instance of anything here, and this check comes before the null-type
		// check.
		if (obj == null) return false;
		if (type == null) throw new IllegalStateException("type can't be null");

		if (type == SystemArray.class)
			return isArrayLike(obj);

		// An array type matches the raw array or the raw array inside a SystemArray wrapper.
		if (type.isArray())
			return isArrayOf(obj, type);

		// A primitive type is swapped for the class MethodSignatures.toBoxedClass returns, so a
		// boxed value can satisfy a primitive type.
		return (type.isPrimitive() ? MethodSignatures.toBoxedClass(type) : type).isInstance(obj);
	}
	
	/**
	 * Determines whether a specific object can be imPlicitly cast to a specified type.
	 *
	 * @param enumerator  The system enumerator.
	 * @param type iEnumerator type.
	 * @return True - if a specified iEnumerator type instance and an input object can be imPlicitly cast; otherwise False.
	 */
	public static boolean isEnumeratorOf(Iterator enumerator, Class<Disposable> type) {
		// A plain instance test of the iterator against the given class; a null iterator yields
		// false.
		return type.isInstance(enumerator);
	}
    
    /**
     * Get array element size in bytes.
     *
     * @param elementTypeCode
     * The array element TypeCode.
     * @return
     *  The array element size.
     */
    public static byte getElementSize(int elementTypeCode)
    {
        // Maps the numeric type code to a size in bytes; the comment beside each case names the
        // element type it stands for.
        switch (elementTypeCode)
        {
            case 3: // Boolean
                return 1;
            case 4: // Char
                return 2;
            case 5: // SByte
                return 1;
            case 6: // Byte
                return 1;
            case 7: // Int16
                return 2;
            case 8: // UInt16
                return 4;
            case 9: // Int32
                return 4;
            case 10: // UInt32
                return 8;
            case 11: // Int64
                return 8;
            case 12: // UInt64
                return 8;
            case 13: // Single
                return 4;
            case 14: // Double
                return 8;
        }

        // Any code outside 3 to 14, including 15, fails here instead of returning a size.
        throw new NotImplementedException();
    }
  
    /**
     * Validates the type and value of object.
     *
     * @param obj
     *Object.
     * @param type
     *Type.
     * @return A validated Object.
     */
    public static <T> T toTypedObject(Object obj, Class<T> type) {
        // A null object is allowed only when the type's descriptor does not report a value type;
        // for those it is rejected.
        if (obj == null)
        {
            if (TypeCast.<T>getTypeDescriptor(type).isValueType())
                throw new IllegalStateException("Value type object can't be null");

            return null;
        }

        if (type == null)
            throw new IllegalStateException("type can't be null");

		// Converts between the two array forms: a raw array is wrapped when SystemArray is asked
		// for, and a wrapper is unwrapped when a Java array type is asked for.
		if (type.equals(SystemArray.class) && obj.getClass().isArray()) {
			return (T)SystemArray.wrap(obj);
		}

		if (type.isArray() && obj instanceof SystemArray) {
			return (T)SystemArray.unwrap((SystemArray) obj);
		}
        
		// Other objects pass through unchanged under an unchecked cast, so a wrong type surfaces
		// only where the caller uses the result.
		return (T)obj;
    }

    /**
     * NaN, infinities and values above 2.1474836E09 give 0; otherwise the value is truncated
     * toward zero and its low 8 bits kept, so 300.7f gives 44 and -300.5f gives -44.
     */
    public static byte floatToByte(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src > 2.1474836E09F))
    		return (byte)(int)src;
    	return 0;
    }

    /**
     * Same rule as floatToByte for doubles: 1000.0 truncates to 1000, whose low byte is -24.
     */
    public static byte doubleToByte(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src > 2.147483647E09))
    		return (byte)(int)src;
    	return 0;
    }

    // Type codes: 4 char, 5 signed byte, 6 byte, 7 short, 8 unsigned short, 9 int, 10 unsigned int,
    // 11 long, 12 unsigned long, 13 float, 14 double, 15 Number.
    public static byte toByte(Object obj, int typeCode) {
    	// Codes other than those listed in the comment above throw InvalidCastException; obj must
    	// be the wrapper class the code implies.
    	switch (typeCode) {
			case 4: return (byte)((Character)obj).charValue();
			case 5:
			case 6: return (Byte)obj;
			case 7: return ((Short)obj).byteValue();
			// Code 8 stores an unsigned 16-bit value in an Integer; masking to 16 bits and then
			// narrowing keeps the low byte, so 0x1234 gives 0x34.
			case 8: return (byte)(((Integer)obj).intValue() & 0xffff);
			case 9: return ((Integer)obj).byteValue();
			// Code 10 stores an unsigned 32-bit value in a Long; 511 gives the byte -1 after
			// narrowing.
			case 10: return (byte)(int)((Long)obj & 0xffffffffL);
			case 11: return ((Long)obj).byteValue();
			case 12: return ((Long)obj).byteValue();
			// Finite floats not above 2.1474836E09 are truncated to long and masked to the low
			// byte; 300.7f gives 44, and anything else gives 0.
			case 13: {
				float floatValue = (Float)obj;
				if (floatValue == floatValue && floatValue != Float.POSITIVE_INFINITY
						&& floatValue != Float.NEGATIVE_INFINITY && !(floatValue > 2.1474836E09F))
					return (byte)(int)((long)floatValue & 0xffL);
				return 0;
			}
			// Doubles use the same upper bound but narrow through int directly; 1000.9 gives -24.
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY && !(doubleValue > 2.147483647E09))
					return (byte)(int)doubleValue;
				return 0;
			}
			// Code 15 delegates to Number, handing it the result of copy() on the argument.
			case 15: return Number.toSignedByte(((Number)obj).copy());
			default: throw new InvalidCastException();
		}
    }

    /**
     * NaN, infinities and values above 2.1474836E09 give 0; other values are truncated toward zero
     * and narrowed to a byte, so 258.0f gives 2.
     */
    public static byte floatToByteMasked(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src > 2.1474836E09F))
    		return (byte)(int)src;
    	return 0;
    }

    /**
     * Same rule for doubles: 255.5 truncates to 255 and narrows to -1.
     */
    public static byte doubleToByteMasked(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src > 2.147483647E09))
    		return (byte)(int)src;
    	return 0;
    }

    public static byte toByteMasked(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return (byte)((Character)obj).charValue();
			case 5:
			case 6: return (Byte)obj;
			case 7: return ((Short)obj).byteValue();
			// For code 8 the mask keeps only the low byte before narrowing, so 0x1234 gives 0x34.
			case 8: return (byte)(((Integer)obj).intValue() & 0xff);
			case 9: return ((Integer)obj).byteValue();
			// Code 10 masks the Long to its low byte before narrowing; 0x1FF gives -1.
			case 10: return (byte)(int)((Long)obj & 0xffL);
			case 11: return ((Long)obj).byteValue();
			case 12: return ((Long)obj).byteValue();
			case 13: {
				float floatValue = (Float)obj;
				if (floatValue == floatValue && floatValue != Float.POSITIVE_INFINITY
						&& floatValue != Float.NEGATIVE_INFINITY && !(floatValue > 2.1474836E09F))
					return (byte)(int)((long)floatValue & 0xffL);
				return 0;
			}
			// Only NaN, infinities and values of 9.223372036854776E18 or more give 0 here; a value
			// such as 1000.0 goes through long and int and ends as -24.
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY && !(doubleValue >= 9.223372036854776E18))
					return (byte)(int)(long)doubleValue;
				return 0;
			}
			// Code 15 delegates the narrowing to Number.toByte.
			case 15: return Number.toByte((Number)obj);
			default: throw new InvalidCastException();
		}
    }

    /**
     * NaN, infinities and values above 2.1474836E09 give 0; otherwise truncated and narrowed to 16
     * bits, so 70000.0f gives 4464.
     */
    public static short floatToShort(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src > 2.1474836E09F))
    		return (short)(int)src;
    	return 0;
    }

    /**
     * Same rule for doubles: -1.5 truncates to -1 and stays -1 as a short.
     */
    public static short doubleToShort(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src > 2.147483647E09))
    		return (short)(int)src;
    	return 0;
    }

    public static short toShort(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return (short)((Character)obj).charValue();
			case 5: return ((Byte)obj).shortValue();
			// Code 6 treats the stored byte as unsigned, so a Byte of -1 becomes 255, whereas code
			// 5 keeps -1.
			case 6: return (short)(((Byte)obj).byteValue() & 0xff);
			case 7: return (Short)obj;
			// For code 8 the value is masked to 16 bits, then narrowed; 65535 gives -1.
			case 8: return (short)(((Integer)obj).intValue() & 0xffff);
			case 9: return ((Integer)obj).shortValue();
			case 10: return (short)(int)((Long)obj & 0xffffL);
			case 11: return ((Long)obj).shortValue();
			case 12: return ((Long)obj).shortValue();
			// Finite floats not above 2.1474836E09 are truncated to long and masked to 16 bits;
			// 70000.0f gives 4464, and the rest give 0.
			case 13: {
				float floatValue = (Float)obj;
				if (floatValue == floatValue && floatValue != Float.POSITIVE_INFINITY
						&& floatValue != Float.NEGATIVE_INFINITY) {
					if (floatValue > 2.1474836E09F)
						return 0;
					return (short)(int)((long)floatValue & 0xffffL);
				}
				return 0;
			}
			// Doubles follow the same bound but narrow through int; 70000.9 gives 4464.
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY) {
					if (doubleValue > 2.147483647E09)
						return 0;
					return (short)(int)doubleValue;
				}
				return 0;
			}
			case 15: return Number.toShort((Number)obj);
			default: throw new InvalidCastException();
		}
    }

    /**
     * Values outside plus or minus 2.1474836E09, NaN and infinities give 0; others are truncated
     * and masked to 16 bits, so -1.0f gives 65535.
     */
    public static int floatToUInt16(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src < -2.1474836E09F)
    			&& !(src > 2.1474836E09F))
    		return (int)src & 0xffff;
    	return 0;
    }

    /**
     * Only the upper bound 9.223372036854776E18 is tested; the int conversion is masked to 16
     * bits, so -1.0 gives 65535 and 70000.5 gives 4464.
     */
    public static int doubleToUInt16(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src >= 9.223372036854776E18))
    		return (int)src & 0xffff;
    	return 0;
    }

    /**
     * The result is an int in 0 to 65535 for every integral code, because each such case masks
     * with 0xffff or 0xff.
     */
    public static int toUInt16(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return ((Character)obj).charValue();
			// A signed byte is sign-extended before masking, so -1 gives 65535, while code 6 masks
			// to 8 bits and gives 255.
			case 5: return ((Byte)obj).intValue() & 0xffff;
			case 6: return ((Byte)obj).byteValue() & 0xff;
			case 7: return ((Short)obj).shortValue() & 0xffff;
			case 8: return ((Integer)obj).intValue() & 0xffff;
			case 9: return ((Integer)obj).intValue() & 0xffff;
			case 10: return ((Long)obj).intValue() & 0xffff;
			case 11: return ((Long)obj).intValue() & 0xffff;
			case 12: return ((Long)obj).intValue() & 0xffff;
			// Finite floats not above 2.1474836E09 pass through longValue and a 16-bit mask; -1.0f
			// gives 65535.
			case 13: {
				float floatValue = (Float)obj;
				if (floatValue == floatValue && floatValue != Float.POSITIVE_INFINITY
						&& floatValue != Float.NEGATIVE_INFINITY && !(floatValue > 2.1474836E09F))
					return (int)(((Float)obj).longValue() & 0xffffL);
				return 0;
			}
			// Doubles below 9.223372036854776E18 take the same path; 65537.0 gives 1.
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY && !(doubleValue >= 9.223372036854776E18))
					return (int)(Double.valueOf(doubleValue).longValue() & 0xffffL);
				return 0;
			}
			case 15: return Number.toUInt16((Number)obj);
			default: throw new InvalidCastException();
		}
    }

    /**
     * Truncates toward zero inside plus or minus 2.1474836E09, so 3.9f gives 3 and -3.9f gives -3;
     * NaN, infinities and out-of-range values give Integer.MIN_VALUE.
     */
    public static int floatToInt(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src < -2.1474836E09F)
    			&& !(src > 2.1474836E09F))
    		return (int)src;
    	return Integer.MIN_VALUE;
    }

    /**
     * Same rule for doubles, with plus or minus 2.147483647E09 as the bounds and Integer.MIN_VALUE
     * as the sentinel.
     */
    public static int doubleToInt(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src < -2.147483647E09)
    			&& !(src > 2.147483647E09))
    		return (int)src;
    	return Integer.MIN_VALUE;
    }

    /**
     * Signed codes sign-extend and unsigned codes mask; the floating codes repeat floatToInt and
     * doubleToInt, including the Integer.MIN_VALUE sentinel.
     */
    public static int toInt(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return ((Character)obj).charValue();
			case 5: return ((Byte)obj).intValue();
			// The stored byte is read as unsigned, so -1 gives 255.
			case 6: return ((Byte)obj).byteValue() & 0xff;
			case 7: return ((Short)obj).intValue();
			case 8: return ((Integer)obj).intValue() & 0xffff;
			case 9: return (Integer)obj;
			// The Long is masked to 32 bits before the int cast, so 0x100000005 gives 5.
			case 10: return (int)((Long)obj & 0xffffffffL);
			case 11: return ((Long)obj).intValue();
			case 12: return ((Long)obj).intValue();
			case 13: {
				float floatValue = (Float)obj;
				if (floatValue == floatValue && floatValue != Float.POSITIVE_INFINITY
						&& floatValue != Float.NEGATIVE_INFINITY && !(floatValue < -2.1474836E09F)
						&& !(floatValue > 2.1474836E09F))
					return (int)floatValue;
				return Integer.MIN_VALUE;
			}
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY && !(doubleValue < -2.147483647E09)
						&& !(doubleValue > 2.147483647E09))
					return (int)doubleValue;
				return Integer.MIN_VALUE;
			}
			case 15: return Number.toInt((Number)obj);
			default: throw new InvalidCastException();
		}
    }
    
    /**
     * NaN, infinities and values outside plus or minus 4.2949673E09 give 0; others are truncated
     * to long and masked to 32 bits, so -1.0f gives 4294967295.
     */
    public static long floatToUInt32(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src < -4.2949673E09F)
    			&& !(src > 4.2949673E09F))
    		return (long)src & 0xffffffffL;
    	return 0L;
    }

    /**
     * Only the upper bound is tested; -1.0 truncates to -1 and masks to 4294967295.
     */
    public static long doubleToUInt32(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src >= 9.223372036854776E18))
    		return (long)src & 0xffffffffL;
    	return 0L;
    }

    /**
     * The result always fits in 32 unsigned bits, since every integral case and code 15 is masked
     * with 0xffffffffL or narrower.
     */
    public static long toUInt32(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return ((Character)obj).charValue();
			// Signed sources are sign-extended first, so a Byte of -1 gives 4294967295, while code
			// 6 gives 255.
			case 5: return ((Byte)obj).longValue() & 0xffffffffL;
			case 6: return ((Byte)obj).byteValue() & 0xff;
			case 7: return ((Short)obj).longValue() & 0xffffffffL;
			case 8: return ((Integer)obj).longValue() & 0xffffffffL;
			case 9: return ((Integer)obj).longValue() & 0xffffffffL;
			case 10: return (Long)obj & 0xffffffffL;
			case 11: return (Long)obj & 0xffffffffL;
			case 12: return (Long)obj & 0xffffffffL;
			case 13: {
				float floatValue = (Float)obj;
				if (floatValue == floatValue && floatValue != Float.POSITIVE_INFINITY
						&& floatValue != Float.NEGATIVE_INFINITY && !(floatValue < -4.2949673E09F)
						&& !(floatValue > 4.2949673E09F))
					return (long)floatValue & 0xffffffffL;
				return 0L;
			}
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY && !(doubleValue >= 9.223372036854776E18))
					return (long)doubleValue & 0xffffffffL;
				return 0L;
			}
			// The Number result is masked again so the returned long stays within 0 to 4294967295.
			case 15: return Number.toUInt32((Number)obj) & 0xffffffffL;
			default: throw new InvalidCastException();
		}
    }

    /**
     * Truncates toward zero for values from -9.223372E18 up to, but not including, 9.223372E18;
     * NaN, infinities and anything else give Long.MIN_VALUE.
     */
    public static long floatToLong(float src) {
    	if (src == src && src != Float.POSITIVE_INFINITY && src != Float.NEGATIVE_INFINITY && !(src < -9.223372E18F)
    			&& !(src >= 9.223372E18F))
    		return (long)src;
    	return Long.MIN_VALUE;
    }

    /**
     * Same for doubles, with both bounds inclusive and Long.MIN_VALUE as the sentinel.
     */
    public static long doubleToLong(double src) {
    	if (src == src && src != Double.POSITIVE_INFINITY && src != Double.NEGATIVE_INFINITY && !(src < -9.223372036854776E18)
    			&& !(src > 9.223372036854776E18))
    		return (long)src;
    	return Long.MIN_VALUE;
    }

    /**
     * Widens each stored value to long, masking the unsigned codes 6, 8 and 10; the floating codes
     * fall back to Long.MIN_VALUE when a value cannot be represented.
     */
    public static long toLong(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return ((Character)obj).charValue();
			case 5: return ((Byte)obj).longValue();
			case 6: return ((Byte)obj).byteValue() & 0xff;
			case 7: return ((Short)obj).longValue();
			// Code 8 keeps only 16 bits, so an Integer of 0x12345 gives 0x2345.
			case 8: return ((Integer)obj).intValue() & 0xffff;
			case 9: return ((Integer)obj).longValue();
			case 10: return (Long)obj & 0xffffffffL;
			case 11: return (Long)obj;
			case 12: return (Long)obj;
			case 13: {
				float floatValue = (Float)obj;
				if (!FloatFormatter.isInfinity(floatValue) && !FloatFormatter.isPositiveInfinity(floatValue)) {
					// Flooring positives and ceiling the rest truncates toward zero, so 2.7f gives
					// 2 and -2.7f gives -2; a NaN reaching this point stays NaN.
					double r = floatValue > 0.0F ? Math.floor(floatValue) : Math.ceil(floatValue);
					// NaN fails both comparisons, so it ends as Long.MIN_VALUE, as does any value
					// at or beyond 9.223372036854776E18.
					if (r >= -9.223372036854776E18 && r < 9.223372036854776E18)
						return (long)r;
					return Long.MIN_VALUE;
				}
				return Long.MIN_VALUE;
			}
			case 14: {
				double doubleValue = (Double)obj;
				if (doubleValue == doubleValue && doubleValue != Double.POSITIVE_INFINITY
						&& doubleValue != Double.NEGATIVE_INFINITY && !(doubleValue < -9.223372036854776E18)
						&& !(doubleValue > 9.223372036854776E18))
					return (long)doubleValue;
				return Long.MIN_VALUE;
			}
			case 15: return Number.toLong((Number)obj);
			default: throw new InvalidCastException();
		}
    }

    /**
     * Converts each code to long with no range masking on the integral codes, so an Integer of
     * 70000 under code 8 gives 70000.
     */
    public static long toLongTruncated(Object value, int typeCode) {
        switch (typeCode) {
            case 4: return ((Character)value).charValue();
            case 5: return ((Byte)value).longValue();
            case 6: return ((Byte)value).byteValue() & 0xff;
            case 7: return ((Short)value).longValue();
            case 8: return ((Integer)value).longValue();
            case 9: return ((Integer)value).longValue();
			case 10: return (Long)value;
            case 11: return (Long)value;
            case 12: return (Long)value;
            case 13: {
                float v = (Float)value;
                double r;
                // NaN becomes 0 and either infinity becomes Long.MIN_VALUE before the range tests
                // below.
                if (FloatFormatter.isNaN(v))
                    r = 0.0f;
                else if (FloatFormatter.isPositiveInfinity(v) || FloatFormatter.isNegativeInfinity(v))
                    r = Long.MIN_VALUE;
                else {
                    // Flooring positives and ceiling the rest truncates toward zero, so 5.9f gives
                    // 5 and -5.9f gives -5.
                    if (v > 0.0f)
                        r = Math.floor(v);
                    else
                        r = Math.ceil(v);
                }

                // Values at or below Long.MIN_VALUE, including the infinity marker set above,
                // return Long.MIN_VALUE.
                if (r <= Long.MIN_VALUE)
                    return Long.MIN_VALUE;

				if (r == Long.MAX_VALUE)
					return Long.MIN_VALUE;
				if (r > Long.MAX_VALUE)
                    return 0;

                return (long)r;
            }
            case 14: {
                double v = (Double)value;
                double r;
                // Doubles follow the float path exactly: NaN maps to 0, infinities to
                // Long.MIN_VALUE, and finite values are truncated toward zero.
                if (DoubleFormatter.isNaN(v))
                    r = 0.0;
                else if (DoubleFormatter.isPositiveInfinity(v) || DoubleFormatter.isNegativeInfinity(v))
                    r = Long.MIN_VALUE;
                else {
                    if (v > 0.0)
                        r = Math.floor(v);
                    else
                        r = Math.ceil(v);
                }

                if (r <= Long.MIN_VALUE)
                    return Long.MIN_VALUE;

				if (r == Long.MAX_VALUE)
                    return Long.MIN_VALUE;
				if (r > Long.MAX_VALUE)
                    return 0;

                return (long)r;
            }
            // Code 15 delegates to Number.toLongChecked.
            case 15: return Number.toLongChecked((Number) value);
            default:
                throw new InvalidCastException();
        }
    }

    /**
     * Widens each code to float, masking the unsigned codes 6, 8 and 10 first, so a Byte of -1
     * under code 6 gives 255.0f; large longs lose precision in float.
     */
    public static float toFloat(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return ((Character)obj).charValue();
			case 5: return ((Byte)obj).floatValue();
			case 6: return ((Byte)obj).byteValue() & 0xff;
			case 7: return ((Short)obj).floatValue();
			case 8: return ((Integer)obj).intValue() & 0xffff;
			case 9: return ((Integer)obj).floatValue();
			case 10: return (Long)obj & 0xffffffffL;
			case 11: return ((Long)obj).floatValue();
			// Code 12 hands the raw long bits to UnsignedLong for the conversion.
			case 12: return new UnsignedLong(((Long)obj).longValue()).floatValue();
			case 13: return (Float)obj;
			case 14: return ((Double)obj).floatValue();
			case 15: return Number.toFloat((Number)obj);
			default: throw new InvalidCastException();
		}
    }

    /**
     * Mirrors toFloat with double results, taking the same unsigned masks and the UnsignedLong
     * path for code 12.
     */
    public static double toDouble(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return ((Character)obj).charValue();
			case 5: return ((Byte)obj).doubleValue();
			case 6: return ((Byte)obj).byteValue() & 0xff;
			case 7: return ((Short)obj).doubleValue();
			case 8: return ((Integer)obj).intValue() & 0xffff;
			case 9: return ((Integer)obj).doubleValue();
			case 10: return (Long)obj & 0xffffffffL;
			case 11: return ((Long)obj).doubleValue();
			case 12: return new UnsignedLong(((Long)obj).longValue()).doubleValue();
			case 13: return ((Float)obj).doubleValue();
			case 14: return (Double)obj;
			case 15: return Number.toDouble((Number)obj);
			default: throw new InvalidCastException();
		}
    }
    
    /**
     * Wraps the stored value in a Number through the factory that matches its code, so the Number
     * records the source type; code 15 returns a copy() of the argument.
     */
    public static Number toNumber(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return Number.ofChar(((Character)obj).charValue());
			case 5: return Number.ofSignedByte(((Byte)obj).byteValue());
			case 6: return Number.ofUnsignedByte(((Byte)obj).byteValue());
			case 7: return Number.ofInt16(((Short)obj).shortValue());
			case 8: return Number.ofUInt16(((Integer)obj).intValue());
			case 9: return Number.ofInt32(((Integer)obj).intValue());
			case 10: return Number.ofUInt32(((Long)obj).longValue());
			case 11: return Number.ofInt64(((Long)obj).longValue());
			case 12: return Number.ofUInt64(((Long)obj).longValue());
			case 13: return Number.ofSingle(((Float)obj).floatValue());
			case 14: return Number.ofDouble(((Double)obj).doubleValue());
			case 15: return ((Number)obj).copy();
			default: throw new InvalidCastException();
		}
    }

    /**
     * Integral codes keep the low 16 bits of the value as a char.
     */
    public static char toChar(Object obj, int typeCode) {
    	switch (typeCode) {
			case 4: return (Character)obj;
			case 5: return (char)((Byte)obj).intValue();
			case 6: return (char)(((Byte)obj).byteValue() & 0xff);
			case 7: return (char)(((Short)obj).shortValue() & 0xffff);
			case 8:
			case 9: return (char)((Integer)obj).intValue();
			case 10: return (char)((Long)obj).intValue();
			case 11: return (char)((Long)obj).intValue();
			case 12: return (char)((Long)obj).intValue();
			case 13: {
				float floatValue = (Float)obj;
				if (!FloatFormatter.isPositiveInfinity(floatValue) && !FloatFormatter.isInfinity(floatValue)) {
					if (floatValue > 4.2949673E09F)
						return '\0';
					return (char)(int)(Float.valueOf(floatValue).longValue() & 0xffffL);
				}
				return '\0';
			}
			case 14: {
				double doubleValue = (Double)obj;
				if (!DoubleFormatter.isPositiveInfinity(doubleValue) && !DoubleFormatter.isInfinity(doubleValue)) {
					// Doubles of 9.223372036854776E18 or more give '\0'; others are masked to 16
					// bits like floats.
					if (doubleValue >= 9.223372036854776E18)
						return '\0';
					return (char)(int)(Double.valueOf(doubleValue).longValue() & 0xffffL);
				}
				return '\0';
			}
			case 15: return Number.toChar((Number)obj);
			default: throw new InvalidCastException();
		}
    }

	/**
	 * Throws NullReferenceException for null and otherwise returns the value under an unchecked
	 * cast, without testing it against resultType.
	 */
	public static <T> T requireNotNull(Object value, Class<T> resultType) {
		if (value == null)
			throw new NullReferenceException();

		return (T)value;
	}
	
	/**
	 * Returns TypeDescriptor for given type.
	 *
	 * @param type
	 *Type
	 * @return TypeDescriptor for given type
	 */
	public static TypeDescriptor getTypeDescriptor(Class<?> type) {
		// Descriptor lookup is delegated to TypeCache.
		return TypeCache.fromClass(type);
	}

	/**
	 * Primitive classes and their wrappers get a boxed zero, false or '\0', so
	 * createDefault(int.class) returns Integer 0.
	 */
	public static <T> T createDefault(Class<T> type){
		if (type.equals(byte.class) || type.equals(Byte.class))
			return (T) Byte.valueOf((byte) 0);

		if (type.equals(short.class) || type.equals(Short.class))
			return (T) Short.valueOf((short) 0);

		if (type.equals(int.class) || type.equals(Integer.class))
			return (T) Integer.valueOf(0);

		if (type.equals(long.class) || type.equals(Long.class))
			return (T) Long.valueOf(0L);

		if (type.equals(char.class) || type.equals(Character.class))
			return (T) Character.valueOf('\0');

		if (type.equals(boolean.class) || type.equals(Boolean.class))
			return (T) Boolean.valueOf(false);

		if (type.equals(float.class) || type.equals(Float.class))
			return (T) Float.valueOf(0f);

		if (type.equals(double.class) || type.equals(Double.class))
			return (T) Double.valueOf(0.0);

		// Number gets a copy of its default value.
		if (type.equals(Number.class))
			return (T)Number.defaultValue.copy();

		// Read under the lock, then released; the later add takes the lock again, so two threads
		// may both pass the check for the same class.
		boolean known;
		synchronized (knownClasses) { known = knownClasses.contains(type); }

		if (!known) {
			try {
				// Class.forName loads and initialises the class, running its static initialisers
				// before the factory lookup, so a factory registered there is found; any failure
				// is ignored.
				Class.forName(type.getName());
			} catch (Exception ex) {
			}

			synchronized (knownClasses) { knownClasses.add(type); }
		}

		try {
			// A registered factory wins over reflection.
			Factory factory = getFactory(type);
			if (factory != null)
				return (T)factory.create();

			Constructor<T> constructor = getCachedConstructor(type);
			if (constructor == null) {
				// getConstructor finds only a public no-argument constructor; when there is none,
				// the NoSuchMethodException is wrapped below.
				constructor = type.getConstructor();
				if (constructor != null) {
					cacheConstructor(type, constructor);
				}
			}

			if (constructor != null) {
				// Constructs a new instance through the cached or freshly found constructor.
				return constructor.newInstance();
			} else {
				return type.newInstance();
			}
		} catch (Exception ex) {
			// Every checked reflection failure, including one from the factory, is rethrown as a
			// RuntimeException with the cause kept.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Builds the array through SystemArray using the component type's descriptor and one length
	 * per dimension, then returns the raw Java array.
	 */
	public static <T> Object createArray(Class<T> componentType, int... lengths) {
		return SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(componentType), lengths));
	}

	/**
	 * Gives the same boxed defaults as createDefault, but reflective construction is limited to
	 * XfTriggerFunction subtypes; every other type yields null.
	 */
	public static <T> Object createInstance(Class<T> type){
		if (type.equals(byte.class) || type.equals(Byte.class))
			return (T) Byte.valueOf((byte) 0);

		if (type.equals(short.class) || type.equals(Short.class))
			return (T) Short.valueOf((short) 0);

		if (type.equals(int.class) || type.equals(Integer.class))
			return (T) Integer.valueOf(0);

		if (type.equals(long.class) || type.equals(Long.class))
			return (T) Long.valueOf(0L);

		if (type.equals(char.class) || type.equals(Character.class))
			return (T) Character.valueOf('\0');

		if (type.equals(boolean.class) || type.equals(Boolean.class))
			return (T) Boolean.valueOf(false);

		if (type.equals(float.class) || type.equals(Float.class))
			return (T) Float.valueOf(0f);

		if (type.equals(double.class) || type.equals(Double.class))
			return (T) Double.valueOf(0.0);

		if (type.equals(Number.class))
			return (T) Number.defaultValue.copy();

		if (XfTriggerFunction.class.isAssignableFrom(type)) {
			boolean known;
			synchronized (knownClasses) { known = knownClasses.contains(type); }

			if (!known) {
				try {
					Class.forName(type.getName());
				} catch (Exception ex) {
				}

				synchronized (knownClasses) { knownClasses.add(type); }
			}

			try
			{
				Factory factory = getFactory(type);
				if (factory != null)
					return (T)factory.create();

				Constructor<T> constructor = getCachedConstructor(type);
				if (constructor == null) {
					// getDeclaredConstructor also finds non-public no-argument constructors, which
					// is why accessibility is forced before the constructor is cached.
					constructor = type.getDeclaredConstructor();

					if (constructor != null) {
						if (!constructor.isAccessible()) {
							constructor.setAccessible(true);
						}

						cacheConstructor(type, constructor);
					}
				}

				if (constructor != null) {
					return constructor.newInstance();
				} else {
					return type.newInstance();
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		// Reached for any type that is neither a listed primitive or wrapper, Number, nor an
		// XfTriggerFunction subtype.
		return null;
	}

	/**
	 * Returns alt only when value is null; alt may itself be null.
	 */
	public static <T> T orElse(T value, T alt) {
		return value != null ? value : alt;
	}

	/**
	 * The factory runs only when value is null, so a costly fallback is not built otherwise.
	 */
	public static <T> T orElseGet(T value, ValueFactory<T> alt) {
		return value != null ? value : alt.create();
	}

	/**
	 * Supplies the fallback value for orElseGet on demand.
	 */
	public interface ValueFactory<T> {
		T create();
	}

	/**
	 * Reads under the cache's own lock; returns null when no constructor has been cached yet.
	 */
	private static <T> Constructor<T> getCachedConstructor(Class<T> type) {
		synchronized (constructorCache) {
			return (Constructor<T>)constructorCache.get(type);
		}
	}

	private static <T> void cacheConstructor(Class<T> type, Constructor<T> constructor) {
		synchronized (constructorCache) {
			constructorCache.put(type, constructor);
		}
	}

	/**
	 * Returns null when no factory has been registered for the exact class; subclasses do not
	 * inherit a parent's factory.
	 */
	private static Factory getFactory(Class<?> type) {
		synchronized (factoryCache) {
			return factoryCache.get(type);
		}
	}

	/**
	 * A later registration for the same class replaces the earlier factory, and it affects both
	 * createDefault and createInstance.
	 */
	public static <T> void registerFactory(Class<T> type, Factory<T> factory) {
		synchronized (factoryCache) {
			factoryCache.put(type, factory);
		}
	}
}
