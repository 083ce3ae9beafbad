/*
 * Provides static conversion and instantiation helpers. castTo, isInstanceOf and toTyped check
 * types and move values between raw Java arrays and SystemArray wrappers. The to* methods turn a
 * boxed number into a target primitive, selected by an integer type code labelled in the case
 * comments; code 3 (Boolean) and any unlisted code throw InvalidCastException. defaultOf and
 * defaultAsObject return boxed zeros for primitives, wrappers and NetDecimal, and otherwise build
 * an instance through a registered InstanceFactory or a cached public no-arg constructor. The
 * three static maps are shared by all threads, and each is guarded by synchronizing on the map
 * itself.
 */
package com.belvovio.metadata.internal.convert;

import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.shared.internal.nullable.Nullable;
import com.belvovio.metadata.internal.core.api.shared.internal.types.TypeInfo;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ClrType;
import com.belvovio.metadata.internal.core.api.shared.ms.System.CloneableValue;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.core.api.shared.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.api.shared.ms.System.NetDecimal;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.api.shared.ms.System.UInt64Value;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Static type helpers
 */
public final class TypeConverter {

	/**
	 * Types that have already gone through Class.forName once, so defaultOf and defaultAsObject
	 * skip loading them again; only read or written while holding its own monitor.
	 */
	private static final HashSet<Class<?>> loadedTypes = new HashSet<Class<?>>();
	/**
	 * Public no-arg constructors found by reflection, keyed by class and filled lazily by
	 * defaultOf and defaultAsObject; guarded by its own monitor.
	 */
	private static final HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();
	/**
	 * Factories added by registerFactory; defaultOf and defaultAsObject check them before any
	 * constructor, so a registered factory takes precedence even over a constructor that is
	 * already cached.
	 */
	private static final HashMap<Class, InstanceFactory> factoryCache = new HashMap<Class, InstanceFactory>();

	/**
	 * Type cast with autoconversion to arrays.
	 *
	 * @param obj  source object
	 * @param type target type
	 * @return requested object or null
	 */
	public static <T> T castTo(Object obj, Class<T> type) {
		// Null input is answered before the type is checked, so castTo(null, null) returns null
		// instead of throwing.
		if (obj == null)
			return null;
		if (type == null)
			throw new IllegalStateException("type can't be null");
		// A raw array is wrapped and an existing SystemArray is returned unchanged; any other
		// object yields null, which type.cast passes through.
		if (type == SystemArray.class)
			return type.cast(toArrayRef(obj));

		// An array target accepts only an array of a matching class, e.g. a String[] for
		// Object[].class succeeds through array covariance, while an int[] for Object[].class
		// gives null.
		if (type.isArray())
			return type.cast(castArray(obj, type));
		//only reftypes
		if (type.isPrimitive() || Nullable.getUnderlyingType(type) != null)
			throw new IllegalStateException("reference type or nullable type required");

		// A mismatch gives null rather than a ClassCastException, so callers must test the result.
		return type.isInstance(obj) ? type.cast(obj) : null;
	}

	/**
	 * Returns a SystemArray view of obj: obj itself if already wrapped, a new wrapper for a raw
	 * array, or null for anything else.
	 */
	private static SystemArray toArrayRef(Object obj) {
		if (SystemArray.class.isInstance(obj))
			return (SystemArray) obj;
		if (obj.getClass().isArray())
			return SystemArray.wrap(obj);
		return null;
	}

	/**
	 * True for either array representation, regardless of element type.
	 */
	private static boolean isArrayLike(Object obj) {
		return SystemArray.class.isInstance(obj) || obj.getClass().isArray();
	}

	/**
	 * Unwraps a SystemArray first, so both representations are checked against the raw Java array
	 * class; returns the raw array or null, never a wrapper.
	 */
	private static Object castArray(Object obj, Class type) {
		if (SystemArray.class.isInstance(obj))
			obj = SystemArray.unwrap((SystemArray) obj);
		if (obj.getClass().isArray()) {
			if (type.isInstance(obj))
				return obj;
		}
		return null;
	}

	/**
	 * The same test as castArray, reported as a boolean.
	 */
	private static boolean isArrayOf(Object obj, Class type) {
		if (SystemArray.class.isInstance(obj))
			obj = SystemArray.unwrap((SystemArray) obj);
		return obj.getClass().isArray() && type.isInstance(obj);
	}

	/**
	 * Returns value indicating whether or not the specified object can be
	 * cast to specific type.
	 *
	 * @param obj  object to test
	 * @param type type identifier
	 * @return true if object can be cast, false otherwise
	 */
	public static <T> boolean isInstanceOf(Object obj, Class<T> type) {
		// Null is never an instance of anything, including primitive types.
		if (obj == null)
			return false;

		if (type == null)
			throw new IllegalStateException("type can't be null");

		// SystemArray.class matches any array, wrapped or raw, whatever its element type.
		if (type == SystemArray.class)
			return isArrayLike(obj);

		if (type.isArray())
			return isArrayOf(obj, type);
		// Class.isInstance is always false for a primitive class, so the type is replaced by
		// Nullable.toWrapperType's result before a boxed value such as an Integer is tested.
		return (type.isPrimitive() ? Nullable.toWrapperType(type) : type).isInstance(obj);
	}

	/**
	 * A plain instance test; the iterator's contents are never touched.
	 */
	public static boolean isIterator(Iterator iter, Class<Disposable> type) {
		return type.isInstance(iter);
	}

	/**
	 * Returns the width in bytes of one element for a type code, e.g. 9 (Int32) gives 4 and 11 or
	 * 12 give 8; UInt16, UInt32 and Decimal throw NotSupportedException, like any unlisted code.
	 */
	public static byte elementSize(int typeCode) {
		switch (typeCode) {
			case 3: return 1; // Boolean
			case 4: return 2; // Char
			case 5: // SByte
			case 6: return 1; // Byte
			case 7: return 2; // Int16
			case 8: throw new NotSupportedException(); // UInt16
			case 9: return 4; // Int32
			case 10: throw new NotSupportedException(); // UInt32
			case 11: // Int64
			case 12: return 8; // UInt64
			case 13: return 4; // Single
			case 14: return 8; // Double
			case 15: throw new NotSupportedException(); // Decimal
			default:
				throw new NotSupportedException();
		}
	}

	/**
	 * Gets value type typed
	 */
	public static <T> T toTyped(Object value, Class<T> type) {
		// Null is allowed only when the ClrType for the target reports that it is not a value
		// type.
		if (value == null) {
			ClrType tp = getTypeInfo(type);
			if (tp.isValueType())
				throw new IllegalStateException("Value type object can't be null");
			return null;
		}
		if (type == null)
			throw new IllegalStateException("type can't be null");
		// Converts between the raw array and SystemArray forms in either direction; every other
		// value is returned through an unchecked cast, so a type mismatch surfaces only where the
		// caller uses the result.
		if (type.equals(SystemArray.class) && value.getClass().isArray()) {
			return (T) SystemArray.wrap(value);
		} else if (type.isArray() && value instanceof SystemArray) {
			return (T) SystemArray.unwrap((SystemArray) value);
		}
		return (T) value;
	}

	/**
	 * obj must hold the box the code expects (Integer for UInt16, Long for UInt32 and UInt64),
	 * otherwise a ClassCastException is thrown. Integral inputs keep their low 8 bits, e.g. Int32
	 * 300 becomes 44.
	 */
	public static byte toByte(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (byte) ((Character) obj).charValue();
			case 5: // SByte
				return (byte) ((Byte) obj).byteValue();
			case 6: // Byte
				return (byte) obj;
			case 7: // Int16
				return ((Short) obj).byteValue();
			case 8: // UInt16
				return (byte) (((Integer) obj).intValue() & 0xFF);
			case 9: // Int32
				return ((Integer) obj).byteValue();
			case 10: // UInt32
				return (byte) ((Long) obj & 0xFF);
			case 11: // Int64
				return ((Long) obj).byteValue();
			case 12: // UInt64
				return ((Long) obj).byteValue();
			case 13: // Single
				float flt = (float) obj;
				// NaN, infinity and values above Integer.MAX_VALUE give 0; other values are
				// truncated toward zero through long and then keep the low 8 bits, e.g. 257.9f
				// becomes 257 and then 1.
				if (FloatChecks.isInfinity(flt) || FloatChecks.isNaN(flt))
					return 0;
				else if (flt > (float) Integer.MAX_VALUE)
					return 0;
				else
					return (byte) ((long) flt & 0xFF);
			case 14: // Double
				double dbl = (double) obj;
				// The bound here is Long.MAX_VALUE; negatives wrap, e.g. -1.5 truncates to -1,
				// whose low byte is -1.
				if (DoubleChecks.isNaN(dbl) || DoubleChecks.isInfinity(dbl))
					return 0;
				else if (dbl >= (double) Long.MAX_VALUE)
					return 0;
				else
					return (byte) (Double.valueOf(dbl).longValue() & 0xFF);

			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toByteValue(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Integral inputs keep their low 16 bits, e.g. Int32 70000 becomes 4464.
	 */
	public static short toShort(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (short) (char) (Character) obj;
			case 5: // SByte
				// SByte is sign-extended, so -1 stays -1.
				return (short) (byte) (short) (Byte) obj;
			case 6: // Byte
				// Byte is read as unsigned, giving 0..255.
				return (short) ((byte) (Byte) obj & 0xFF);
			case 7: // Int16
				return (Short) obj;
			case 8: // UInt16
				return (short) (((int) (Integer) obj) & 0xFFFF);
			case 9: // Int32
				return ((Integer) obj).shortValue();
			case 10: // UInt32
				return (short) ((int) ((Long) obj & 0xFFFF));
			case 11: // Int64
				return ((Long) obj).shortValue();
			case 12: // UInt64
				return ((Long) obj).shortValue();
			case 13: // Single
				float flt = (float) obj;
				// NaN, infinity and values above Integer.MAX_VALUE give 0; otherwise the value is
				// truncated through long and masked to 16 bits, e.g. 65537.5f becomes 65537 and
				// then 1.
				if (FloatChecks.isInfinity(flt) || FloatChecks.isNaN(flt))
					return 0;
				else if (flt > (float) Integer.MAX_VALUE)
					return 0;
				else
					return (short) (((long) (flt) & 0xFFFF));
			case 14: // Double
				// Truncated to int and then narrowed to short, e.g. 65537.0 becomes 65537 and then
				// 1; values above Integer.MAX_VALUE give 0.
				double dbl = (double) obj;
				if (DoubleChecks.isNaN(dbl) || DoubleChecks.isInfinity(dbl))
					return 0;
				else if (dbl > (double) Integer.MAX_VALUE)
					return 0;
				else
					return (short) (int) (dbl);

			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toInt16Value(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * The result is an int kept in 0..65535: every integral and floating branch masks with 0xFFFF,
	 * so SByte -1 gives 65535.
	 */
	public static int toUInt16(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (int) (char) (Character) obj;
			case 5: // SByte
				return ((Byte) obj).intValue() & 0xFFFF;
			case 6: // Byte
				return (int) ((Byte) obj & 0xFF);
			case 7: // Int16
				return (int) ((Short) obj & 0xFFFF);
			case 8: // UInt16
				return (int) ((Integer) obj & 0xFFFF);
			case 9: // Int32
				return (int) ((Integer) obj & 0xFFFF);
			case 10: // UInt32
				return (int) ((Long) obj & 0xFFFF);
			case 11: // Int64
				return (int) ((Long) obj & 0xFFFF);
			case 12: // UInt64
				return (int) ((Long) obj & 0xFFFF);
			case 13: // Single
				float flt = (float) obj;
				if (FloatChecks.isInfinity(flt) || FloatChecks.isNaN(flt))
					return 0;
				else if (flt > (float)Integer.MAX_VALUE)
					return 0;
				else
					return (int) (((long) (flt) & 0xFFFF));
			case 14: // Double
				double dbl = (double) obj;
				// NaN, infinity and values at or above Long.MAX_VALUE give 0; otherwise the long
				// truncation is masked, e.g. 70000.9 becomes 4464.
				if (DoubleChecks.isNaN(dbl) || DoubleChecks.isInfinity(dbl))
					return 0;
				else if (dbl >= (double) Long.MAX_VALUE)
					return 0;
				else
					return (int) ((long) (dbl) & 0xFFFF);

			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toUInt16Value(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Integral inputs wider than 32 bits keep their low 32 bits; UInt32 4294967295L is masked and
	 * then narrowed, which gives -1.
	 */
	public static int toInt32(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (int) (char) (Character) obj;
			case 5: // SByte
				return ((Byte) obj).intValue();
			case 6: // Byte
				return (int) ((Byte) obj & 0xFF);
			case 7: // Int16
				return ((Short) obj).intValue();
			case 8: // UInt16
				return (int) ((Integer) obj & 0xFFFF);
			case 9: // Int32
				return (Integer) obj;
			case 10: // UInt32
				return (int) ((Long) obj & 0xFFFFFFFFL);
			case 11: // Int64
				return (int) ((Long) obj).longValue();
			case 12: // UInt64
				return (int) ((Long) obj).longValue();
			case 13: // Single
				float flt = (float) obj;
				// NaN and infinity give Integer.MIN_VALUE instead of 0.
				if (FloatChecks.isInfinity(flt) || FloatChecks.isNaN(flt))
					return Integer.MIN_VALUE;
				else {
					Double value;
					// floor for positives and ceil for the rest truncates toward zero, e.g. 3.7f
					// becomes 3 and -3.7f becomes -3; results outside the int range, such as 3e9f,
					// give Integer.MIN_VALUE.
					if (flt > 0)
						value = Math.floor(flt);
					else
						value = Math.ceil(flt);

					if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
						return value.intValue();
					else
						return Integer.MIN_VALUE;
				}
			case 14: // Double
				double dbl = (double) obj;
				// Same truncation and Integer.MIN_VALUE sentinel as the Single branch, applied to
				// the double itself.
				if (DoubleChecks.isInfinity(dbl) || DoubleChecks.isNaN(dbl))
					return Integer.MIN_VALUE;
				else {
					Double value;
					if (dbl > 0)
						value = Math.floor(dbl);
					else
						value = Math.ceil(dbl);

					if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
						return value.intValue();
					else
						return Integer.MIN_VALUE;
				}
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toInt32Value(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * The result is a long in 0..4294967295 because of the 0xFFFFFFFFL mask, so Int32 -1 gives
	 * 4294967295 and Int64 keeps its low 32 bits.
	 */
	public static long toUInt32(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (long) (char) (Character) obj;
			case 5: // SByte
				return (long) (byte) (int) (Byte) obj & 0xFFFFFFFFL;
			case 6: // Byte
				return (long) ((byte) (Byte) obj & 0xFF);
			case 7: // Int16
				return (long) (short) (Short) obj & 0xFFFFFFFFL;
			case 8: // UInt16
				return (long) (int) (Integer) obj & 0xFFFFFFFFL;
			case 9: // Int32
				return (long) (int) (Integer) obj & 0xFFFFFFFFL;
			case 10: // UInt32
				return (long) (Long) obj & 0xFFFFFFFFL;
			case 11: // Int64
				return (long) (Long) obj & 0xFFFFFFFFL;
			case 12: // UInt64
				return (long) (Long) obj & 0xFFFFFFFFL;
			case 13: // Single
				float flt = (float) obj;
				if (FloatChecks.isInfinity(flt) || FloatChecks.isNaN(flt))
					return 0;
				else {
					Double value;
					if (flt > 0)
						value = Math.floor(flt);
					else
						value = Math.ceil(flt);
					// Accepts truncated values in plus or minus 4294967295 and wraps negatives,
					// e.g. -1.0f becomes -1 and then 4294967295; larger magnitudes give 0.
					if (value >= -4.294967295E09 && value <= 4.294967295E09)
						return value.longValue() & 0xFFFFFFFFL;
					else
						return 0;
				}
			case 14: // Double
				double dbl = (double) obj;
				// NaN, infinity and values at or above Long.MAX_VALUE give 0L; otherwise the long
				// truncation keeps its low 32 bits, e.g. 4294967296.5 becomes 0.
				if (DoubleChecks.isNaN(dbl) || DoubleChecks.isInfinity(dbl))
					return 0L;
				else if (dbl >= (double) Long.MAX_VALUE)
					return 0L;
				else
					return (long) (dbl) & 0xFFFFFFFFL;
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				// The decimal result is masked as well, so any negative int it returns reads as
				// unsigned.
				return (long) NetDecimal.toUInt32Value(val.copy()) & 0xFFFFFFFFL;
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Signed codes are sign-extended and UInt16 and UInt32 are masked to unsigned; UInt64 is
	 * returned as its stored long bit pattern.
	 */
	public static long toInt64(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (long) (char) (Character) obj;
			case 5: // SByte
				return (long) (Byte) obj;
			case 6: // Byte
				return (long) ((Byte) obj & 0xFF);
			case 7: // Int16
				return (long) (Short) obj;
			case 8: // UInt16
				return (long) (Integer) obj & 0xFFFF;
			case 9: // Int32
				return (long) (int) (Integer) obj;
			case 10: // UInt32
				return (long) (Long) obj & 0xFFFFFFFFL;
			case 11: // Int64
				return (long) (Long) obj;
			case 12: // UInt64
				return (long) (Long) obj;
			case 13: // Single
				float flt = (float) obj;
				// NaN and infinity give Long.MIN_VALUE, as do truncated values outside the range
				// checked below, e.g. 1.5e19f.
				if (FloatChecks.isInfinity(flt) || FloatChecks.isNaN(flt))
					return Long.MIN_VALUE;
				else {
					double value;
					if (flt > 0)
						value = Math.floor(flt);
					else
						value = Math.ceil(flt);
					if (value >= -((double) Long.MAX_VALUE) && value < (double) Long.MAX_VALUE)
						return Double.valueOf(value).longValue();
					else
						return Long.MIN_VALUE;
				}
			case 14: // Double
				double dbl = (double) obj;
				// Same truncation and Long.MIN_VALUE sentinel as the Single branch; here the lower
				// bound is exclusive.
				if (DoubleChecks.isInfinity(dbl) || DoubleChecks.isNaN(dbl))
					return Long.MIN_VALUE;
				else {
					double value;
					if (dbl > 0)
						value = Math.floor(dbl);
					else
						value = Math.ceil(dbl);
					if (value > -((double) Long.MAX_VALUE) && value < (double) Long.MAX_VALUE)
						return Double.valueOf(value).longValue();
					else
						return Long.MIN_VALUE;
				}
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toInt64Value(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Integral codes return the stored value unmasked: UInt16 is widened from its Integer box and
	 * UInt32 and UInt64 return the Long as is.
	 */
	public static long toInt64Clamped(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (long) (char) (Character) obj;
			case 5: // SByte
				return (long) (byte) (Byte) obj;
			case 6: // Byte
				return (long) ((Byte) obj & 0xFF);
			case 7: // Int16
				return (long) (Short) obj;
			case 8: // UInt16
				return (long) (Integer) obj;
			case 9: // Int32
				return (long) (Integer) obj;
			case 10: // UInt32
				return (Long) obj;
			case 11: // Int64
				return (Long) obj;
			case 12: // UInt64
				return (Long) obj;
			case 13: // Single
				float flt = (float) obj;
				// Positive infinity gives 0, while NaN and negative infinity give Long.MIN_VALUE.
				if (FloatChecks.isPositiveInfinity(flt))
					return 0;
				else if (FloatChecks.isNaN(flt) || FloatChecks.isNegativeInfinity(flt))
					return Long.MIN_VALUE;
				else {
					double value;
					if (flt > 0)
						value = Math.floor(flt);
					else
						value = Math.ceil(flt);
					// After truncation, values at or below -Long.MAX_VALUE and a value equal to
					// (double) Long.MAX_VALUE, which is 2^63, give Long.MIN_VALUE; larger values
					// such as 1e19 give 0.
					if (value <= -((double) Long.MAX_VALUE))
						return Long.MIN_VALUE;
					else if (value == (double) Long.MAX_VALUE)
						return Long.MIN_VALUE;
					else if (value > (double) Long.MAX_VALUE)
						return 0;
					else
						return Double.valueOf(value).longValue();
				}
			case 14: // Double
				double dbl = (double) obj;
				// Same edge-case mapping as the Single branch above.
				if (DoubleChecks.isPositiveInfinity(dbl))
					return 0;
				else if (DoubleChecks.isNaN(dbl) || DoubleChecks.isNegativeInfinity(dbl))
					return Long.MIN_VALUE;
				else {
					double value;
					if (dbl > 0)
						value = Math.floor(dbl);
					else
						value = Math.ceil(dbl);
					if (value <= -((double) Long.MAX_VALUE))
						return Long.MIN_VALUE;
					else if (value == (double) Long.MAX_VALUE)
						return Long.MIN_VALUE;
					else if (value > (double) Long.MAX_VALUE)
						return 0;
					else
						return Double.valueOf(value).longValue();
				}
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				// The Decimal branch converts through toUInt64Value.
				return NetDecimal.toUInt64Value(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * UInt32 is masked to unsigned before widening, so a stored -1L gives about 4.2949673E9f;
	 * UInt64 goes through UInt64Value so the stored bits are read as unsigned. Wide integers may
	 * round to the nearest float.
	 */
	public static float toFloat(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (float) (int) (char) (Character) obj;
			case 5: // SByte
				return (float) (int) (Byte) obj;
			case 6: // Byte
				return (float) (int) ((Byte) obj & 0xFF);
			case 7: // Int16
				return (float) (int) (Short) obj;
			case 8: // UInt16
				return (float) ((Integer) obj & 0xFFFF);
			case 9: // Int32
				return (float) (Integer) obj;
			case 10: // UInt32
				return (float) ((long) (Long) obj & 0xFFFFFFFFL);
			case 11: // Int64
				return (float) (Long) obj;
			case 12: // UInt64
				return (float) new UInt64Value((long) (Long) obj).floatValue();
			case 13: // Single
				return (float) obj;
			case 14: // Double
				return (float) (double) (Double) obj;
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toSingleValue(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Same unsigned handling as toFloat; Byte is widened as 0..255 and SByte as signed.
	 */
	public static double toDouble(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (double) (char) (Character) obj;
			case 5: // SByte
				return (double) (byte) (Byte) obj;
			case 6: // Byte
				return (double) ((Byte) obj & 0xFF);
			case 7: // Int16
				return (double) (short) (Short) obj;
			case 8: // UInt16
				return (double) ((Integer) obj & 0xFFFF);
			case 9: // Int32
				return (double) (Integer) obj;
			case 10: // UInt32
				return (double) ((long) (Long) obj & 0xFFFFFFFFL);
			case 11: // Int64
				return (double) (Long) obj;
			case 12: // UInt64
				return (double) new UInt64Value((long) (Long) obj).doubleValue();
			case 13: // Single
				return (double) (float) (Float) obj;
			case 14: // Double
				return (double) (Double) obj;
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toDoubleValue(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Builds a NetDecimal with the from* factory that matches each code; a Decimal input returns a
	 * copy.
	 */
	public static NetDecimal toObjectValue(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return NetDecimal.fromChar((Character) obj);
			case 5: // SByte
				return NetDecimal.fromSByte((Byte) obj);
			case 6: // Byte
				return NetDecimal.fromByte((Byte) obj);
			case 7: // Int16
				return NetDecimal.fromInt16((Short) obj);
			case 8: // UInt16
				return NetDecimal.fromUInt16((Integer) obj);
			case 9: // Int32
				return NetDecimal.fromInt32((Integer) obj);
			case 10: // UInt32
				return NetDecimal.fromUInt32((Long) obj);
			case 11: // Int64
				return NetDecimal.fromInt64((Long) obj);
			case 12: // UInt64
				return NetDecimal.fromUInt64((Long) obj);
			case 13: // Single
				return NetDecimal.fromSingle((Float) obj);
			case 14: // Double
				return NetDecimal.fromDouble((Double) obj);
			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return val.copy();
			default:
				throw new InvalidCastException();
		}
	}

	public static char toChar(Object obj, int type) {
		switch (type) {
			case 4: // Char
				return (char) (Character) obj;
			case 5: // SByte
				return (char) (int) (byte) (int) (Byte) obj;
			case 6: // Byte
				return (char) ((Byte) obj & 0xFF);
			case 7: // Int16
				return (char) (int) ((Short) obj & 0xFFFF);
			case 8: // UInt16
				return (char) (int) (Integer) obj;
			case 9: // Int32
				return (char) (int) (Integer) obj;
			case 10: // UInt32
				return (char) ((Long) obj).intValue();
			case 11: // Int64
				return (char) ((Long) obj).intValue();
			case 12: // UInt64
				return (char) ((Long) obj).intValue();
			case 13: // Single
				float flt = (float) obj;
				// NaN, infinity and values above 4.2949673E09F give 0; otherwise the long
				// truncation is masked to 16 bits.
				if (FloatChecks.isNaN(flt) || FloatChecks.isInfinity(flt))
					return 0;
				else if (flt > 4.2949673E09F)
					return 0;
				else
					return (char) (int) ((Float.valueOf(flt).longValue()) & 0xFFFF);
			case 14: // Double
				double dbl = (double) obj;
				// NaN, infinity and values at or above Long.MAX_VALUE give 0; otherwise the long
				// truncation keeps its low 16 bits.
				if (DoubleChecks.isNaN(dbl) || DoubleChecks.isInfinity(dbl))
					return 0;
				else if (dbl >= (double) Long.MAX_VALUE)
					return 0;
				else
					return (char) (int) ((Double.valueOf((double) (dbl)).longValue() & 0xFFFF));

			case 15: // Decimal
				NetDecimal val = (NetDecimal) obj;
				return NetDecimal.toCharValue(val.copy());
			default:
				throw new InvalidCastException();
		}
	}

	/**
	 * Only CloneableValue instances are cloned; any other object is returned as is, so callers
	 * then share the same instance.
	 */
	public static Object cloneValue(Object obj) {
		if (obj instanceof CloneableValue)
			return ((CloneableValue) obj).Clone();
		else
			return obj;
	}

	/**
	 * Each box helper delegates to valueOf, so the wrapper class's value cache applies where that
	 * class keeps one.
	 */
	public static Boolean boxBoolean(boolean value) {
		return Boolean.valueOf(value);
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

	public static Double boxDouble(double value) {
		return Double.valueOf(value);
	}

	/**
	 * Throws exception on null.
	 */
	public static <T> T checkNotNull(Object obj, Class<T> type) {
		// The type argument only fixes the return type; nothing is checked against it, so a
		// mismatch surfaces at the caller.
		if (obj == null)
			throw new InvalidOperationException();
		return (T) obj;
	}

	/**
	 * Delegates directly to TypeInfo.fromClass.
	 */
	public static ClrType getTypeInfo(Class<?> type) {
		return TypeInfo.fromClass(type);
	}

	/**
	 * A primitive class and its wrapper share one branch, so defaultOf(int.class) returns a boxed
	 * 0, never null; NetDecimal gets a copy of Zero. Any other type is loaded once and then built
	 * by factory or constructor.
	 */
	public static <T> T defaultOf(Class<T> type) {
		if (type.equals(byte.class) || type.equals(Byte.class))
			return (T) Byte.valueOf((byte) 0);
		else if (type.equals(short.class) || type.equals(Short.class))
			return (T) Short.valueOf((short) 0);
		else if (type.equals(int.class) || type.equals(Integer.class))
			return (T) Integer.valueOf(0);
		else if (type.equals(long.class) || type.equals(Long.class))
			return (T) Long.valueOf(0L);
		else if (type.equals(char.class) || type.equals(Character.class))
			return (T) Character.valueOf('\0');
		else if (type.equals(boolean.class) || type.equals(Boolean.class))
			return (T) Boolean.valueOf(false);
		else if (type.equals(float.class) || type.equals(Float.class))
			return (T) Float.valueOf((float) 0);
		else if (type.equals(double.class) || type.equals(Double.class))
			return (T) Double.valueOf((double) 0);
		else if (type.equals(NetDecimal.class))
			return (T) NetDecimal.Zero.copy();
		else {
			boolean isLoaded;
			// The membership test and the later add are separate locked steps, so concurrent
			// callers may each run Class.forName for the same type before it is recorded.
			synchronized (loadedTypes) {
				isLoaded = loadedTypes.contains(type);
			}
			if (isLoaded == false) {
				try {
					// Class.forName initializes the class, running its static initializers before
					// getFactory is consulted; failures are ignored, and the type is still
					// recorded, so loading is not retried.
					Class.forName(type.getName());
				} catch (Exception ex) {
				}
				synchronized (loadedTypes) {
					loadedTypes.add(type);
				}
			}
			try {
				// A registered factory wins over any constructor.
				InstanceFactory factory = getFactory(type);
				if (factory != null)
					return (T) factory.create();

				Constructor<T> constructor = getCachedConstructor(type);
				if (constructor == null) {
					// getConstructor throws NoSuchMethodException when there is no public no-arg
					// constructor; the catch below wraps it.
					constructor = type.getConstructor();
					if (constructor != null)
						cacheConstructor(type, constructor);
				}
				if (constructor != null)
					return constructor.newInstance();
				else
					return type.newInstance();
			} catch (Exception ex) {
				// Every reflective failure, including an exception thrown by the constructor
				// itself, reaches the caller as an unchecked RuntimeException.
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Creates the array through SystemArray.createArray with the element's ClrType and the given
	 * dimensions, then returns the raw Java array as Object.
	 */
	public static <T> Object newArray(Class<T> elementType, int... dims) {
		return SystemArray.unwrap(SystemArray.createArray(getTypeInfo(elementType), dims));
	}

	/**
	 * Returns the same zero values as defaultOf; only types assignable to ChartRendererBase are
	 * instantiated, and every other type gives null.
	 */
	public static <T> Object defaultAsObject(Class<T> type) {
		if (type.equals(byte.class) || type.equals(Byte.class))
			return Byte.valueOf((byte) 0);
		else if (type.equals(short.class) || type.equals(Short.class))
			return Short.valueOf((short) 0);
		else if (type.equals(int.class) || type.equals(Integer.class))
			return Integer.valueOf(0);
		else if (type.equals(long.class) || type.equals(Long.class))
			return Long.valueOf(0L);
		else if (type.equals(char.class) || type.equals(Character.class))
			return Character.valueOf('\0');
		else if (type.equals(boolean.class) || type.equals(Boolean.class))
			return Boolean.valueOf(false);
		else if (type.equals(float.class) || type.equals(Float.class))
			return Float.valueOf((float) 0);
		else if (type.equals(double.class) || type.equals(Double.class))
			return Double.valueOf((double) 0);
		else if (type.equals(NetDecimal.class))
			return NetDecimal.Zero.copy();
		else if (ChartRendererBase.class.isAssignableFrom(type)) {
			// Same load-once, factory-then-constructor sequence as defaultOf, sharing the same
			// caches.
			boolean isLoaded;
			synchronized (loadedTypes) {
				isLoaded = loadedTypes.contains(type);
			}
			if (isLoaded == false) {
				try {
					Class.forName(type.getName());
				} catch (Exception ex) {
				}
				synchronized (loadedTypes) {
					loadedTypes.add(type);
				}
			}
			try {
				InstanceFactory factory = getFactory(type);
				if (factory != null)
					return factory.create();

				Constructor<T> constructor = getCachedConstructor(type);
				if (constructor == null) {
					constructor = type.getConstructor();
					if (constructor != null)
						cacheConstructor(type, constructor);
				}
				if (constructor != null)
					return constructor.newInstance();
				else
					return type.newInstance();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		} else
			return null;
	}

	/**
	 * If both arguments are null the result is null.
	 */
	public static <T> T firstNonNull(T first, T second) {
		return first != null ? first : second;
	}

	/**
	 * Gets constructor for type.
	 *
	 * @return Constructor or null.
	 */
	private static <T> Constructor<T> getCachedConstructor(Class<T> type) {
		// Reads happen under the map's monitor because HashMap is not thread-safe.
		synchronized (constructorCache) {
			return (Constructor<T>) constructorCache.get(type);
		}
	}

	/**
	 * Caches constructor for type.
	 */
	private static <T> void cacheConstructor(Class<T> cls, Constructor<T> constructor) {
		// A later call for the same class replaces the earlier constructor.
		synchronized (constructorCache) {
			constructorCache.put(cls, constructor);
		}
	}

	/**
	 * Returns null when no factory has been registered for the type.
	 */
	private static InstanceFactory getFactory(Class<?> type) {
		synchronized (factoryCache) {
			return factoryCache.get(type);
		}
	}

	/**
	 * Replaces any earlier factory for the type and affects later defaultOf and defaultAsObject
	 * calls even when a constructor is already cached, because the factory is checked first.
	 */
	public static <T> void registerFactory(Class<T> type, InstanceFactory<T> factory) {
		synchronized (factoryCache) {
			factoryCache.put(type, factory);
		}

	}
}
