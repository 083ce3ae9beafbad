package com.belvovio.metadata.internal.lookup;

import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.UnsupportedTypeCodeException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.UInt64;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CloneableValue;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Decimal;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.reflection.members.TypeInfoFactory;
import com.belvovio.metadata.internal.core.runtime.dotnet.internal.types.PrimitiveHelper;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.Disposable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Provides methods for conversion objects and primitives
 */
public final class ObjectConverter
{
	/**
	 * These record types already initialised through Class.forName, so each type is initialised at
	 * most once per process, apart from the race noted in defaultValue.
	 */
	private static final HashSet<Class<?>> checkedTypes;
	/**
	 * This maps a type to its no-argument constructor; entries added by defaultBoxedValue are
	 * already marked accessible.
	 */
	private static final HashMap<Class<?>, Constructor<?>> constructorCache;
	/**
	 * These factories take precedence over reflective construction when they are registered.
	 */
	private static final HashMap<Class, ActivatorFactory> activatorCache;

	static
	{
		checkedTypes = new HashSet<Class<?>>();
		constructorCache = new HashMap<Class<?>, Constructor<?>>();
		activatorCache = new HashMap<Class, ActivatorFactory>();
	}

	/**
	 * Method for type casting.
	 * 
	 * @param <T>
	 * @param object
	 *            Object to type cast
	 * @param type
	 *            Type to type cast to
	 * @return Casted object
	 */
	@SuppressWarnings("unchecked")
	public static <T> T castTo(Object object, Class<T> type)
	{
		if (object == null)
		{
			return null;
		}
		if (type == null)
		{
			throw new java.lang.IllegalStateException("type can't be null");
		}
		// A SystemArray target accepts either a SystemArray or a raw Java array. Any other object
		// becomes null, not an exception.
		if (type == SystemArray.class)
		{
			return (T) ObjectConverter.asArrayWrapper(object);
		}
		else if (type.isArray())
		{
			return (T) castArray(object, type);
		}
		else if (!type.isPrimitive() && PrimitiveHelper.getValueType(type) == null)
		{
			// Another type
			return type.isInstance(object) ? (T) object : null;
		}
		else
		{
			throw new java.lang.IllegalStateException("reference type or nullable type required");// Not a reference
			// type or nullable
			// type
		}
	}

	private static SystemArray asArrayWrapper(Object value)
	{
		if (value instanceof SystemArray)
		{
			return (SystemArray) value;
		}
		if (value.getClass().isArray())
		{
			return SystemArray.wrap(value);
		}
		return null;
	}

	private static boolean isArrayLike(Object value)
	{
		return value instanceof SystemArray || value.getClass().isArray();
	}

	private static Object castArray(Object object, Class type)
	{
		// The array is unwrapped before the check, so a SystemArray holding an int[] matches
		// int[].class. It does not match Integer[].class, because Java array types do not convert
		// element types.
		if (object instanceof SystemArray)
		{
			object = SystemArray.unwrap((SystemArray) object);
		}

		if (object.getClass().isArray())
		{
			return type.isInstance(object) ? object : null;
		}
		return null;
	}

	private static boolean isArrayOfType(Object value, Class type)
	{
		if (value instanceof SystemArray)
		{
			value = SystemArray.unwrap((SystemArray) value);
		}
		return value.getClass().isArray() && type.isInstance(value);
	}

	/**
	 * 
	 * @param <T>
	 * @param object
	 *            Object to check
	 * @param type
	 *            Object type
	 * @return true if object is instance of given type
	 */
	public static <T> boolean isInstanceOf(Object object, Class<T> type)
	{
		if (object == null)
		{
			return false;
		}
		if (type == null)
		{
			throw new java.lang.IllegalStateException("type can't be null");
		}
		if (type == SystemArray.class)
		{
			return isArrayLike(object);
		}
		if (type.isArray())
		{
			return isArrayOfType(object, type);
		}
		// Primitive classes are swapped for their wrapper, because the object under test is always
		// boxed; an Integer is an instance of int.class here.
		return (type.isPrimitive() ? PrimitiveHelper.getWrapperType(type) : type).isInstance(object);
	}

	/**
	 * 
	 * @param enumerator
	 *            Object to check
	 * @param enumeratorType
	 *            Object type
	 * @return true if object is iterator of given type
	 */
	public static boolean isIteratorOf(Iterator enumerator, Class<Disposable> enumeratorType)
	{
		// This is a plain isInstance check on the iterator object.
		return enumeratorType.isInstance(enumerator);
	}

	/**
	 * 
	 * @param typeCode
	 *            Type code
	 * @return Size of type in bytes
	 */
	public static byte sizeOfTypeCode(int typeCode)
	{
		switch (typeCode)
		{
			case 3: // Boolean
				return 1;
			case 4: // Char
				return 2;
			case 5: // SByte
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
			case 12: // UInt64
				return 8;
			case 13: // Single
				return 4;
			case 14: // Double
				return 8;
		}

		throw new NotSupportedException();
	}

	/**
	 * 
	 * @param <T>
	 * @param value
	 *            Object to check
	 * @param type
	 *            Type
	 * @return Converted object
	 */
	public static <T> T coerceTo(Object value, Class<T> type)
	{
		// The null check runs before the type check, so a null value with a null type reaches
		// getTypeInfo(null).
		if (value == null)
		{
			// CLR RULE: Null object can't be cast to value type
			if (getTypeInfo(type).isValueType())
			{
				throw new java.lang.IllegalStateException("Value type object can't be null");
			}
			// CLR RULE: Null is just null in the case of reference type
			return null;
		}

		if (type == null)
		{
			throw new java.lang.IllegalStateException("type can't be null");
		}
		// Only the wrap and unwrap directions between Java arrays and SystemArray are converted.
		// Any other pair is returned as is, unchecked, and a mismatch shows up later as a
		// ClassCastException at the caller.
		if (type.equals(SystemArray.class) && value.getClass().isArray())
		{
			return (T) SystemArray.wrap(value);
		}
		if (type.isArray() && value instanceof SystemArray)
		{
			return (T) SystemArray.unwrap((SystemArray) value);
		}
		// In the case of unknown type to cast onto just return object unchanged
		return (T) value;
	}

	/**
	 * 
	 * @param value
	 *            Float value
	 * @return Converted value
	 */
	public static byte floatToByte(float value)
	{
		// value != value is true only for NaN. NaN, both infinities and values above
		// Integer.MAX_VALUE give 0. Anything else is cast to int and then narrowed to byte: 300.0f
		// gives 300, then 44.
		return (value != value || value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY ||
				value > Integer.MAX_VALUE
				? (byte) 0 : (byte) value);
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static byte doubleToByte(double value)
	{
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value > Integer.MAX_VALUE ? 0 : (byte) value);
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static byte objectToByte(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (byte) (char) value;
			case 5: // SByte
			case 6: // Byte
				return (byte) value;
			case 7: // Int16
				return (byte) (short) value;
			case 8: // UInt16
				// A UInt16 arrives boxed as Integer and a UInt32 as Long; the boxed type must
				// match the type code or the unboxing cast throws ClassCastException.
				return (byte) ((int) value & 0xFFFF);
			case 9: // Int32
				return (byte) (int) value;
			case 10: // UInt32
				return (byte) (((long) value) & 0xFFFFFFFFL);
			case 11: // Int64
				return (byte) (long) value;
			case 12: // UInt64
				return (byte) (long) (value);
			case 13: // Single
				float valueSingle = (float) value;
				// The float is truncated to long and its low 8 bits are kept, for example 257.5f
				// gives 257, then 1.
				return (valueSingle != valueSingle || valueSingle == Float.POSITIVE_INFINITY ||
						valueSingle == Float.NEGATIVE_INFINITY || valueSingle > Integer.MAX_VALUE
						? (byte) 0 : (byte) (((long) valueSingle) & 0xFFL));
			case 14: // Double
				double valueDouble = (double) value;

				return (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY || valueDouble > Integer.MAX_VALUE
						? (byte) 0
						: (byte) valueDouble);
			case 15: // Decimal
				// Decimal.toSByte gets a duplicate of the value rather than the caller's instance.
				return Decimal.toSByte(((Decimal) value).duplicate());
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Float value
	 * @return Converted value
	 */
	public static byte floatToUnsignedByte(float value)
	{
		return (value != value || value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY ||
				value > Integer.MAX_VALUE
				? (byte) 0
				: (byte) value);
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static byte doubleToUnsignedByte(double value)
	{
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value > Integer.MAX_VALUE ? 0 : (byte) value);
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static byte objectToUnsignedByte(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (byte) (char) value;
			case 5: // SByte
			case 6: // Byte
				return (byte) value;
			case 7: // Int16
				return (byte) (short) value;
			case 8: // UInt16
				return (byte) ((int) value & 0xFF);
			case 9: // Int32
				return (byte) (int) value;
			case 10: // UInt32
				return (byte) (((long) value) & 0xFFL);
			case 11: // Int64
				return (byte) (long) value;
			case 12: // UInt64
				return (byte) (long) (value);
			case 13: // Single
				float valueSingle = (float) value;
				return (valueSingle != valueSingle || valueSingle == Float.POSITIVE_INFINITY ||
						valueSingle == Float.NEGATIVE_INFINITY || valueSingle > Integer.MAX_VALUE
						? (byte) 0 : (byte) (((long) valueSingle) & 0xFFL));
			case 14: // Double
				double valueDouble = (double) value;
				// The guard here is Long.MAX_VALUE, not Integer.MAX_VALUE, because the value is
				// truncated to long before narrowing. For example 4294967553.0 gives 4294967553,
				// whose low byte is 1.
				return (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY || valueDouble >= Long.MAX_VALUE
						? (byte) 0 : (byte) (long) valueDouble);
			case 15: // Decimal
				return Decimal.toByte((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Float value
	 * @return Converted value
	 */
	public static short floatToShort(float value)
	{
		return (value != value || value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY ||
				value > Integer.MAX_VALUE
				? (short) 0 : (short) value);
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static short doubleToShort(double value)
	{
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value > Integer.MAX_VALUE ? 0 : (short) value);
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static short objectToShort(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char
				return (short) (char) value;
			case 5: // SByte
				return ((Byte) value).shortValue();
			case 6: // Byte
				// Byte values are signed in Java, so & 0xFF reads them as 0 to 255: (byte) -1
				// becomes 255.
				return (short) (((Byte) value).byteValue() & 0xFF);
			case 7: // Int16
				return (Short) value;
			case 8: // UInt16
				return (short) ((int) value & 0xFFFF);
			case 9: // Int32
				return (short) (int) value;
			case 10: // UInt32
				return (short) (((long) value) & 0xFFFFL);
			case 11: // Int64
				return (short) (long) value;
			case 12: // UInt64
				return (short) (long) value;
			case 13: // Single
				float valueSingle = (float) value;
				if (valueSingle != valueSingle || valueSingle == Float.POSITIVE_INFINITY ||
						valueSingle == Float.NEGATIVE_INFINITY)
				{
					// NaN, infinities and values above Integer.MAX_VALUE all map to 0. A value
					// below Integer.MIN_VALUE is not caught; it truncates to Long.MIN_VALUE, whose
					// low 16 bits are 0.
					return 0; // Put in specific value for overflow and NaN
				}
				if (valueSingle > Integer.MAX_VALUE)
				{
					return 0;
				}
				return (short) (((long) valueSingle) & 0xFFFFL);
			case 14: // Double
				double valueDouble = (double) value;
				if (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY)
				{
					return 0; // Put in specific value for overflow and NaN
				}
				if (valueDouble > Integer.MAX_VALUE)
				{
					return 0;
				}
				return (short) valueDouble;
			case 15: // Decimal
				return (Decimal.toInt16((Decimal) value));
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static int doubleToUnsignedShort(double value)
	{
		// Only the low 16 bits survive, for example 70000.0 gives 70000 - 65536 = 4464.
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value >= Long.MAX_VALUE ? 0 : (int) value & 0xFFFF);
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static int objectToUnsignedShort(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (char) value;
			case 5: // SByte
				// A negative SByte is sign-extended before masking, so -1 becomes 65535, while the
				// Byte case below gives 255 for the same bits.
				return (byte) value & 0xFFFF;
			case 6: // Byte
				return ((byte) value) & 0xFF;
			case 7: // Int16
				return (short) value & 0xFFFF;
			case 8: // UInt16
				return (int) value & 0xFFFF;
			case 9: // Int32
				return (int) value & 0xFFFF;
			case 10: // UInt32
				return (int) (long) value & 0xFFFF;
			case 11: // Int64
				return (int) (long) value & 0xFFFF;
			case 12: // UInt64
				return (int) (long) value & 0xFFFF;
			case 13: // Single
				float valueSingle = (float) value;
				return (valueSingle != valueSingle || valueSingle == Float.POSITIVE_INFINITY ||
						valueSingle == Float.NEGATIVE_INFINITY || valueSingle > Integer.MAX_VALUE
						? 0 : (int) (((Float) value).longValue() & 0xFFFFL));
			case 14: // Double
				double valueDouble = (double) value;
				if (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY || valueDouble >= Long.MAX_VALUE)
				{
					return 0; // Put in specific value for overflow and NaN
				}
				return (int) (Double.valueOf(valueDouble).longValue() & 0xFFFFL);
			case 15: // Decimal
				return Decimal.toUInt16((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static int objectToInt(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (char) value;
			case 5: // SByte
				return (int) ((Byte) value);
			case 6: // Byte
				return (int) (((Byte) value) & 0xFF);
			case 7: // Int16
				return (int) ((Short) value);
			case 8: // UInt16
				return (int) value & 0xFFFF;
			case 9: // Int32
				return (int) (Integer) value;
			case 10: // UInt32
				return (int) (((long) value) & 0xFFFFFFFFL);
			case 11: // Int64
				return (int) (long) value;
			case 12: // UInt64
				return (int) (long) value;
			case 13: // Single
				float valueSingle = (float) value;
				if (valueSingle != valueSingle || valueSingle == Float.POSITIVE_INFINITY ||
						valueSingle == Float.NEGATIVE_INFINITY ||
						valueSingle < Integer.MIN_VALUE ||
						valueSingle > Integer.MAX_VALUE)
				{
					// Integer.MIN_VALUE is the marker for NaN, infinity and out-of-range input,
					// the same value the x86 conversion yields. A genuine -2147483648.0 is
					// indistinguishable from it.
					return Integer.MIN_VALUE; // Put in specific value for overflow and NaN
				}
				return (int) valueSingle;
			case 14: // Double
				double valueDouble = (double) value;
				if (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY ||
						valueDouble < Integer.MIN_VALUE ||
						valueDouble > Integer.MAX_VALUE)
				{
					return Integer.MIN_VALUE; // Put in specific value for overflow and NaN
				}
				return (int) valueDouble;
			case 15: // Decimal
				return Decimal.toInt32((Decimal) value);

		}
		throw new UnsupportedTypeCodeException();
	}

	/**
	 * 
	 * @param value
	 *            Float value
	 * @return Converted value
	 */
	public static int floatToInt(float value)
	{
		// This has the same contract as the Single branch of objectToInt: any unrepresentable
		// value returns Integer.MIN_VALUE.
		return (value != value || value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY ||
				value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? Integer.MIN_VALUE : (int) value);
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static int doubleToInt(double value)
	{
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value < Integer.MIN_VALUE || value > Integer.MAX_VALUE
				? Integer.MIN_VALUE : (int) value);
	}

	/**
	 * 
	 * @param value
	 *            Float value
	 * @return Converted value
	 */
	public static long floatToUnsignedInt(float value)
	{
		// 4.2949673E09F is the float nearest 2^32, that is 4294967296. Within that range the value
		// is truncated and its low 32 bits are kept, so -1.0f gives 4294967295.
		return (value != value || value == Float.POSITIVE_INFINITY || value == Float.NEGATIVE_INFINITY ||
				value < -4.2949673E09F || value > 4.2949673E09F ? 0 : ((long) value & 0xFFFFFFFFL));
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static long doubleToUnsignedInt(double value)
	{
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value >= Long.MAX_VALUE ? 0 : (((long) value & 0xFFFFFFFFL)));
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static long objectToUnsignedInt(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (char) value;
			case 5: // SByte
				// SByte and Int16 are sign-extended before masking, so -1 becomes 4294967295, not
				// 255 or 65535.
				return ((Byte) value).longValue() & 0xFFFFFFFFL;
			case 6: // Byte
				return ((Byte) value).byteValue() & 0xFF;
			case 7: // Int16
				return ((Short) value).longValue() & 0xFFFFFFFFL;
			case 8: // UInt16
				return ((Integer) value).longValue() & 0xFFFFFFFFL;
			case 9: // Int32
				return ((Integer) value).longValue() & 0xFFFFFFFFL;
			case 10: // UInt32
				return ((Long) value) & 0xFFFFFFFFL;
			case 11: // Int64
				return ((Long) value) & 0xFFFFFFFFL;
			case 12: // UInt64
				return ((Long) value) & 0xFFFFFFFFL;
			case 13: // Single
				float valueSingle = (float) value;
				return (valueSingle != valueSingle || valueSingle == Float.POSITIVE_INFINITY ||
						valueSingle == Float.NEGATIVE_INFINITY || valueSingle < -4.2949673E09F ||
						valueSingle > 4.2949673E09F
						? 0 : (long) valueSingle & 0xFFFFFFFFL);
			case 14: // Double
				double valueDouble = (double) value;
				return (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY || valueDouble >= Long.MAX_VALUE
						? 0L : (long) valueDouble & 0xFFFFFFFFL);
			case 15: // Decimal
				// The result is masked so that a UInt32 stored in a long stays non-negative.
				return Decimal.toUInt32((Decimal) value) & 0xFFFFFFFFL;
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Double value
	 * @return Converted value
	 */
	public static long doubleToLong(double value)
	{
		return (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY ||
				value < Long.MIN_VALUE || value > Long.MAX_VALUE
				? Long.MIN_VALUE
				: (long) value);
	}

	/**
	 * 
	 * @param value
	 *            Object value
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static long objectToLong(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (char) value;
			case 5: // SByte
				return ((Byte) value).longValue();
			case 6: // Byte
				return ((Byte) value).byteValue() & 0xFF;
			case 7: // Int16
				return ((Short) value).longValue();
			case 8: // UInt16
				return ((Integer) value).longValue() & 0xFFFF;
			case 9: // Int32
				return ((Integer) value).longValue();
			case 10: // UInt32
				return ((Long) value) & 0xFFFFFFFFL;
			case 11: // Int64
				return ((Long) value);
			case 12: // UInt64
				return ((Long) value);
			case 13: // Single
				float valueSingle = (float) value;
				// Truncates toward zero before the range check
				return (FloatHelper.isInfinity(valueSingle) ||
						FloatHelper.isPositiveInfinity(valueSingle)
						? Long.MIN_VALUE
						: (((valueSingle > 0.0f) ? Math.floor((double) valueSingle) : Math.ceil((double) valueSingle)) >=
						-Long.MAX_VALUE &&
						((valueSingle > 0.0f)
								? Math.floor((double) valueSingle) : Math.ceil((double) valueSingle)) < Long.MAX_VALUE
						? (long) ((valueSingle > 0.0f)
								? Math.floor((double) valueSingle) : Math.ceil((double) valueSingle))
						: Long.MIN_VALUE));
			case 14: // Double
				double valueDouble = (double) value;
				// The bounds are -Long.MAX_VALUE and Long.MAX_VALUE as doubles, that is ±2^63. A
				// value exactly equal to 2^63 passes the check, and the Java cast then clamps it
				// to Long.MAX_VALUE.
				return (valueDouble != valueDouble || valueDouble == Double.POSITIVE_INFINITY ||
						valueDouble == Double.NEGATIVE_INFINITY || valueDouble < -Long.MAX_VALUE ||
						valueDouble > Long.MAX_VALUE
						? Long.MIN_VALUE
						: (long) valueDouble);
			case 15: // Decimal
				return Decimal.toInt64((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Object to convert
	 * @param typeCode
	 *            Type code
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static long objectToLongChecked(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (char) value;
			case 5: // SByte
				return ((Byte) value).longValue();
			case 6: // Byte
				return ((Byte) value).byteValue() & 0xFF;
			case 7: // Int16
				return ((Short) value).longValue();
			case 8: // UInt16
				return ((Integer) value).longValue();
			case 9: // Int32
				return ((Integer) value).longValue();
			case 10: // UInt32
				// UInt32 and UInt64 arrive as Long and are returned unmasked, so a UInt64 above
				// 2^63 - 1 comes back negative.
				return (Long) value;
			case 11: // Int64
				return (Long) value;
			case 12: // UInt64
				return (Long) value;
			case 13: // Single
				float valueSingle = (float) value;

				// NaN gives 0 here, while both infinities give Long.MIN_VALUE. This differs from
				// objectToLong, which returns Long.MIN_VALUE for NaN.
				if (FloatHelper.isNaN(valueSingle))
				{
					return 0;
				}
				else if (FloatHelper.isPositiveInfinity(
						valueSingle)
						||
						FloatHelper.isNegativeInfinity(valueSingle))
				{
					return Long.MIN_VALUE;
				}
				else
				{
					// Truncates toward zero
					double rounded = (valueSingle > 0.0) ?
							Math.floor((double) valueSingle) : Math.ceil((double) valueSingle);
					// As doubles, -Long.MAX_VALUE and Long.MAX_VALUE are both ±2^63. Values at or
					// below -2^63 and exactly 2^63 return Long.MIN_VALUE, and values above 2^63
					// return 0.
					if (rounded <= -Long.MAX_VALUE)
					{
						return Long.MIN_VALUE;
					}
					else if (rounded == (double) Long.MAX_VALUE)
					{
						return Long.MIN_VALUE;
					}
					else if (rounded > Long.MAX_VALUE)
					{
						return 0;
					}
					else
					{
						return (long) rounded;
					}
				}
			case 14: // Double
				double valueDouble = (double) value;
				if (DoubleHelper.isNaN(valueDouble))
				{
					return 0;
				}
				else if (DoubleHelper.isPositiveInfinity(valueDouble) || DoubleHelper.isNegativeInfinity(valueDouble))
				{
					return Long.MIN_VALUE;
				}
				else
				{
					double rounded = (valueDouble > 0.0) ?
							Math.floor((double) valueDouble) : Math.ceil((double) valueDouble);
					if (rounded <= -Long.MAX_VALUE)
					{
						return Long.MIN_VALUE;
					}
					else if (rounded == (double) Long.MAX_VALUE)
					{
						return Long.MIN_VALUE;
					}
					else if (rounded > Long.MAX_VALUE)
					{
						return 0;
					}
					else
					{
						return (long) rounded;
					}
				}
			case 15: // Decimal
				// This uses Decimal.toUInt64, not toInt64, so the result is a UInt64 bit pattern
				// held in a long.
				return Decimal.toUInt64((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Object to convert
	 * @param typeCode
	 *            Type code to convert to
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static float objectToFloat(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char; char is unsigned short!
				return (char) value;
			case 5: // SByte
				return ((Byte) value).floatValue();
			case 6: // Byte
				return ((Byte) value).byteValue() & 0xFF;
			case 7: // Int16
				return ((Short) value).floatValue();
			case 8: // UInt16
				return ((Integer) value).intValue() & 0xFFFF;
			case 9: // Int32
				return ((Integer) value).floatValue();
			case 10: // UInt32
				// A UInt32 is masked to its unsigned value before widening, so -1L gives
				// 4294967295.0f.
				return ((Long) value) & 0xFFFFFFFFL;
			case 11: // Int64
				return ((Long) value).floatValue();
			case 12: // UInt64
				// UInt64 reads the long bits as unsigned: -1L becomes about 1.8446744E19 rather
				// than -1.
				return new UInt64(((Long) value)).floatValue();
			case 13: // Single
				return (Float) value;
			case 14: // Double
				return ((Double) value).floatValue();
			case 15: // Decimal
				return Decimal.toSingleChecked((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Object to convert
	 * @param typeCode
	 *            Type code
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static double objectToDouble(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char
				// char is unsigned short!
				return (char) value;
			case 5: // SByte
				return ((Byte) value).doubleValue();
			case 6: // Byte
				return ((Byte) value).byteValue() & 0xFF;
			case 7: // Int16
				return ((Short) value).doubleValue();
			case 8: // UInt16
				return ((Integer) value).intValue() & 0xFFFF;
			case 9: // Int32
				return ((Integer) value).doubleValue();
			case 10: // UInt32
				return ((Long) value) & 0xFFFFFFFFL;
			case 11: // Int64
				return ((Long) value).doubleValue();
			case 12: // UInt64
				// This is the same unsigned reading as in objectToFloat; -1L gives about
				// 1.8446744073709552E19.
				return new UInt64(((Long) value)).doubleValue();
			case 13: // Single
				return ((Float) value).doubleValue();
			case 14: // Double
				return (Double) value;
			case 15: // Decimal
				return Decimal.toDoubleChecked((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param value
	 *            Object to convert
	 * @param typeCode
	 *            Type code
	 * @return Converted value
	 */
	@SuppressWarnings("fallthrough")
	public static char objectToChar(Object value, int typeCode)
	{
		switch (typeCode)
		{
			case 4: // Char
				return (char) value;
			case 5: // SByte
				return (char) (((Byte) value).intValue());
			case 6: // Byte
				return (char) (((Byte) value).byteValue() & 0xFF);
			case 7: // Int16
				return (char) (((Short) value).shortValue() & 0xFFFF);
			case 8: // UInt16
				return (char) ((Integer) value).intValue();
			case 9: // Int32
				return (char) ((Integer) value).intValue();
			case 10: // UInt32
				return (char) ((Long) value).intValue();
			case 11: // Int64
				return (char) ((Long) value).intValue();
			case 12: // UInt64
				return (char) ((Long) value).intValue();
			case 13: // Single
				float valueSingle = (float) value;
				// Infinite input gives '\0'. Above about 2^32 the result is also 0; otherwise the
				// value is truncated to long and its low 16 bits are kept: 65537.9f gives 1.
				if (FloatHelper.isPositiveInfinity(valueSingle)
						||
						FloatHelper.isInfinity(valueSingle))
				{
					return (char) 0;
				}
				return valueSingle > 4.2949673E09F ? 0 :
						(char) (Float.valueOf(valueSingle).longValue() &
								0xFFFF);
			case 14: // Double
				double valueDouble = (double) value;
				// The double branch guards at Long.MAX_VALUE instead of about 2^32; below that,
				// 65537.0 also gives char 1.
				return DoubleHelper.isPositiveInfinity(
						valueDouble)
						||
						DoubleHelper.isInfinity(valueDouble) ?
						(char) 0
						: valueDouble >= Long.MAX_VALUE ? 0 :
						(char) (Double.valueOf(valueDouble).longValue() & 0xFFFF);
			case 15: // Decimal
				return Decimal.toChar((Decimal) value);
			default:
				throw new UnsupportedTypeCodeException();
		}
	}

	/**
	 * 
	 * @param obj
	 *            Object to clone
	 * @return Cloned object
	 */
	public static Object cloneIfCloneable(Object obj)
	{
		if (obj instanceof CloneableValue)
		{
			// Only CloneableValue instances are copied through Clone(); every other object,
			// including arrays, is returned as the same reference.
			return ((CloneableValue) obj).Clone();
		}
		return obj;
	}

	/**
	 * 
	 * @param value
	 *            Integer value
	 * @return Boxed Integer object
	 */
	public static Integer boxInt(int value)
	{
		return value;
	}

	/**
	 * 
	 * @param value
	 *            Long value
	 * @return Boxed Long object
	 */
	public static Long boxLong(long value)
	{
		return value;
	}

	/**
	 * 
	 * @param <T>
	 * @param object
	 *            An object to check for null
	 * @param type
	 *            Object type
	 * @return Original object if not null
	 */
	public static <T> T requireNotNull(Object object, Class<T> type)
	{
		if (object == null)
		{
			// Null is rejected with InvalidDataException. A non-null object is not checked against
			// type, so a mismatch fails later at the caller's cast.
			throw new InvalidDataException();
		}
		return (T) object;
	}

	/**
	 * 
	 * @param type
	 *            Type
	 * @return TypeInfo instance
	 */
	public static TypeDescriptor getTypeInfo(Class<?> type)
	{
		return TypeInfoFactory.getTypeInfo(type);
	}

	/**
	 * 
	 * @param <T>
	 * @param type
	 *            Type
	 * @return Default object instance
	 */
	public static <T> T defaultValue(Class<T> type)
	{
		// Primitive classes and their wrappers map to the same boxed zero, so
		// defaultValue(int.class) and defaultValue(Integer.class) both give Integer 0.
		if (type.equals(Byte.TYPE) || type.equals(Byte.class))
		{
			return (T) Byte.valueOf((byte) 0);
		}
		else if (type.equals(Short.TYPE) || type.equals(Short.class))
		{
			return (T) Short.valueOf((short) 0);
		}
		else if (type.equals(Integer.TYPE) || type.equals(Integer.class))
		{
			return (T) Integer.valueOf(0);
		}
		else if (type.equals(Long.TYPE) || type.equals(Long.class))
		{
			return (T) Long.valueOf(0L);
		}
		else if (type.equals(Character.TYPE) || type.equals(Character.class))
		{
			return (T) Character.valueOf('\0');
		}
		else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class))
		{
			return (T) Boolean.valueOf(false);
		}
		else if (type.equals(Float.TYPE) || type.equals(Float.class))
		{
			return (T) Float.valueOf(0.0f);
		}
		else if (type.equals(Double.TYPE) || type.equals(Double.class))
		{
			return (T) Double.valueOf(0d);
		}
		else if (type.equals(Decimal.class))
		{
			// Callers receive the result of Decimal.Zero.duplicate() rather than Decimal.Zero
			// itself.
			return (T) Decimal.Zero.duplicate();
		}

		// Class.forName initialises the type, so its static initialiser runs before getActivator
		// below. That initialiser may call registerActivator, so this step must stay ahead of the
		// activator lookup.
		boolean checked;
		synchronized (checkedTypes)
		{
			// Each type is initialised only once per process. The check and the add take separate
			// locks, so two threads can both run Class.forName for the same type; that is harmless
			// because initialisation happens only once.
			checked = checkedTypes.contains(type);
		}
		if (!checked)
		{
			// Failures are swallowed here: a type that cannot be loaded by name still falls
			// through to the activator and constructor lookups.
			try
			{
				// Forces static constructor call
				Class.forName(type.getName());
			}
			catch (Exception ex)
			{

			}

			synchronized (checkedTypes)
			{
				checkedTypes.add(type);
			}
		}

		try
		{
			// Lookup order is a registered activator, then a cached constructor, then the public
			// no-argument constructor. A registered activator therefore overrides reflection even
			// when a constructor exists.
			ActivatorFactory<T> factory = getActivator(type);
			if (factory != null)
			{
				return factory.create();
			}

			Constructor<T> constructor = getCachedConstructor(type);
			if (constructor == null)
			{
				// getConstructor only finds a public no-argument constructor. If there is none, it
				// throws NoSuchMethodException, which surfaces as the RuntimeException below.
				constructor = type.getConstructor();
				if (constructor != null)
				{
					cacheConstructor(type, constructor);
				}
			}

			if (constructor != null)
			{
				return constructor.newInstance();
			}
			return type.newInstance();
		}
		catch (Exception ex)
		{
			// Every reflective or activator failure, including an exception thrown by the
			// constructor itself, is rethrown unchecked with the cause kept.
			throw new RuntimeException(ex);
		}
	}

	/**
	 *
	 * Creates an new dynamically dimensioned array based on passed {@code type} and {@code lengths}
	 *
	 * @param <T>
	 *            Array base type
	 * @param type
	 *            Array base type class
	 * @param lengths
	 *            Array lengths
	 * @return Object array
	 */
	public static <T> Object createArray(Class<T> type, int... lengths)
	{
		// The SystemArray built from the type info and lengths is unwrapped, so callers receive a
		// raw Java array.
		return SystemArray.unwrap(SystemArray.createInstanceRanked(ObjectConverter.getTypeInfo(type), lengths));
	}

	/**
	 *
	 * @param <T>
	 * @param type
	 *            Type
	 * @return Default object instance
	 */
	public static <T> Object defaultBoxedValue(Class<T> type)
	{
		if (type.equals(Byte.TYPE) || type.equals(Byte.class))
		{
			return Byte.valueOf((byte) 0);
		}
		else if (type.equals(Short.TYPE) || type.equals(Short.class))
		{
			return Short.valueOf((short) 0);
		}
		else if (type.equals(Integer.TYPE) || type.equals(Integer.class))
		{
			return Integer.valueOf(0);
		}
		else if (type.equals(Long.TYPE) || type.equals(Long.class))
		{
			return Long.valueOf(0L);
		}
		else if (type.equals(Character.TYPE) || type.equals(Character.class))
		{
			return Character.valueOf('\0');
		}
		else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class))
		{
			return false;
		}
		else if (type.equals(Float.TYPE) || type.equals(Float.class))
		{
			return 0.0f;
		}
		else if (type.equals(Double.TYPE) || type.equals(Double.class))
		{
			return 0d;
		}
		else if (type.equals(Decimal.class))
		{
			return Decimal.Zero.duplicate();
		}
		else if (BaseObject.class.isAssignableFrom(type))
		{
			boolean checked;
			synchronized (checkedTypes)
			{
				checked = checkedTypes.contains(type);
			}
			if (!checked)
			{
				try
				{
					Class.forName(type.getName());// Forces static constructor call
				}
				catch (Exception ex)
				{
					;
				}

				synchronized (checkedTypes)
				{
					checkedTypes.add(type);
				}
			}

			try
			{
				ActivatorFactory<T> factory = getActivator(type);
				if (factory != null)
				{
					return factory.create();
				}

				Constructor<T> constructor = getCachedConstructor(type);
				if (constructor == null)
				{
					// Unlike defaultValue, this takes a declared constructor of any visibility and
					// opens it with setAccessible. A private no-argument constructor of a
					// BaseObject subtype is therefore usable.
					constructor = type.getDeclaredConstructor();
					if (constructor != null)
					{
						if (!constructor.isAccessible())
						{
							constructor.setAccessible(true);
						}
						// The constructor is cached after it has been made accessible, so later
						// calls reuse it without repeating setAccessible.
						cacheConstructor(type, constructor);
					}
				}

				if (constructor != null)
				{
					return constructor.newInstance();
				}
				return type.newInstance();
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}

		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns first parameter if it is not null. Otherwise - second one.
	 * @param <T>
	 * @param value1 Some value.
	 * @param value2 Another value.
	 * @return Non-null value.
	 */
	public static <T> T firstNonNull(T value1, T value2)
	{
		// This returns value2 even when it is also null.
		return value1 != null ? value1 : value2;
	}

	@SuppressWarnings("unchecked")
	private static <T> Constructor<T> getCachedConstructor(Class<T> type)
	{
		// Each cache map is a plain HashMap guarded by its own monitor; all reads and writes go
		// through these helpers.
		synchronized (constructorCache)
		{
			return (Constructor<T>) constructorCache.get(type);
		}
	}

	private static <T> void cacheConstructor(Class<T> type, Constructor<T> constructor)
	{
		synchronized (constructorCache)
		{
			constructorCache.put(type, constructor);
		}
	}

	private static ActivatorFactory getActivator(Class<?> type)
	{
		synchronized (activatorCache)
		{
			return activatorCache.get(type);
		}
	}

	public static <T> void registerActivator(Class<T> type, ActivatorFactory<T> activatorFactory)
	{
		synchronized (activatorCache)
		{
			// A later registration for the same type replaces the earlier one, and it takes effect
			// on the next defaultValue or defaultBoxedValue call for that type.
			activatorCache.put(type, activatorFactory);
		}
	}

}
