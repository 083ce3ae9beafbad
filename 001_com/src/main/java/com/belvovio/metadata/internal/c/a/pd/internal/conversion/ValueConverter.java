/*
 * Converts values between the runtime forms this code uses. Casts and instance checks treat
 * ManagedArray wrappers and raw Java arrays as interchangeable. Numeric conversions pick their
 * source form from an integer type code. Default values cover boxed primitives, Decimal and Struct
 * types. Two static collections are shared by all threads and guarded by synchronized blocks: a
 * set of Struct classes already loaded, and a registry of Activator factories. Any Activator must
 * be registered before defaultValue is asked for its Struct type, or that call falls back to
 * reflective construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.primitives.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt64;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Struct;
import com.belvovio.metadata.internal.reflection2.TypeCache;

import java.util.HashMap;
import java.util.HashSet;

public final class ValueConverter {

	/**
	 * Supplies a fallback for orElseGet; get is called only when the primary value is null.
	 */
	public interface Provider<T> {
		T get();
	}

	/**
	 * Struct classes that defaultValue has already passed to Class.forName, whether or not the
	 * load succeeded; guarded by locking on the set itself.
	 */
	private static final HashSet<Class<?>> loadedTypes = new HashSet<>();
	/**
	 * Activator factories keyed by exact class, filled by registerConverter and read by
	 * getConverter, each under a lock on the map.
	 */
	private static final HashMap<Class, Activator> converters = new HashMap<>();

	/**
	 * A null value returns null before the type is checked, so castTo(null, null) does not throw.
	 * A mismatch yields null, not an exception: castTo("x", Integer.class) returns null.
	 */
	public static <T> T castTo(Object value, Class<T> type) {
		if (value == null)
			return null;
		if (type == null)
			throw new IllegalStateException("type can't be null");
		// A ManagedArray target accepts either an existing wrapper or a raw Java array, which is
		// wrapped.
		if (type == ManagedArray.class)
			return (T)toArrayWrapper(value);
		if (type.isArray())
			return (T)unwrapArrayOf(value, type);
		// Primitive classes, and any class for which ItemDictionary.findValueType returns
		// non-null, are rejected because null cannot stand for a failed cast of them.
		if (type.isPrimitive() || ItemDictionary.findValueType(type) != null)
			throw new IllegalStateException("reference type or nullable type required");
		return type.isInstance(value) ? (T)value : null;
	}

	/**
	 * Returns null rather than throwing for input that is neither a wrapper nor an array.
	 */
	private static ManagedArray toArrayWrapper(Object value) {
		if (ManagedArray.class.isInstance(value))
			return (ManagedArray)value;
		else if (value.getClass().isArray())
			return ManagedArray.wrap(value);
		return null;
	}

	/**
	 * Needs a non-null value because of getClass; isInstanceOf checks for null before calling it.
	 */
	private static boolean isArrayLike(Object value) {
		return ManagedArray.class.isInstance(value) || value.getClass().isArray();
	}

	/**
	 * Unwraps first, then relies on Java array covariance: a String[] passes for Object[].class,
	 * but an int[] fails for long[].class and gives null.
	 */
	private static Object unwrapArrayOf(Object value, Class type) {
		if (ManagedArray.class.isInstance(value))
			value = ManagedArray.unwrap((ManagedArray)value);
		return value.getClass().isArray() && type.isInstance(value) ? value : null;
	}

	private static boolean isArrayOf(Object value, Class type) {
		if (ManagedArray.class.isInstance(value))
			value = ManagedArray.unwrap((ManagedArray)value);
		return value.getClass().isArray() && type.isInstance(value);
	}

	/**
	 * Mirrors castTo's array handling but answers true or false, and accepts primitive target
	 * types instead of throwing.
	 */
	public static <T> boolean isInstanceOf(Object value, Class<T> type) {
		if (value == null)
			return false;
		if (type == null)
			throw new IllegalStateException("type can't be null");
		if (type == ManagedArray.class)
			return isArrayLike(value);
		if (type.isArray())
			return isArrayOf(value, type);
		// Class.isInstance is false for every object when the class is primitive, so primitive
		// targets are tested against the class ItemDictionary.getBoxedType returns.
		return (type.isPrimitive() ? ItemDictionary.getBoxedType(type) : type).isInstance(value);
	}

	/**
	 * Unlike castTo, no type check is made: the cast is unchecked, so a wrong type surfaces later
	 * as a ClassCastException where the caller uses the result.
	 */
	public static <T> T coerce(Object value, Class<T> type) {
		if (value == null) {
			// A null value is refused only when the target's type info reports interop-only;
			// otherwise null passes through.
			if (ValueConverter.<T>getTypeInfo(type).isInteropOnly())
				throw new IllegalStateException("Value type object can't be null");
			return null;
		}
		if (type == null)
			throw new IllegalStateException("type can't be null");
		if (type.equals(ManagedArray.class) && value.getClass().isArray())
			return (T)ManagedArray.wrap(value);
		if (type.isArray() && value instanceof ManagedArray)
			return (T)ManagedArray.unwrap((ManagedArray)value);
		return (T)value;
	}

	// Type codes: 3 Boolean, 4 Char, 5 SByte, 6 Byte, 7 Int16, 8 UInt16, 9 Int32,
	// 10 UInt32, 11 Int64, 12 UInt64, 13 Single, 14 Double, 15 Decimal.

	public static byte toSignedByte(Object value, int typeCode) {
		// Each case unboxes according to its code, so the box must match: codes 5 and 6 come as
		// Byte, 8 as Integer, 10 to 12 as Long. Any other box throws ClassCastException.
		switch (typeCode) {
		case 4:
			return (byte)(char)value;
		case 5:
		case 6:
			return (byte)value;
		case 7:
			return (byte)(short)value;
		case 8:
			return (byte)((int)value & 0xFFFF);
		case 9:
			return (byte)(int)value;
		case 10:
			return (byte)((long)value & 0xFFFFFFFFL );
		case 11:
			return (byte)(long)value;
		// Only the low 8 bits survive any integer source, so Int32 300 gives 44.
		case 12:
			return (byte)(long)value;
		// NaN, infinities and values above 2147483647 give 0. Otherwise the value is truncated and
		// its low 8 bits kept, so 300.7f gives 44.
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return 0;
			if (single > 2147483647)
				return 0;
			return (byte)((long)single & 0xFF);
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isNaN(dval) || DoubleUtils.isInfinity(dval))
				return 0;
			if (dval > 2147483647)
				return 0;
			return (byte)(int)dval;
		case 15:
			return Decimal.toSByte(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	public static byte toByte(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			// Matches toSignedByte except that the double case bounds at Long.MAX_VALUE and masks
			// a long.
			return (byte)(char)value;
		case 5:
		case 6:
			return (byte)value;
		case 7:
			return (byte)(short)value;
		case 8:
			return (byte)((int)value & 0xFF);
		case 9:
			return (byte)(int)value;
		case 10:
			return (byte)((long)value & 0xFF);
		case 11:
			return (byte)(long)value;
		case 12:
			return (byte)(long)value;
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return 0;
			if (single > 2147483647)
				return 0;
			return (byte)((long)single & 0xFF);
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isNaN(dval) || DoubleUtils.isInfinity(dval))
				return 0;
			if (dval >= 9223372036854775807L)
				return 0;
			return (byte)((long)dval & 0xFF);
		case 15:
			return Decimal.toByte(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	public static short toShort(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (short)(char)value;
		case 5:
			return (short)(byte)value;
		case 6:
			// The mask reads the Byte as unsigned, so a stored -56 becomes 200. Code 5 keeps the
			// sign.
			return (short)((byte)value & 0xFF);
		case 7:
			return (short)value;
		case 8:
			// A UInt16 in an Integer keeps its low 16 bits and the short cast reinterprets them,
			// so 65535 becomes -1.
			return (short)((int)value & 0xFFFF);
		case 9:
			return (short)(int)value;
		case 10:
			return (short)((long)value & 0xFFFF);
		case 11:
			return (short)(long)value;
		case 12:
			return (short)(long)value;
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return 0;
			if (single > 2147483647)
				return 0;
			return (short)((long)single & 0xFFFF);
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isNaN(dval) || DoubleUtils.isInfinity(dval))
				return 0;
			if (dval > 2147483647)
				return 0;
			return (short)(int)dval;
		case 15:
			return Decimal.toInt16(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Every integer code is masked to its low 16 bits, so results lie in 0..65535: Int32 70000
	 * (0x11170) gives 4464, and SByte -1 gives 65535.
	 */
	public static int toInt(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (int)(char)value;
		case 5:
			return (int)(byte)value & 0xFFFF;
		case 6:
			return (int)(byte)value & 0xFF;
		case 7:
			return (int)(short)value & 0xFFFF;
		case 8:
			return (int)value & 0xFFFF;
		case 9:
			return (int)value & 0xFFFF;
		case 10:
			return (int)(long)value & 0xFFFF;
		case 11:
			return (int)(long)value & 0xFFFF;
		case 12:
			return (int)(long)value & 0xFFFF;
		// Floats are truncated toward zero before masking, so 70000.9f also gives 4464; NaN,
		// infinities and values above 2147483647 give 0.
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return 0;
			if (single > 2147483647)
				return 0;
			return (int)((long)single & 0xFFFF);
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isNaN(dval) || DoubleUtils.isInfinity(dval))
				return 0;
			if (dval >= 9223372036854775807L)
				return 0;
			return (int)((long)(double)dval & 0xFFFF);
		case 15:
			return Decimal.toUInt16(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Integer codes keep their sign or full width. Floating inputs use Integer.MIN_VALUE to mark
	 * NaN, infinity or out-of-range.
	 */
	public static int toIntClamped(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (int)(char)value;
		case 5:
			return (int)(byte)value;
		case 6:
			return (int)(byte)value & 0xFF;
		case 7:
			return (int)(short)value;
		case 8:
			return (int)value & 0xFFFF;
		case 9:
			return (int)value;
		case 10:
			return (int)((long)value & 0xFFFFFFFFL);
		case 11:
			return (int)(long)value;
		case 12:
			return (int)(long)value;
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return Integer.MIN_VALUE;
			// floor for positives and ceil otherwise truncates toward zero: -3.7f becomes -3,
			// while 3e9f falls outside ±2147483647 and returns Integer.MIN_VALUE.
			Double d = single > 0 ? Math.floor(single) : Math.ceil(single);
			if (d >= -2147483647 && d <= 2147483647)
				return d.intValue();
			return Integer.MIN_VALUE;
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isInfinity(dval) || DoubleUtils.isNaN(dval))
				return Integer.MIN_VALUE;
			// d is declared in the case 13 block and reused here. The switch body is one scope, so
			// case 14 assigns it rather than redeclaring it. Wrapping case 13 in braces would
			// break this line.
			d = dval > 0 ? Math.floor(dval) : Math.ceil(dval);
			if (d >= -2147483647 && d <= 2147483647)
				return d.intValue();
			return Integer.MIN_VALUE;
		case 15:
			return Decimal.toInt32(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Every integer code is masked to 32 bits, so SByte -1 and Int32 -1 both give 4294967295.
	 */
	public static long toUnsignedLong(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (long)(char)value;
		case 5:
			return (long)(byte)value & 0xFFFFFFFFL;
		case 6:
			return (long)(byte)value & 0xFF;
		case 7:
			return (long)(short)value & 0xFFFFFFFFL;
		case 8:
			return (long)(int)value & 0xFFFFFFFFL;
		case 9:
			return (long)(int)value & 0xFFFFFFFFL;
		case 10:
			return (long)value & 0xFFFFFFFFL;
		case 11:
			return (long)value & 0xFFFFFFFFL;
		case 12:
			return (long)value & 0xFFFFFFFFL;
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return 0;
			// After truncation toward zero, values within ±4294967295 keep their low 32 bits, so
			// -1.5f gives 4294967295. NaN, infinities and larger magnitudes give 0.
			Double d = single > 0 ? Math.floor(single) : Math.ceil(single);
			if (d >= -4294967295L && d <= 4294967295L)
				return d.longValue() & 0xFFFFFFFFL;
			return 0;
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isInfinity(dval) || DoubleUtils.isNaN(dval))
				return 0;
			// The long literal widens to double 2^63, so only values below 2^63 reach the cast,
			// which truncates toward zero.
			if (dval >= 9223372036854775807L)
				return 0;
			return (long)dval & 0xFFFFFFFFL;
		case 15:
			return Decimal.toUInt32(((Decimal)value).copy()) & 0xFFFFFFFFL;
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Code 10 is masked to 0..4294967295. Code 12 is returned as raw bits, so a UInt64 above
	 * Long.MAX_VALUE comes back negative.
	 */
	public static long toLong(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (long)(char)value;
		case 5:
			return (long)(byte)value;
		case 6:
			return (long)(byte)value & 0xFF;
		case 7:
			return (long)(short)value;
		case 8:
			return (long)(int)value & 0xFFFF;
		case 9:
			return (long)(int)value;
		case 10:
			return (long)value & 0xFFFFFFFFL;
		case 11:
			return (long)value;
		case 12:
			return (long)value;
		case 13:
			float single = (float)value;
			if (FloatHelper.isInfinity(single) || FloatHelper.isNaN(single))
				return Long.MIN_VALUE;
			Double d = single > 0 ? Math.floor(single) : Math.ceil(single);
			// The bound literals widen to ±2^63 as doubles. Values outside that range, NaN and
			// infinities return Long.MIN_VALUE.
			if (d >= -9223372036854775807L && d < 9223372036854775807L)
				return (long)(double)d;
			return Long.MIN_VALUE;
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isInfinity(dval) || DoubleUtils.isNaN(dval))
				return Long.MIN_VALUE;
			d = dval > 0 ? Math.floor(dval) : Math.ceil(dval);
			if (d > -9223372036854775807L && d < 9223372036854775807L)
				return (long)(double)d;
			return Long.MIN_VALUE;
		case 15:
			return Decimal.toInt64(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Unlike toLong, codes 8 and 10 are returned without masking. Floating inputs split their
	 * failures: positive overflow gives 0, while NaN and negative overflow give Long.MIN_VALUE.
	 */
	public static long toLongChecked(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (long)(char)value;
		case 5:
			return (long)(byte)value;
		case 6:
			return (long)(byte)value & 0xFF;
		case 7:
			return (long)(short)value;
		case 8:
			return (long)(int)value;
		case 9:
			return (long)(int)value;
		case 10:
			return (long)value;
		case 11:
			return (long)value;
		case 12:
			return (long)value;
		case 13:
			float single = (float)value;
			if (FloatHelper.isPositiveInfinity(single))
				return 0;
			if (FloatHelper.isNaN(single) || FloatHelper.isNegativeInfinity(single))
				return Long.MIN_VALUE;
			Double d = single > 0 ? Math.floor(single) : Math.ceil(single);
			// Both bounds compare as ±2^63 in double. Examples: -1e19 gives Long.MIN_VALUE,
			// exactly 2^63 gives Long.MIN_VALUE, and 1e19 gives 0.
			if (d <= -9223372036854775807L)
				return Long.MIN_VALUE;
			if (d == 9223372036854775807L)
				return Long.MIN_VALUE;
			if (d > 9223372036854775807L)
				return 0;
			return d.longValue();
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isPositiveInfinity(dval))
				return 0;
			if (DoubleUtils.isNaN(dval) || DoubleUtils.isNegativeInfinity(dval))
				return Long.MIN_VALUE;
			d = dval > 0 ? Math.floor(dval) : Math.ceil(dval);
			if (d <= -9223372036854775807L)
				return Long.MIN_VALUE;
			if (d == 9223372036854775807L)
				return Long.MIN_VALUE;
			if (d > 9223372036854775807L)
				return 0;
			return d.longValue();
		case 15:
			return Decimal.toUInt64(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	public static float toFloat(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (float)(char)value;
		case 5:
			return (float)(byte)value;
		case 6:
			return (float)((byte)value & 0xFF);
		case 7:
			return (float)(short)value;
		case 8:
			return (float)((int)value & 0xFFFF);
		case 9:
			return (float)(int)value;
		case 10:
			return (float)((long)value & 0xFFFFFFFFL);
		case 11:
			return (float)(long)value;
		case 12:
			// Code 12 is the only integer code not converted by a plain cast; it goes through
			// UInt64, while code 11 uses the long directly.
			return new UInt64((long)value).floatValue();
		case 13:
			return (float)value;
		case 14:
			return (float)(double)value;
		case 15:
			return Decimal.toSingle(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	public static double toDouble(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (double)(char)value;
		case 5:
			return (double)(byte)value;
		case 6:
			return (double)((byte)value & 0xFF);
		case 7:
			return (double)(short)value;
		case 8:
			return (double)((int)value & 0xFFFF);
		case 9:
			return (double)(int)value;
		case 10:
			return (double)((long)value & 0xFFFFFFFFL);
		case 11:
			return (double)(long)value;
		case 12:
			return new UInt64((long)value).doubleValue();
		case 13:
			return (double)(float)value;
		case 14:
			return (double)value;
		case 15:
			return Decimal.toDouble(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Builds a Decimal through the factory that matches each code's source form.
	 */
	public static Decimal toNumeric(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return Decimal.fromChar((char)value);
		case 5:
			return Decimal.fromSByte((byte)value);
		case 6:
			return Decimal.fromByte((byte)value);
		case 7:
			return Decimal.fromInt16((short)value);
		case 8:
			return Decimal.fromUInt16((int)value);
		case 9:
			return Decimal.fromInt32((int)value);
		case 10:
			return Decimal.fromUInt32((long)value);
		case 11:
			return Decimal.fromInt64((long)value);
		case 12:
			return Decimal.fromUInt64((long)value);
		case 13:
			return Decimal.fromSingle((float)value);
		case 14:
			return Decimal.fromDouble((double)value);
		case 15:
			return ((Decimal)value).copy();
		default:
			throw new InvalidCastException();
		}
	}

	public static char toChar(Object value, int typeCode) {
		switch (typeCode) {
		case 4:
			return (char)value;
		case 5:
			return (char)(int)(byte)value;
		case 6:
			return (char)((byte)value & 0xFF);
		case 7:
			return (char)((short)value & 0xFFFF);
		case 8:
			return (char)(int)value;
		case 9:
			return (char)(int)value;
		case 10:
			return (char)(int)(long)value;
		case 11:
			return (char)(int)(long)value;
		case 12:
			return (char)(int)(long)value;
		case 13:
			float single = (float)value;
			if (FloatHelper.isNaN(single) || FloatHelper.isInfinity(single))
				return (char)0;
			// NaN, infinities and values above 4294967295 give char 0. Otherwise the value is
			// truncated and its low 16 bits kept, so 65537.0f gives char 1.
			if (single > 4294967295L)
				return (char)0;
			return (char)((long)single & 0xFFFF);
		case 14:
			double dval = (double)value;
			if (DoubleUtils.isNaN(dval) || DoubleUtils.isInfinity(dval))
				return (char)0;
			if (dval >= 9223372036854775807L)
				return (char)0;
			return (char)((long)dval & 0xFFFF);
		case 15:
			return Decimal.toChar(((Decimal)value).copy());
		default:
			throw new InvalidCastException();
		}
	}

	/**
	 * Only Struct values are cloned; anything else, including null, is returned as given. A
	 * ValueWrapper is a Struct whose Clone throws IllegalStateException, so passing one here
	 * throws.
	 */
	public static Object cloneIfCloneable(Object value) {
		if (value instanceof Struct)
			return ((Struct)value).Clone();
		return value;
	}

	/**
	 * The type argument only fixes T and is never checked against the value, so the cast is
	 * unchecked.
	 */
	public static <T> T requireNotNull(Object value, Class<T> type) {
		if (value == null)
			throw new ArgumentNullException2();
		return (T)value;
	}

	public static ReflectedType getTypeInfo(Class<?> type) {
		return TypeCache.getRuntimeType(type);
	}

	/**
	 * Primitive and boxed classes get a zero of the matching box, and Decimal gets a copy of
	 * Decimal.Zero. Struct classes are instantiated, and any other class, including String, gives
	 * null.
	 */
	public static Object defaultValue(Class<?> type) {
		if (type.equals(Byte.TYPE) || type.equals(Byte.class))
			return (byte)0;
		else if (type.equals(Short.TYPE) || type.equals(Short.class))
			return (short)0;
		else if (type.equals(Integer.TYPE) || type.equals(Integer.class))
			return 0;
		else if (type.equals(Long.TYPE) || type.equals(Long.class))
			return 0L;
		else if (type.equals(Character.TYPE) || type.equals(Character.class))
			return '\0';
		else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class))
			return false;
		else if (type.equals(Float.TYPE) || type.equals(Float.class))
			return 0.0f;
		else if (type.equals(Double.TYPE) || type.equals(Double.class))
			return 0.0;
		else if (type.equals(Decimal.class))
			return Decimal.Zero.copy();
		else if (Struct.class.isAssignableFrom(type)) {
			// The lookup and the later add are separate locked steps, so two threads may both call
			// Class.forName for one type. The set only prevents repeats once the add has happened.
			boolean contains;
			synchronized (loadedTypes) {
				contains = loadedTypes.contains(type);
			}
			if (!contains) {
				// Loads the class once so that its static initialization can run.
				try {
					// Load failures are ignored here, and the type is still recorded, so any real
					// problem surfaces at construction below.
					Class.forName(type.getName());
				} catch (Exception e) {
				}
				synchronized (loadedTypes) {
					loadedTypes.add(type);
				}
			}
			try {
				// A registered Activator takes precedence; without one the class needs an
				// accessible no-argument constructor. Any failure, checked or not, is rethrown
				// wrapped in RuntimeException.
				Activator converter = getConverter(type);
				if (converter != null)
					return converter.createInstance();
				return type.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/**
	 * Both alternatives are evaluated by the caller; use orElseGet when the fallback is costly to
	 * build.
	 */
	public static <T> T orDefault(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static <T> T orElseGet(T value, Provider<T> supplier) {
		return value != null ? value : supplier.get();
	}

	/**
	 * Returns null when nothing is registered. Lookup is by exact class, so a subclass does not
	 * inherit its parent's Activator.
	 */
	private static Activator getConverter(Class<?> type) {
		Activator converter;
		synchronized (converters) {
			converter = converters.get(type);
		}
		return converter;
	}

	/**
	 * A second registration for the same class replaces the first.
	 */
	public static <T> void registerConverter(Class type, Activator<T> converter) {
		synchronized (converters) {
			converters.put(type, converter);
		}
	}

	/**
	 * Returns a byte size per type code. Codes 13 and 15, and any code outside 3..14, have no case
	 * and throw IllegalArgumentException.
	 */
	public static int getTypeSize(int typeCode) {
		switch (typeCode) {
		case 4:
		case 7:
			return 2;
		case 3:
		case 5:
		case 6:
			return 1;
		case 8:
		case 9:
			return 4;
		case 10:
		case 11:
		case 12:
		case 14:
			return 8;
		}
		throw new IllegalArgumentException("Unknown type with code " + typeCode);
	}
}
