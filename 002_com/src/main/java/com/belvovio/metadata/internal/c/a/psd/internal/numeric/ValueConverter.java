/*
 * Converts values among boxed Java primitives, String, Decimal and DateTime, and encodes and
 * decodes Base64. Each toX(Object, provider) entry point returns a zero-like default for null,
 * classifies other values with kindOf, and dispatches to a typed overload. Any value of an
 * unlisted class is cast to Convertible and asked to convert itself. The typed overloads do one of
 * four things: range-check and narrow, round floating values to the nearest integer with ties to
 * even (toInt32(Double) and toUInt32(Double)), parse strings through helper parsers with the
 * provider, or throw InvalidCastException for pairs that have no meaning. changeType picks a
 * culture format and routes through convertValue, which matches the target SystemType to one of
 * these entry points; Base64 encoding runs encodeBase64, then encodeBase64Chunks, then
 * encodeBlock.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.EmptyStringException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.psd.internal.arrays.Base64Decoder;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.encoding.CodePageEncoding;

public class ValueConverter {

	/**
	 * Classification of a runtime value that every dispatcher switches on; ObjectClass is the
	 * catch-all that sends the value to the Convertible fallback.
	 */
	private enum ValueKind {
		BooleanClass,
		CharClass,
		ByteClass,
		ShortClass,
		IntClass,
		LongClass,
		FloatClass,
		DoubleClass,
		DecimalClass,
		StringClass,
		DateTimeClass,
		ObjectClass;

		/**
		 * Returns a clone of values(); values() already yields a new array on each call, so the
		 * caller owns the result.
		 */
		public static ValueKind[] copyValues() {
			return (ValueKind[])values().clone();
		}
	}

	/**
	 * Maps a non-null value to its ValueKind by exact class equality, so subclasses of the listed
	 * types are not matched. Number types are split off first and only the six boxed primitive
	 * wrappers are tested on that side; any other Number, such as BigInteger, becomes ObjectClass.
	 * Decimal and DateTime are tested only on the non-Number side. Callers must rule out null
	 * first, because getClass() on null throws NullPointerException.
	 */
	private static ValueKind kindOf(Object value)
	{
		Class type = value.getClass();
		if (Number.class.isAssignableFrom(type))
		{
			if (type == Byte.class)
			{
				return ValueKind.ByteClass;
			}
			else if (type == Short.class)
			{
				return ValueKind.ShortClass;
			}
			else if (type == Integer.class)
			{
				return ValueKind.IntClass;
			}
			else if (type == Long.class)
			{
				return ValueKind.LongClass;
			}
			else if (type == Float.class)
			{
				return ValueKind.FloatClass;
			}
			else if (type == Double.class)
			{
				return ValueKind.DoubleClass;
			}
		}
		else
		{
			if (type == Boolean.class)
			{
				return ValueKind.BooleanClass;
			}
			else if (type == Character.class)
			{
				return ValueKind.CharClass;
			}
			else if (type == Decimal.class)
			{
				return ValueKind.DecimalClass;
			}
			else if (type == String.class)
			{
				return ValueKind.StringClass;
			}
			else if (type == DateTime.class)
			{
				return ValueKind.DateTimeClass;
			}
		}
		// Reached for every unmatched class, including Number subclasses other than the six
		// wrappers.
		return ValueKind.ObjectClass;
	}

	// Returns the object converted to a boolean.
	public static boolean toBoolean(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return false;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toBoolean((Boolean) value);

			case CharClass:
				return toBoolean((Character) value);

			case ByteClass:
				return toBoolean((Byte) value);

			case ShortClass:
				return toBoolean((Short) value);

			case IntClass:
				return toBoolean((Integer) value);

			case LongClass:
				return toBoolean((Long) value);

			case FloatClass:
				return toBoolean((Float) value);

			case DoubleClass:
				return toBoolean((Double) value);

			case DecimalClass:
				return toBoolean((Decimal) value);

			case DateTimeClass:
				return toBoolean((DateTime) value);

			case StringClass:
				return toBoolean((String) value, provider);

			default:
				return ((Convertible)value).toBoolean(provider);
		}
	}

	public static boolean toBoolean(Boolean value) {
		return (boolean)value;
	}

	public static boolean toBoolean(Byte value) {
		// Any nonzero value is true and the sign does not matter, so (byte)-1 gives true.
		return (value != 0);
	}

	public static boolean toBoolean(Character value) {
		// Characters have no boolean meaning here, so every Character input reaching
		// toBoolean(Object) throws.
		throw (new InvalidCastException(("Invalid cast from 'Character' to 'Boolean'.")));
	}

	public static boolean toBoolean(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Boolean'.")));
	}

	public static boolean toBoolean(Short value) {
		return (value != 0);
	}

	public static boolean toBoolean(Integer value) {
		return (value != 0);
	}

	public static boolean toBoolean(Long value) {
		return (value != 0);
	}

	public static boolean toBoolean(Float value) {
		// Compares with zero as a float, so NaN counts as true because NaN != 0, while -0.0f
		// counts as false.
		return (value != 0);
	}

	public static boolean toBoolean(Double value) {
		return (value != 0);
	}

	public static boolean toBoolean(Decimal value) {
		// Unlike the boxed overloads, this one calls a method on value, so it needs a non-null
		// Decimal.
		return !value.equalsValue(Decimal.Zero);
	}

	/**
	 * Null gives false, matching toBoolean(Object); parsing is done by BooleanConverter.parse and
	 * the provider is not consulted.
	 */
	public static boolean toBoolean(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return false;
		}
		return BooleanConverter.parse(value);
	}

	// Returns the object converted to a Unicode character.
	public static char toChar(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		switch (kindOf(value)) {
			case BooleanClass:
				return toChar((Boolean) value);
			case CharClass:
				return toChar((Character) value);
			case ByteClass:
				return toChar((Byte) value);
			case ShortClass:
				return toChar((Short) value);
			case IntClass:
				return toChar((Integer) value);
			case LongClass:
				return toChar((Long) value);
			case FloatClass:
				return toChar((Float) value);
			case DoubleClass:
				return toChar((Double) value);
			case DecimalClass:
				return toChar((Decimal) value);
			case DateTimeClass:
				return toChar((DateTime) value);
			case StringClass:
				return toChar((String) value, provider);
			default:
				return ((Convertible)value).toChar(provider);
		}

	}

	public static char toChar(Boolean value) {
		throw (new InvalidCastException(("Invalid cast from 'Boolean' to 'Char'.")));
	}

	public static char toChar(Character value) {
		return value;
	}

	public static char toChar(Byte value) {
		// Masks to 0..255 so a negative byte maps to its unsigned value; for example (byte)-1
		// becomes the char with code 255.
		return (char)(value & 0xFF);
	}

	public static char toChar(Short value) {
		// Only the lower bound needs checking: Short.MAX_VALUE is 32767, which already fits in
		// char's 0..65535 range.
		if(value < 0)
			throw (new OverflowException("Value was either too large or too small for a character."));

		return (char)(short)value;
	}

	public static char toChar(Integer value) {
		// Accepts 0..65535 inclusive; 65536 or -1 raises OverflowException.
		if(value < 0 || value > 0xFFFF)
			throw (new OverflowException("Value was either too large or too small for a character."));

		return (char)(int)value;
	}

	public static char toChar(Long value) {
		if(value < 0 || value > 0xFFFF)
			throw (new OverflowException("Value was either too large or too small for a character."));

		return (char)(long)value;
	}

	public static char toChar(Float value) {
		throw (new InvalidCastException(("Invalid cast from 'Float' to 'Char'.")));
	}

	public static char toChar(Double value) {
		throw (new InvalidCastException(("Invalid cast from 'Double' to 'Char'.")));
	}

	public static char toChar(Decimal value) {
		throw (new InvalidCastException(("Invalid cast from 'Decimal' to 'Char'.")));
	}

	public static char toChar(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Char'.")));
	}

	/**
	 * Unlike most String overloads here, null throws ArgumentNullException rather than returning a
	 * default; toChar(Object) handles null itself before reaching this.
	 */
	public static char toChar(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			throw (new ArgumentNullException("value"));
		}
		// Both the empty string and longer text such as "ab" raise EmptyStringException; only a
		// single character is accepted.
		if (value.length() != 1)
		{
			throw (new EmptyStringException("String must be exactly one character long."));
		}
		return value.charAt(0);
	}

	// Returns the object converted to a signed byte.
	public static byte toSByte(Object value) {
		// Uses Culture.getCurrent() as the provider; the other single-argument overloads follow
		// the same pattern.
		return toSByte(value, Culture.getCurrent());
	}

	public static byte toSByte(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toSByte((Boolean) value);

			case CharClass:
				return toSByte((Character) value);

			case ByteClass:
				return toSByte((Byte) value);

			case ShortClass:
				return toSByte((Short) value);

			case IntClass:
				return toSByte((Integer) value);

			case LongClass:
				return toSByte((Long) value);

			case FloatClass:
				return toSByte((Float) value);

			case DoubleClass:
				return toSByte((Double) value);

			case DecimalClass:
				return toSByte((Decimal) value);

			case DateTimeClass:
				return toSByte((DateTime) value);

			case StringClass:
				return toSByte((String) value, provider);

			default:
				return ((Convertible)value).toSByte(provider);
		}
	}

	public static byte toSByte(Boolean value) {
		return (byte)(value ? 1 : 0);
	}

	public static byte toSByte(Byte value) {
		return (byte)value;
	}

	public static byte toSByte(Character value) {
		// char is unsigned, so only the upper bound 127 is checked: 'A' (65) passes, char 200
		// overflows.
		if(value > Byte.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for a signed byte."));

		return (byte)(char)value;
	}

	public static byte toSByte(Short value) {
		// Accepts -128..127; for example Short 200 throws.
		if(value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for a signed byte."));

		return (byte)(short)value;
	}

	public static byte toSByte(Integer value) {
		if(value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for a signed byte."));

		return (byte)(int)value;
	}

	public static byte toSByte(Long value) {
		if(value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for a signed byte."));

		return (byte)(long)value;
	}

	public static byte toSByte(Float value) {
		// Widens to double so rounding happens once, in toSByte(Double).
		return toSByte((double)(float)value);
	}

	public static byte toSByte(Double value) {
		// Rounds with toInt32(Double), ties to even, then range-checks through toSByte(Integer),
		// into which the int result is boxed. 127.4 gives 127; 127.5 rounds to 128 and overflows.
		return toSByte(toInt32(value));
	}

	public static byte toSByte(Decimal value) {
		// Goes through toInt32(Decimal), which converts to a double before rounding.
		return toSByte(toInt32(value));
	}

	public static byte toSByte(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			throw (new ArgumentNullException("value"));
		}
		// Null throws here, while the toByte, toInt16 and toInt32 string overloads return 0 for
		// null.
		return SByteParser.parseWith(value, 7, provider);
	}

	public static byte toSByte(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'SByte'.")));
	}

	// Returns the object converted to an unsigned byte.
	public static byte toByte(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toByte((Boolean) value);
			case CharClass:
				return toByte((Character) value);
			case ByteClass:
				return toByte((Byte) value);
			case ShortClass:
				return toByte((Short) value);
			case IntClass:
				return toByte((Integer) value);
			case LongClass:
				return toByte((Long) value);
			case FloatClass:
				return toByte((Float) value);
			case DoubleClass:
				return toByte((Double) value);
			case DecimalClass:
				return toByte((Decimal) value);
			case DateTimeClass:
				return toByte((DateTime) value);
			case StringClass:
				return toByte((String) value, provider);
			default:
				return ((Convertible)value).toByte(provider);
		}
	}

	public static byte toByte(Boolean value) {
		return (byte)(value ? 1 : 0);
	}

	public static byte toByte(Byte value) {
		return value;
	}

	public static byte toByte(Character value) {
		// Accepts code points 0..255; the masked cast stores values above 127 as negative Java
		// bytes, so char 200 becomes byte -56.
		if((char)value > 255)
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));

		return (byte)(value & 0xFF);
	}

	public static byte toByte(Short value) {
		if(value < 0 || value > 255)
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));

		return (byte)(value & 0xFF);
	}

	public static byte toByte(Integer value) {
		if(value < 0 || value > 255)
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));

		return (byte)(value & 0xFF);
	}

	/**
	 * Primitive int overload. The Double and Decimal overloads land here directly, because toInt32
	 * returns an int and an exact primitive match wins over boxing.
	 */
	public static byte toByte(int value) {
		if(value < 0 || value > 255)
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));

		return (byte)(value & 0xFF);
	}

	public static byte toByte(Long value) {
		if(value < 0 || value > 255)
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));

		return (byte)((long)value & 0xFF);
	}

	/**
	 * Primitive long counterpart of toByte(Long), with the same 0..255 rule.
	 */
	public static byte toByte(long value) {
		if(value < 0 || value > 255)
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));

		return (byte)(value & 0xFF);
	}

	public static byte toByte(Float value) {
		// Float is widened to double and handled by toByte(Double).
		return toByte((double)(float)value);
	}

	public static byte toByte(Double value) {
		// Rounds half to even through toInt32(Double) before the 0..255 check: 254.5 stays 254,
		// and 255.5 rounds to 256 and overflows.
		return toByte(toInt32(value));
	}

	public static byte toByte(Decimal value) {
		return toByte(toInt32(value));
	}

	public static byte toByte(String value) {
		return toByte(value, Culture.getCurrent());
	}

	/**
	 * Null gives 0; otherwise ByteConverter.parseByte parses with the provider, and only the low
	 * eight bits of its result are kept.
	 */
	public static byte toByte(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}

		return (byte)(ByteConverter.parseByte(value, provider) & 0xFF);
	}

	public static byte toByte(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Byte'.")));
	}

	/**
	 * Parses value in radix 2, 8, 10 or 16 into 0..255, returned as a Java byte. The text is
	 * wrapped in a one-element array so validateBase can strip a '+' or '0x' prefix and hand the
	 * shortened text back. Examples: ("0x1F", 16) becomes "1F" and gives 31; ("FF", 16) gives 255,
	 * which returns as byte -1; ("300", 10) overflows. Null returns 0.
	 */
	public static byte parseByte(String value, int radix) {
		if (value == null)
		{
			return 0;
		}
		String[] parts = {value};
		validateBase(parts, radix);
		int val;
		try {
			val = parseInt(parts[0], radix);
		}
		catch (NumberFormatException e) {
			// Malformed digits, such as "G1" in radix 16, surface as EmptyStringException carrying
			// the NumberFormatException message.
			throw (new EmptyStringException(e.getMessage()));
		}

		// Negative decimal text passes validateBase and is rejected here; "-5" in radix 10 is one
		// example.
		if (val < 0 || val > 255)
		{
			throw (new OverflowException("Value was either too large or too small for an unsigned byte."));
		}

		return (byte)val;
	}

	// Returns the object converted to a 16-bit signed integer.
	public static short toInt16(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toInt16((Boolean) value);
			case CharClass:
				return toInt16((Character) value);
			case ByteClass:
				return toInt16((Byte) value);
			case ShortClass:
				return toInt16((Short) value);
			case IntClass:
				return toInt16((Integer) value);
			case LongClass:
				return toInt16((Long) value);
			case FloatClass:
				return toInt16((Float) value);
			case DoubleClass:
				return toInt16((Double) value);
			case DecimalClass:
				return toInt16((Decimal) value);
			case DateTimeClass:
				return toInt16((DateTime) value);
			case StringClass:
				return toInt16((String) value, provider);
			default:
				return ((Convertible)value).toInt16(provider);
		}
	}

	public static short toInt16(Boolean value) {
		return (short)(value ? 1 : 0);
	}

	public static short toInt16(Character value) {
		// Only the upper bound 32767 is checked, because a char cannot be negative.
		if(value > Short.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for an Int16."));

		return (short)(char)value;
	}

	public static short toInt16(Byte value) {
		// Treats the byte as unsigned, so (byte)-1 gives 255 rather than -1.
		return (short)(value & 0xFF);
	}

	public static short toInt16(Integer value) {
		if(value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for an Int16."));

		return (short)(int)value;
	}

	public static short toInt16(Short value) {
		return value;
	}

	public static short toInt16(Long value) {
		if(value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for an Int16."));

		return (short)(long)value;
	}

	public static short toInt16(Float value) {
		return toInt16((double)(float)value);
	}

	public static short toInt16(Double value) {
		// Rounds half to even through toInt32(Double), then range-checks to -32768..32767 in
		// toInt16(Integer).
		return toInt16(toInt32(value));
	}

	public static short toInt16(Decimal value) {
		return toInt16(toInt32(value));
	}

	/**
	 * Null gives 0; otherwise ShortParser parses the text with the provider.
	 */
	public static short toInt16(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		return ShortParser.parseWith(value, 7, provider);
	}

	public static short toInt16(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Int16'.")));
	}

	// Returns the object converted to a 16-bit unsigned integer.
	public static int toUInt16(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toUInt16((Boolean) value);
			case CharClass:
				return toUInt16((Character) value);
			case ByteClass:
				return toUInt16((Byte) value);
			case ShortClass:
				return toUInt16((Short) value);
			case IntClass:
				return toUInt16((Integer) value);
			case LongClass:
				return toUInt16((Long) value);
			case FloatClass:
				return toUInt16((Float) value);
			case DoubleClass:
				return toUInt16((Double) value);
			case DecimalClass:
				return toUInt16((Decimal) value);
			case DateTimeClass:
				return toUInt16((DateTime) value);
			case StringClass:
				return toUInt16((String) value, provider);
			default:
				return ((Convertible)value).toUInt16(provider);
		}
	}

	public static int toUInt16(Boolean value) {
		return value ? 1 : 0;
	}

	public static int toUInt16(Character value) {
		// A char is already 0..65535, so it widens without a check.
		return value;
	}

	public static int toUInt16(Byte value) {
		return value & 0xFF;
	}

	public static int toUInt16(Short value) {
		// Negative shorts are rejected; the mask that follows leaves 0..32767 unchanged.
		if(value < 0)
			throw (new OverflowException("Value was either too large or too small for a UInt16."));

		return (int)value & 0xFFFF;
	}

	public static int toUInt16(Integer value) {
		if(value < 0 || value > 0xFFFF)
			throw (new OverflowException("Value was either too large or too small for a UInt16."));

		return value;
	}

	public static int toUInt16(Long value) {
		if(value < 0 || value > 0xFFFF)
			throw (new OverflowException("Value was either too large or too small for a UInt16."));

		return (int)(long)value;
	}

	public static int toUInt16(Float value) {
		return toUInt16((double)(float)value);
	}

	public static int toUInt16(Double value) {
		// Rounds via toInt32(Double), then range-checks through toUInt16(Integer) after boxing.
		return toUInt16(toInt32(value));
	}

	public static int toUInt16(Decimal value) {
		return toUInt16(toInt32(value));
	}

	public static int toUInt16(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		// Null gives 0; otherwise CharCodes.parseCharCode parses the text with the provider.
		return CharCodes.parseCharCode(value, 7, provider);
	}

	public static int toUInt16(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'UInt16'.")));
	}

	// Returns the object converted to a 32-bit signed integer.
	public static int toInt32(Object value) {
		return toInt32(value, Culture.getCurrent());
	}

	/**
	 * Null gives 0. Float and Decimal inputs both end in toInt32(Double), so every non-integral
	 * input rounds the same way.
	 */
	public static int toInt32(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toInt32((Boolean) value);
			case CharClass:
				return toInt32((Character) value);
			case ByteClass:
				return toInt32((Byte) value);
			case ShortClass:
				return toInt32((Short) value);
			case IntClass:
				return toInt32((Integer) value);
			case LongClass:
				return toInt32((Long) value);
			case FloatClass:
				return toInt32((Float) value);
			case DoubleClass:
				return toInt32((Double) value);
			case DecimalClass:
				return toInt32((Decimal) value);
			case DateTimeClass:
				return toInt32((DateTime) value);
			case StringClass:
				return toInt32((String) value, provider);
			default:
				return ((Convertible)value).toInt32(provider);
		}

	}

	public static int toInt32(Boolean value) {
		return value ? 1 : 0;
	}

	public static int toInt32(Character value) {
		return value;
	}

	public static int toInt32(Byte value) {
		// The byte is treated as unsigned: (byte)-128 gives 128.
		return value & 0xFF;
	}

	public static int toInt32(Short value) {
		return value;
	}

	public static int toInt32(Integer value) {
		return value;
	}

	public static int toInt32(Long value) {
		// Rejects longs outside -2147483648..2147483647 before narrowing.
		if(value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			throw (new OverflowException("Value was either too large or too small for an Int32."));

		return (int)(long)value;
	}

	public static int toInt32(Float value) {
		// A float widens to double exactly, so float inputs round the same way as their double
		// values.
		return toInt32((double)(float)value);
	}

	/**
	 * Rounds to the nearest int, sending exact halves to the even neighbour, and throws
	 * OverflowException outside the rounding range. intValue truncates toward zero and dif keeps
	 * the discarded fraction; the result moves one step away from zero when that fraction is above
	 * one half, or exactly one half on an odd result. Examples: 2.5 gives 2, 3.5 gives 4, 2.7
	 * gives 3, -2.5 gives -2, -3.5 gives -4. NaN and both infinities fail the range tests and
	 * overflow.
	 */
	public static int toInt32(Double value) {
		if (value >= 0)
		{
			// The upper limit 2147483647.5 is exclusive, so 2147483647.4 still rounds down to
			// Integer.MAX_VALUE, while 2147483647.5 would have rounded past it.
			if (value < 2147483647.5)
			{
				int result = new Double(value).intValue();
				double dif = value - result;
				if (dif > 0.5 || dif == 0.5 && (result & 1) != 0)
				{
					result++;
				}
				return result;
			}
		}
		else
		{
			// The lower limit -2147483648.5 is inclusive: it truncates to -2147483648, which is
			// even, so the tie stays there.
			if (value >= -2147483648.5)
			{
				int result = new Double(value).intValue();
				double dif = value - result;
				if (dif < -0.5 || dif == -0.5 && (result & 1) != 0)
				{
					result--;
				}
				return result;
			}
		}
		throw (new OverflowException("Value was either too large or too small for an Int32."));
	}

	public static int toInt32(Decimal value) {
		// The Decimal is converted to double first, so it shares the rounding and range of
		// toInt32(Double).
		return toInt32(Decimal.toDouble(value));
	}

	public static int toInt32(String value) {
		return toInt32(value, Culture.getCurrent());
	}

	/**
	 * Null gives 0; otherwise IntParser parses the text with the provider.
	 */
	public static int toInt32(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0;
		}
		return IntParser.parseWith(value, 7, provider);
	}

	/**
	 * Checks the radix and prepares value[0] for parseInt. Only radix 2, 8, 10 and 16 pass; empty
	 * text throws ArgumentException; a leading '-' is allowed only in radix 10 and is looked for
	 * before any prefix is removed. For radix 16, one leading '+' and then a '0x' or '0X' prefix
	 * are cut off in place, so the caller reads the trimmed text from the same array slot, e.g.
	 * "+0x1F" becomes "1F".
	 */
	private static void validateBase(String[] value, int radix) {
		if (radix != 2 && radix != 8 && radix != 10 && radix != 16)
		{
			throw (new InvalidValueException("Invalid Base."));
		}
		// value[0] must be non-null; parseByte ensures this by returning 0 for null before
		// calling.
		if (value[0].equals(""))
		{
			throw (new ArgumentException("value"));
		}
		if (radix != 10 && value[0].startsWith("-"))
		{
			throw (new InvalidValueException("value"));
		}
		if (radix == 16)
		{
			if(value[0].startsWith("+"))
			{
				value[0] = value[0].substring(1);
			}
			if (value[0].startsWith("0X") || value[0].startsWith("0x"))
			{
				value[0] = value[0].substring(2);
				return;
			}
		}

	}

	public static int toInt32(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Int32'.")));
	}

	// Returns the object converted to a 32-bit unsigned integer.
	public static long toUInt32(Object value)
	{
		return toUInt32(value, Culture.getCurrent());
	}

	/**
	 * Unsigned 32-bit results are carried in a long; null gives 0L.
	 */
	public static long toUInt32(Object value, CellAddressFormatter provider)
	{
		if (value == null)
		{
			return 0L;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toUInt32((Boolean) value);
			case CharClass:
				return toUInt32((Character) value);
			case ByteClass:
				return toUInt32((Byte) value);
			case ShortClass:
				return toUInt32((Short) value);
			case IntClass:
				return toUInt32((Integer) value);
			case LongClass:
				return toUInt32((Long) value);
			case FloatClass:
				return toUInt32((Float) value);
			case DoubleClass:
				return toUInt32((Double) value);
			case DecimalClass:
				return toUInt32((Decimal) value);
			case DateTimeClass:
				return toUInt32((DateTime) value);
			case StringClass:
				return toUInt32((String) value, provider);
			default:
				return ((Convertible)value).toUInt32(provider);
		}

	}

	public static long toUInt32(Boolean value)
	{
		return value ? 1L : 0L;
	}

	public static long toUInt32(Character value)
	{
		return value;
	}

	public static long toUInt32(Byte value)
	{
		// The byte is read as unsigned, 0..255.
		return value & 0xFF;
	}

	public static long toUInt32(Short value)
	{
		if(value < 0)
			throw (new OverflowException("Value was either too large or too small for a UInt32."));

		return (long)(short)value;
	}

	public static long toUInt32(Integer value)
	{
		// Negative ints are rejected; non-negative ints widen to long unchanged.
		if(value < 0)
			throw (new OverflowException("Value was either too large or too small for a UInt32."));

		return (int)value;
	}

	public static long toUInt32(Long value)
	{
		// 0xFFFFFFFFL is 4294967295, the largest unsigned 32-bit value.
		if(value < 0 || value > 0xFFFFFFFFL)
			throw (new OverflowException("Value was either too large or too small for a UInt32."));

		return value;
	}

	public static long toUInt32(Float value)
	{
		return toUInt32((double)(float)value);
	}

	/**
	 * Rounds to nearest with ties to even and accepts values from -0.5 up to, but not including,
	 * 4294967295.5. longValue truncates toward zero and dif is the fraction left over; inputs from
	 * -0.5 to 0 truncate to 0 with a non-positive dif, so they return 0. Examples: 2.5 gives 2,
	 * 3.5 gives 4, 4294967295.4 gives 4294967295. NaN fails the range test and overflows.
	 */
	public static long toUInt32(Double value)
	{
		if(value >= -0.5 && value < (double)0xFFFFFFFFL + .5d)
		{
			long result = new Double(value).longValue();

			// Within the accepted range, result is already 0..4294967295, so the mask leaves it
			// unchanged.
			double dif = value - (result & 0xffffffffL);
			if (dif > 0.5 || dif == 0.5 && (result & 0xffffffffL & 1) != 0)
			{
				result++;
			}

			return result;
		}

		throw (new OverflowException("Value was either too large or too small for a UInt32."));
	}

	public static long toUInt32(Decimal value)
	{
		return toUInt32(Decimal.toDouble(value));
	}

	public static long toUInt32(String value, CellAddressFormatter provider)
	{
		if (value == null)
		{
			return 0L;
		}
		// Null gives 0; otherwise LongParser.parseLongWith parses the text with the provider.
		return LongParser.parseLongWith(value, 7, provider);
	}

	public static long toUInt32(DateTime value)
	{
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'UInt32'.")));
	}

	/**
	 * Strips one leading '+' and parses with Integer.parseInt, which throws NumberFormatException
	 * for empty or malformed text; a lone "+" becomes "" and fails. parseByte rewraps that
	 * exception as EmptyStringException.
	 */
	private static int parseInt(String value, int radix) {
		if(value.startsWith("+"))
		{
			value = value.substring(1);
		}

		return Integer.parseInt(value, radix);
	}

	// Returns the object converted to a 64-bit signed integer.
	public static long toInt64(Object value) {
		return toInt64(value, Culture.getCurrent());
	}

	/**
	 * Null gives 0L; otherwise the value is dispatched by kind.
	 */
	public static long toInt64(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0L;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toInt64((Boolean) value);

			case CharClass:
				return toInt64((Character) value);

			case ByteClass:
				return toInt64((Byte) value);

			case ShortClass:
				return toInt64((Short) value);

			case IntClass:
				return toInt64((Integer) value);

			case LongClass:
				return toInt64((Long) value);

			case FloatClass:
				return toInt64((Float) value);

			case DoubleClass:
				return toInt64((Double) value);

			case DecimalClass:
				return toInt64((Decimal) value);

			case DateTimeClass:
				return toInt64((DateTime) value);

			case StringClass:
				return toInt64((String) value, provider);

			default:
				return ((Convertible)value).toInt64(provider);
		}
	}

	public static long toInt64(Boolean value) {
		return value ? 1L : 0L;
	}

	public static long toInt64(Character value) { return (long)(char)value; }

	public static long toInt64(Byte value) {
		// The byte is read as unsigned, 0..255.
		return value & 0xFF;
	}

	public static long toInt64(Short value) {
		return value;
	}

	public static long toInt64(Integer value) {
		return value;
	}

	public static long toInt64(Long value) { return value; }

	public static long toInt64(Float value) {
		return toInt64((double)(float)value);
	}

	/**
	 * Rejects values beyond the long range, compared as doubles, then rounds with MathUtils.round
	 * and narrows with longValue.
	 */
	public static long toInt64(Double value) {
		if (value > Long.MAX_VALUE || value < Long.MIN_VALUE)
		{
			throw (new OverflowException());
		}

		return Double.valueOf(MathUtils.round(value)).longValue();
	}

	public static long toInt64(Decimal value) {
		// Null gives 0. The range check runs on the Decimal itself; the value then goes through a
		// double into toInt64(Double).
		if(value == null)
			return 0L;

		if (Decimal.compare(value, Decimal.ofLong(Long.MAX_VALUE)) > 0 || Decimal.compare(value, Decimal.ofLong(Long.MIN_VALUE)) < 0)
		{
			throw (new OverflowException());
		}
		return toInt64(Decimal.toDouble(value));
	}

	/**
	 * Parses the text as a Decimal only to range-check it, then delegates to toInt64(String,
	 * provider) with the current culture, which repeats the same check before the real parse.
	 */
	public static long toInt64(String value) {
		if(value == null) {
			return 0L;
		}

		Decimal d = Decimal.parse(value);
		if (Decimal.compare(d, Decimal.ofLong(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.ofLong(Long.MIN_VALUE)) < 0)
		{
			throw (new OverflowException());
		}

		return toInt64(value, Culture.getCurrent());
	}

	/**
	 * Two parses: Decimal.parse bounds the value to the long range, then Int64Parser produces the
	 * result with the provider.
	 */
	public static long toInt64(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0L;
		}
		Decimal d = Decimal.parse(value);
		if (Decimal.compare(d, Decimal.ofLong(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.ofLong(Long.MIN_VALUE)) < 0)
		{
			throw (new OverflowException());
		}
		return Int64Parser.parseWith(value, 7, provider);
	}

	public static long toInt64(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Int64'.")));
	}

	// Returns the object converted to a 64-bit unsigned integer.
	public static long toUInt64(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0L;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toUInt64((Boolean) value);
			case CharClass:
				return toUInt64((Character) value);
			case ByteClass:
				return toUInt64((Byte) value);
			case ShortClass:
				return toUInt64((Short) value);
			case IntClass:
				return toUInt64((Integer) value);
			case LongClass:
				return toUInt64((Long) value);
			case FloatClass:
				return toUInt64((Float) value);
			case DoubleClass:
				return toUInt64((Double) value);
			case DecimalClass:
				return toUInt64((Decimal) value);
			case DateTimeClass:
				return toUInt64((DateTime) value);
			case StringClass:
				return toUInt64((String) value, provider);
			default:
				return ((Convertible)value).toUInt64(provider);
		}
	}

	public static long toUInt64(Boolean value) {
		// Delegates to the signed conversion, since 0 and 1 need no check.
		return toInt64(value);
	}

	public static long toUInt64(Character value) {
		return toInt64(value);
	}

	public static long toUInt64(Byte value) {
		// Masks to 0..255 first; the int result is boxed into toInt64(Integer).
		return toInt64(value & 0xFF);
	}

	public static long toUInt64(Short value) {
		if(value < 0)
		{
			throw (new OverflowException());
		}
		return toInt64((short)value);
	}

	public static long toUInt64(Integer value) {
		if(value < 0)
		{
			throw (new OverflowException());
		}
		return toInt64(value);
	}

	public static long toUInt64(Long value) {
		if(value < 0)
		{
			throw (new OverflowException());
		}
		return toInt64(value);
	}

	public static long toUInt64(Float value) {
		return toUInt64((double)(float)value);
	}

	public static long toUInt64(Double value) {
		// Only negatives are checked here; the upper bound comes from toInt64(Double), which
		// limits results to the signed long range.
		if(value < 0)
		{
			throw (new OverflowException());
		}
		return toInt64(value);
	}

	public static long toUInt64(Decimal value) {
		// Negative Decimals overflow; the value then goes through toInt64(Decimal), so it also has
		// to fit the signed long range.
		if(Decimal.compare(value, Decimal.Zero) < 0)
		{
			throw (new OverflowException());
		}
		return toInt64(value) & 0xFFFFFFFFFFFFFFFFL;
	}

	public static long toUInt64(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0L;
		}
		// Null gives 0; otherwise UInt64Parser parses the text with the provider.
		return UInt64Parser.parseWith(value, 7, provider);
	}

	public static long toUInt64(DateTime value)	{
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'UInt64'.")));
	}

	// Returns the object converted to a single-precision floating-point number.
	public static float toSingle(Object value) {
		return toSingle(value, Culture.getCurrent());
	}

	/**
	 * Null gives 0.0f; otherwise the value is dispatched by kind.
	 */
	public static float toSingle(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0.0f;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toSingle((Boolean) value);
			case CharClass:
				return toSingle((Character) value);
			case ByteClass:
				return toSingle((Byte) value);
			case ShortClass:
				return toSingle((Short) value);
			case IntClass:
				return toSingle((Integer) value);
			case LongClass:
				return toSingle((Long) value);
			case FloatClass:
				return toSingle((Float) value);
			case DoubleClass:
				return toSingle((Double) value);
			case DecimalClass:
				return toSingle((Decimal) value);
			case DateTimeClass:
				return toSingle((DateTime) value);
			case StringClass:
				return toSingle((String) value, provider);
			default:
				return ((Convertible)value).toSingle(provider);
		}
	}

	public static float toSingle(Byte value) {
		// The byte is read as unsigned, 0..255.
		return value & 0xFF;
	}

	public static float toSingle(Character value) {
		// Characters are refused here, although the integer conversions accept them.
		throw (new InvalidCastException(("Invalid cast from 'Character' to 'Single'.")));
	}

	public static float toSingle(Short value) {
		return value;
	}

	public static float toSingle(Integer value) {
		return value;
	}

	public static float toSingle(Long value) {
		// Widening long to float can round: 16777217L becomes 16777216.0f, because a float keeps a
		// 24-bit significand.
		return value;
	}

	public static float toSingle(Float value) {
		return (float)value;
	}

	public static float toSingle(Double value) {
		// Narrowing to float rounds to the nearest float, and values far above Float.MAX_VALUE
		// become infinity.
		return Double.valueOf(value).floatValue();
	}

	public static float toSingle(Decimal value) {
		return Decimal.toFloat(value);
	}

	public static float toSingle(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return 0.0f;
		}
		// Null gives 0.0f; otherwise FloatChecks.parseStyled parses the text with the provider.
		return FloatChecks.parseStyled(value, 231, provider);
	}

	public static float toSingle(Boolean value) {
		return value ? 1.0f : 0.0f;
	}

	public static float toSingle(DateTime value) {
		throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Single'.")));
	}

	// Returns the object converted to a double-precision floating-point number.
	public static double toDouble(Object value)	{	return toDouble(value, Culture.getCurrent());	}

	/**
	 * Null gives 0; otherwise the value is dispatched by kind.
	 */
	public static double toDouble(Object value, CellAddressFormatter provider)
	{
		if (value == null)
		{
			return 0D;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toDouble((Boolean) value);
			case CharClass:
				return toDouble((Character) value);
			case ByteClass:
				return toDouble((Byte) value);
			case ShortClass:
				return toDouble((Short) value);
			case IntClass:
				return toDouble((Integer) value);
			case LongClass:
				return toDouble((Long) value);
			case FloatClass:
				return toDouble((Float) value);
			case DoubleClass:
				return toDouble((Double) value);
			case DecimalClass:
				return toDouble((Decimal) value);
			case DateTimeClass:
				return toDouble((DateTime) value);
			case StringClass:
				return toDouble((String) value, provider);
			default:
				return ((Convertible)value).toDouble(provider);
		}
	}

	public static double toDouble(Byte value) { return value & 0xFF; }

	public static double toDouble(Short value) {
		return value;
	}

	public static double toDouble(Character value) { throw (new InvalidCastException(("Invalid cast from 'Character' to 'Double'."))); }

	public static double toDouble(Integer value) { return value; }

	public static double toDouble(Long value) { return value; }

	/**
	 * A float widens exactly, so 0.1f yields 0.10000000149011612 rather than 0.1.
	 */
	public static double toDouble(Float value) { return value; }

	public static double toDouble(Double value) { return value; }

	public static double toDouble(Decimal value)	{ return Decimal.toDouble(value); }

	public static double toDouble(String value)
	{
		if (value == null)
		{
			return 0D;
		}
		return DoubleChecks.parse(value, Culture.getCurrent());
	}

	public static double toDouble(String value, CellAddressFormatter provider)
	{
		if (value == null)
		{
			return 0D;
		}
		// Null gives 0; otherwise DoubleChecks.parseStyled parses the text with the provider.
		return DoubleChecks.parseStyled(value, 231, provider);
	}


	public static double toDouble(Boolean value) { return value ? 1 : 0; }

	public static double toDouble(DateTime value) { throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Double'."))); }

	// Returns the object converted to decimal number.
	public static Decimal toDecimal(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return Decimal.Zero;
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toDecimal((Boolean) value);
			case CharClass:
				return toDecimal((Character)value);
			case ByteClass:
				return toDecimal((Byte) value);
			case ShortClass:
				return toDecimal((Short) value);
			case IntClass:
				return toDecimal((Integer) value);
			case LongClass:
				return toDecimal((Long) value);
			case FloatClass:
				return toDecimal((Float) value);
			case DoubleClass:
				return toDecimal((Double) value);
			case DecimalClass:
				return toDecimal((Decimal) value);
			case DateTimeClass:
				return toDecimal((DateTime) value);
			case StringClass:
				return toDecimal((String) value, provider);
			default:
				return ((Convertible)value).toDecimal(provider);
		}
	}

	public static Decimal toDecimal(Boolean value) {
		return Decimal.ofInt32(value ? 1 : 0);
	}

	public static Decimal toDecimal(Byte value) {
		return Decimal.ofByte(value);
	}

	public static Decimal toDecimal(Short value) {
		return Decimal.ofShort(value);
	}

	public static Decimal toDecimal(Character value) { throw (new InvalidCastException(("Invalid cast from 'Character' to 'Decimal'."))); }

	public static Decimal toDecimal(DateTime value) { throw (new InvalidCastException(("Invalid cast from 'DateTime' to 'Decimal'."))); }

	public static Decimal toDecimal(Integer value) { return Decimal.ofInt32(value); }

	public static Decimal toDecimal(Long value) { return Decimal.ofInt64(value); }

	public static Decimal toDecimal(Float value) { return Decimal.ofSingle(value); }

	public static Decimal toDecimal(Double value) { return Decimal.ofFloat64(value); }

	public static Decimal toDecimal(Decimal value) { return value; }

	/**
	 * Non-null values are converted with the current culture as provider.
	 */
	public static Decimal toDecimal(Object value) {
		if(value != null)
			return toDecimal(value, Culture.getCurrent());
		else
			return Decimal.Zero;
	}

	public static Decimal toDecimal(String value, CellAddressFormatter provider) {
		if (value == null)
		{
			return Decimal.Zero;
		}
		// Null gives Decimal.Zero; otherwise Decimal.parseStyled parses the text with the
		// provider.
		return Decimal.parseStyled(value, 111, provider);
	}

	// Returns the object converted to a date-time structure.
	public static DateTime asDateTime(DateTime value) {
		return value;
	}

	/**
	 * Null gives a copy of DateTime.minValue; strings go to DateTime.parse with the provider, and
	 * every other listed kind throws InvalidCastException.
	 */
	public static DateTime toDateTime(Object value, CellAddressFormatter provider) {
		if (value == null)
		{
			return DateTime.minValue.copy();
		}
		switch (kindOf(value))
		{
			case BooleanClass:
				return toDateTime((Boolean) value);
			case CharClass:
				return toDateTime((Character) value);
			case ByteClass:
				return toDateTime((Byte) value);
			case ShortClass:
				return toDateTime((Short) value);
			case IntClass:
				return toDateTime((Integer) value);
			case LongClass:
				return toDateTime((Long) value);
			case FloatClass:
				return toDateTime((Float) value);
			case DoubleClass:
				return toDateTime((Double) value);
			case DecimalClass:
				return toDateTime((Decimal) value);
			case DateTimeClass:
				return asDateTime((DateTime) value);
			case StringClass:
				return DateTime.parse((String) value, provider);
			default:
				return ((Convertible)value).toDateTime(provider);
		}
	}

	/**
	 * Null gives new DateTime(0L) here, unlike toDateTime(Object), which returns the copy of
	 * minValue.
	 */
	public static DateTime parseDateTime(String value) {
		if (value == null)
		{
			return new DateTime(0L);
		}
		return DateTime.parse(value, Culture.getCurrent());
	}

	public static DateTime toDateTime(Byte value) { throw (new InvalidCastException(("Invalid cast from 'Byte' to 'DateTime'."))); }

	public static DateTime toDateTime(Short value)  { throw (new InvalidCastException(("Invalid cast from 'Short' to 'DateTime'."))); }

	public static DateTime toDateTime(Integer value) { throw (new InvalidCastException(("Invalid cast from 'Integer' to 'DateTime'."))); }

	public static DateTime toDateTime(Long value) { throw (new InvalidCastException(("Invalid cast from 'Long' to 'DateTime'."))); }

	public static DateTime toDateTime(Boolean value) { throw (new InvalidCastException(("Invalid cast from 'Boolean' to 'DateTime'."))); }

	public static DateTime toDateTime(Character value) { throw (new InvalidCastException(("Invalid cast from 'Character' to 'DateTime'."))); }

	public static DateTime toDateTime(Float value) { throw (new InvalidCastException(("Invalid cast from 'Float' to 'DateTime'."))); }

	public static DateTime toDateTime(Double value) { throw (new InvalidCastException(("Invalid cast from 'Double' to 'DateTime'."))); }

	public static DateTime toDateTime(Decimal value) { throw (new InvalidCastException(("Invalid cast from 'Decimal' to 'DateTime'."))); }

	// Returns the text representation of the specified object.
	// Returns an empty string if value is null.
	public static String toText(Object value) {
		// Passes a null provider, so the typed formatters receive null.
		return toText(value, null);
	}

	/**
	 * Null gives StringFormatter.empty. An unlisted kind is tried as Convertible first, then as
	 * Formattable with a null format, and otherwise falls back to toString(); each castTo result
	 * is checked for null before use.
	 */
	public static String toText(Object value, CellAddressFormatter provider) {
		if (value == null) {
			return StringFormatter.empty;
		}

		switch (kindOf(value)) {
			case BooleanClass:
				return toText((Boolean) value, provider);
			case CharClass:
				return toText((Character) value, provider);
			case ByteClass:
				return toText((Byte) value, provider);
			case ShortClass:
				return toText((Short) value, provider);
			case IntClass:
				return toText((Integer) value, provider);
			case LongClass:
				return toText((Long) value, provider);
			case FloatClass:
				return toText((Float) value, provider);
			case DoubleClass:
				return toText((Double) value, provider);
			case DecimalClass:
				return toText((Decimal) value, provider);
			case DateTimeClass:
				return toText((DateTime) value, provider);
			case StringClass:
				return toText((String) value, provider);
			default:
				Convertible convertible = TypeUtils.castTo(value, Convertible.class);
				if (convertible != null){
					return convertible.toText(provider);
				}
				Formattable formattable = TypeUtils.castTo(value, Formattable.class);
				if(formattable != null) {
					return formattable.format(null, provider);
				}
				return value != null ? value.toString() : StringFormatter.empty;
		}
	}

	public static String toText(Boolean value) {
		return BooleanConverter.toString(value);
	}
	public static String toText(Boolean value, CellAddressFormatter provider) {
		return BooleanConverter.toString(value);
	}

	public static String toText(Character value, CellAddressFormatter provider) { return Character.toString(value); }

	public static String toText(Byte value, CellAddressFormatter provider) {
		return ByteConverter.byteToStringCulture(value, provider);
	}

	public static String toText(Short value, CellAddressFormatter provider) {
		return ShortParser.toStringCulture(value, provider);
	}

	public static String toText(Integer value) {
		return toText(value, Culture.getCurrent());
	}
	public static String toText(Integer value, CellAddressFormatter provider) {
		return IntParser.toStringCulture(value, provider);
	}

	public static String toText(Long value, CellAddressFormatter provider) {
		return Int64Parser.toStringCulture(value, provider);
	}

	public static String toText(Float value, CellAddressFormatter provider) {
		// Goes through Float.toString so the shortest float digits are kept: 0.1f is formatted as
		// the double 0.1 rather than 0.10000000149011612.
		return toText(Double.valueOf(Float.toString(value)), provider);
	}

	public static String toText(Double value, CellAddressFormatter provider) { return DoubleChecks.toStringCulture(value, provider); }

	public static String toText(Decimal value, CellAddressFormatter provider) { return value.format(null, provider); }

	public static String toText(DateTime value, CellAddressFormatter provider) {
		return value.format((String) null, provider);
	}

	/**
	 * The string is returned as given; toText(Object) never passes null here, because it handles
	 * null first.
	 */
	public static String toText(String value, CellAddressFormatter provider) { return value; }

	/**
	 * A null result from Base64Decoder.decode is reported as EmptyStringException, so the caller
	 * gets either a decoded array or an exception.
	 */
	public static byte[] decodeBase64(String value) throws EmptyStringException {
		byte[] decode = Base64Decoder.decode(value);
		if(decode == null) {
			throw new EmptyStringException("The string contains invalid characters");
		}
		return decode;
	}

	/**
	 * Null throws; otherwise the whole array is encoded.
	 */
	public static String encodeBase64(byte[] inArray) {
		if (inArray == null)
		{
			throw (new ArgumentNullException("inArray"));
		}
		return encodeBase64(inArray, 0, inArray.length);
	}

	/**
	 * Validates the slice before encoding. The bound is written as offset > length - len so it
	 * cannot overflow the way offset + len could: for a 10-byte array, offset 8 with length 3
	 * gives 8 > 7 and throws, while offset 7 passes. The encoded bytes are all ASCII and become a
	 * String through the ASCII code page.
	 */
	public static String encodeBase64(byte[] inArray,  int offset,  int length) {
		if (inArray == null)
		{
			throw (new ArgumentNullException("inArray"));
		}
		if (offset < 0 || length < 0)
		{
			throw (new ArgumentException("offset < 0 || length < 0"));
		}
		if (offset > inArray.length - length)
		{
			throw (new ArgumentException("offset + length > array.Length"));
		}

		byte[] chunks = encodeBase64Chunks(inArray, offset, length);
		return CodePageEncoding.getAscii().decodeToString(chunks);
	}


	/**
	 * The standard Base64 alphabet, indexed by a 6-bit value 0..63: 0..25 are 'A'..'Z', 26..51 are
	 * 'a'..'z', 52..61 are the digits, 62 is '+' and 63 is '/'. encodeBlock and the tail code in
	 * encodeBase64Chunks both index it, so it must keep exactly these 64 entries in this order.
	 */
	public static byte[] base64Chars = new byte[] { 'A',
			'B',
			'C',
			'D',
			'E',
			'F',
			'G',
			'H',
			'I',
			'J',
			'K',
			'L',
			'M',
			'N',
			'O',
			'P',
			'Q',
			'R',
			'S',
			'T',
			'U',
			'V',
			'W',
			'X',
			'Y',
			'Z',
			'a',
			'b',
			'c',
			'd',
			'e',
			'f',
			'g',
			'h',
			'i',
			'j',
			'k',
			'l',
			'm',
			'n',
			'o',
			'p',
			'q',
			'r',
			's',
			't',
			'u',
			'v',
			'w',
			'x',
			'y',
			'z',
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'+',
			'/' };

	/**
	 * Encodes the three bytes at inData[offset..offset+2] into four alphabet bytes at
	 * outData[offsetOut..offsetOut+3], splitting the 24 bits into 6-bit groups, high bits first.
	 * For "Man" (77, 97, 110): 77>>2 = 19 gives 'T'; (77<<4)&0x30 = 16 plus 97>>4 = 6 gives 22,
	 * 'W'; (97<<2)&0x3C = 4 plus 110>>6 = 1 gives 5, 'F'; 110&0x3F = 46 gives 'u'. The result is
	 * "TWFu".
	 */
	static void encodeBlock( byte[] inData,  int offset,  int inLength,
							 byte[] outData,  int offsetOut) {
		final byte[] base64Chars = ValueConverter.base64Chars;
		// Masking with 0xFF turns each byte into 0..255, so the right shifts bring in zeros rather
		// than sign bits.
		int bt1 = (inData[offset]) & 0xFF;
		int bt2 = (inData[offset + 1]) & 0xFF;
		int bt3 = (inData[offset + 2]) & 0xFF;

		outData[offsetOut] = base64Chars[(bt1 >> 2)];
		outData[offsetOut + 1] = base64Chars[((bt1 << 4) & 0x30) | (bt2 >> 4)];
		outData[offsetOut + 2] = base64Chars[((bt2 << 2) & 0x3C) | (bt3 >> 6)];
		outData[offsetOut + 3] = base64Chars[bt3 & 0x3F];
	}

	/**
	 * Encodes inLength bytes starting at offset into a new ASCII byte array of length
	 * ceil(inLength/3)*4. Full 3-byte blocks go through encodeBlock; one or two leftover bytes are
	 * encoded here and padded with '='. Examples: 5 bytes give one block plus a two-byte tail, 8
	 * output bytes ending in one '='; 0 bytes give an empty array. The range must lie inside
	 * inData: encodeBase64 checks this, and a direct call with a bad range fails with
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] encodeBase64Chunks(byte[] inData, int offset, int inLength)
	{
		byte[] outData;
		int j;
		int bt1, bt2;

		int blockSize = 3;
		int chunkSize = 4;

		// Work out how many chunks we need to encode.
		// We use 4 characters per 3 bytes of data.
		int chunkCount = inLength / blockSize;

		// Do we have any leftover bytes?
		int leftOver = inLength % blockSize;

		// How many output bytes will we have?
		int outLength = inLength != 0 ? ((inLength + 2) / blockSize) * chunkSize : 0;
		// (inLength + 2) / 3 rounds up, so 4 input bytes give 2 groups and 8 output bytes.
		outData = new byte[outLength];

		// Start at the given offset in the input buffer.
		int src_idx = offset;

		// Start at beginning of output buffer.
		int dst_idx = 0;

		// For each chunk
		for (j = 0; j < chunkCount; ++j)
		{
			// Encode three input bytes at a time.
			ValueConverter.encodeBlock(inData, src_idx, blockSize, outData, dst_idx);

			// Go along the output buffer a chunk's worth of bytes.
			dst_idx += chunkSize;

			// Go along the input buffer a block's worth of bytes.
			src_idx += blockSize;
		}

		final byte[] base64Chars = ValueConverter.base64Chars;
		switch (leftOver)
		{
			case 0:
			{
				// Do nothing
			} break;

			case 1:
			{
				// One byte left: its 8 bits fill the first character and the top 2 bits of the
				// second, whose low 4 bits are zero, and two '=' pad the group. Byte 77 gives 19
				// ('T') and 16 ('Q'), so "TQ==".
				bt1 = inData[src_idx] & 0xFF;
				outData[dst_idx] = base64Chars[bt1 >> 2];
				outData[dst_idx + 1] = base64Chars[(bt1 << 4) & 0x30];
				outData[dst_idx + 2] = (byte)'=';
				outData[dst_idx + 3] = (byte)'=';
				break;
			}

			case 2:
			{
				// 2 bytes of data left, encoding as "xxx="
				bt1 = inData[src_idx] & 0xFF;
				// Two bytes left: their 16 bits fill three characters, the third with its low 2
				// bits zero, and one '=' pads the group.
				bt2 = inData[src_idx + 1] & 0xFF;
				outData[dst_idx] = base64Chars[bt1 >> 2];
				outData[dst_idx + 1] = base64Chars[((bt1 << 4) & 0x30) | (bt2 >> 4)];
				outData[dst_idx + 2] = base64Chars[(bt2 << 2) & 0x3C];
				outData[dst_idx + 3] = (byte)'=';
			} break;
		}

		return outData;
	}


	/**
	 * Converts value to the type described by a SystemType, using the current culture. A DateTime
	 * target gets the culture's date format; every other target gets the general format. A null
	 * value with a null type passes the first check and then returns null from convertValue.
	 * returnSource is true, so a target with no matching converter gives back the original value.
	 */
	public static Object changeType(Object value, SystemType type)  {
		if ((value != null) && (type == null))
		{
			throw (new ArgumentNullException("conversionType"));
		}

		CellAddressFormatter format;
		Culture cultureInfo = Culture.getCurrent();

		if(type == TypeUtils.getTypeInfo(DateTime.class))
			format = cultureInfo.getDateFormat();
		else
			format = cultureInfo.getFormat();

		return convertValue(value, type, format, true);
	}

	/**
	 * Maps a numeric type code to the SystemType that convertValue compares against. Paired codes
	 * share a boxed type: 5 and 6 give Byte, 7 and 8 Short, 9 and 10 Integer, 11 and 12 Long.
	 * Codes 0 and 17 give null, and any code outside 0..18 throws InvalidValueException.
	 */
	private static SystemType typeForCode(int code)
	{
		switch (code)
		{
			case 0: return null;

			case 1: return TypeUtils.getTypeInfo(Object.class);

			case 2: return TypeUtils.getTypeInfo(DBNull.class);

			case 3: return TypeUtils.getTypeInfo(Boolean.class);

			case 4: return TypeUtils.getTypeInfo(Character.class);

			case 5:
			case 6: return TypeUtils.getTypeInfo(Byte.class);

			case 7:
			case 8: return TypeUtils.getTypeInfo(Short.class);

			case 9:
			case 10: return TypeUtils.getTypeInfo(Integer.class);

			case 11:
			case 12: return TypeUtils.getTypeInfo(Long.class);

			case 13: return TypeUtils.getTypeInfo(Float.class);

			case 14: return TypeUtils.getTypeInfo(Double.class);

			case 15: return TypeUtils.getTypeInfo(Decimal.class);

			case 16: return TypeUtils.getTypeInfo(DateTime.class);

			case 17:
			{
				return null;
			}

			case 18: return TypeUtils.getTypeInfo(String.class);
		}
		throw new InvalidValueException("typeCode");
	}

	/**
	 * A null value throws when the target reports isPrimitive() and returns null otherwise. A
	 * non-null value needs a non-null type. A value whose own SystemType is the target, or any
	 * value with an Object target, comes back unchanged, and a DBNull target throws. Otherwise the
	 * target is compared with typeForCode results in code order, and the first match picks a toX
	 * dispatcher, whose result is boxed into an Object.
	 */
	private static Object convertValue(Object value, SystemType type, CellAddressFormatter provider, boolean returnSource)
	{
		if (value == null)
		{
			if ((type != null) && type.isPrimitive())
			{
				throw (new InvalidCastException(("Null object can not be converted to a value type.")));
			}
			return null;
		}

		if (type == null) {
			throw (new InvalidCastException(("Cannot cast to destination type.")));
		}
		// This is a reference comparison: it and the tests below match only when getTypeInfo
		// yields the same SystemType instance as the target.
		if (TypeUtils.getTypeInfo(value.getClass()) == type)
		{
			return value;
		}
		if (type == null)
		{
			throw (new ArgumentNullException());
		}
		if (type == typeForCode(1))
		{
			return value;
		}
		if (type == typeForCode(2))
		{
			throw (new InvalidCastException(("Cannot cast to DBNull, it's not IConvertible")));
		}
		if (type == typeForCode(3))
		{
			return toBoolean(value, provider);
		}
		if (type == typeForCode(4))
		{
			return toChar(value, provider);
		}
		if (type == typeForCode(5))
		{
			return toSByte(value, provider);
		}
		if (type == typeForCode(6))
		{
			return toByte(value, provider);
		}
		if (type == typeForCode(7))
		{
			return toInt16(value, provider);
		}
		if (type == typeForCode(8))
		{
			return toUInt16(value, provider);
		}
		if (type == typeForCode(9))
		{
			return toInt32(value, provider);
		}
		if (type == typeForCode(10))
		{
			return toUInt32(value, provider);
		}
		if (type == typeForCode(11))
		{
			return toInt64(value, provider);
		}
		if (type == typeForCode(12))
		{
			return toUInt64(value, provider);
		}
		if (type == typeForCode(13))
		{
			return toSingle(value, provider);
		}
		if (type == typeForCode(14))
		{
			return toDouble(value, provider);
		}
		if (type == typeForCode(15))
		{
			return toDecimal(value, provider);
		}
		if (type == typeForCode(16))
		{
			return toDateTime(value, provider);
		}
		if (type == typeForCode(18))
		{
			return toText(value, provider);
		}
		// No converter matched: returnSource decides between returning value unchanged and
		// throwing InvalidCastException naming both types.
		if (!returnSource)
		{
			throw new InvalidCastException("Value is not a convertible object: "
					+ TypeUtils.getTypeInfo(value.getClass()).toString() + (" to ") + type.getFullName());
		}
		return value;
	}
}
