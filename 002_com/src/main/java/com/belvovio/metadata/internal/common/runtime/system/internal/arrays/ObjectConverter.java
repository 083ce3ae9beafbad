/*
 * Converts boxed Java values, strings and the library's Decimal and DateTime types into one
 * another, and encodes bytes as base64. Each target type has an Object entry point that asks
 * typeOf for a TypeCode, switches to a per-source overload, and hands unrecognised classes to
 * their own Convertible method. convertTo picks the target by comparing a TypeDescriptor by
 * reference against the descriptors typeOfCode looks up, then calls the same entry points. Integer
 * targets check their range and throw OverflowException, the smaller integer targets round
 * fractional sources through toInt32, and pairings with no meaning throw
 * UnsupportedTypeCodeException. The radix parsers share checkBase, and the base64 writer shares
 * the alphabet table with encodeBlock.
 */
package com.belvovio.metadata.internal.common.runtime.system.internal.arrays;

import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.UnsupportedTypeCodeException;
import com.belvovio.metadata.internal.common.runtime.system.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.numeric.internal.parsing.Base64Decoder;
import com.belvovio.metadata.internal.common.runtime.system.internal.lookup.TypeHelper;

/**
 * Provides conversion methods to primitive types.
 */
public class ObjectConverter {

	/***
	 * Converts the value stored in the object to another type description using the current culture.
	 * 
	 * @param value the object to be converted
	 * @param conversionType  type to which the value is converted to
	 * @return Object of conversionType type that has equivalent value to a given object
	 */
	public static Object convertTo(Object value, TypeDescriptor conversionType) {
		// The null check on conversionType only fires for a non-null value; a null value with a
		// null type goes on to convertToType, which returns null for it.
		if ((value != null) && (conversionType == null))
			throw new ArgumentNullException("conversionType");
		
		CultureInfo cultureInfo = CultureInfo.getCurrentCulture();
		FormatProvider provider;
		// A DateTime target gets the culture's date-time format and every other target its number
		// format; the test is a reference comparison with the descriptor TypeHelper returns for
		// DateTime.class.
		if (conversionType == TypeHelper.getTypeInfo(DateTime.class))
			provider = cultureInfo.getDateTimeFormat();
		else
			provider = cultureInfo.getNumberFormat();

		// forceChange is true, so a target type that convertToType does not recognise gives back
		// the original object instead of throwing.
		return convertToType(value, conversionType, provider, true);
	}

	/***
	 * Converts the value stored in the object to another type description using the specified culture info/format provider.
	 * 
	 * @param value the object to be converted
	 * @param conversionType  type to which the value is converted to
	 * @param provider object that supplies culture-specific formatting information
	 * @return Object of conversionType type that has equivalent value to a given object
	 */
	public static Object convertTo(Object value, TypeDescriptor conversionType, FormatProvider provider) {
		// The caller's provider is passed on unchanged, with no choice between date-time and
		// number formats as in the one-provider-free overload.
		if (value != null && conversionType == null)
			throw  new ArgumentNullException("conversionType");
		return convertToType(value, conversionType, provider, true);
	}

	/***
	 * Returns the type code for the class of the specified object.
	 * 
	 * @param value Any object.
	 * @return TypeCode value object
	 */
	private static TypeCode typeOf(Object value) {
		// Matching is by exact class, so subclasses of the listed classes, and Number types other
		// than the six boxed primitives (BigInteger, for one), fall through to ObjectClass.
		// Decimal, String and DateTime are only tested when the class is not a Number. Callers
		// check for null first, since getClass() needs a non-null value.
		Class type = value.getClass();
		
		if (Number.class.isAssignableFrom(type)) {
			if (type == Byte.class)
				return TypeCode.ByteClass;
			if (type == Short.class)
				return TypeCode.ShortClass;
			if (type == Integer.class)
				return TypeCode.IntClass;
			if (type == Long.class)
				return TypeCode.LongClass;
			if (type == Float.class)
				return TypeCode.FloatClass;
			if (type == Double.class)
				return TypeCode.DoubleClass;
		} else {
			if (type == Boolean.class)
				return TypeCode.BooleanClass;
			if (type == Character.class)
				return TypeCode.CharClass;
			if (type == Decimal.class)
				return TypeCode.DecimalClass;
			if (type == String.class)
				return TypeCode.StringClass;
			if (type == DateTime.class)
				return TypeCode.DateTimeClass;
		}

		// ObjectClass sends the value to the Convertible handling that follows each caller's
		// switch.
		return TypeCode.ObjectClass;
	}

	/**
	 * Null gives false and numbers are true when non-zero; Character and DateTime sources throw
	 * UnsupportedTypeCodeException. The switch has no default, so ObjectClass falls out to the
	 * cast to Convertible, which throws ClassCastException when the class does not implement it.
	 */
	public static boolean toBoolean(Object value, FormatProvider provider) {
		if (value == null) {
			return false;
		}
		switch (typeOf(value)) {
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
			}
			return ((Convertible) value).toBoolean(provider);
	}

	public static boolean toBoolean(Boolean value) {
		return value;
	}

	public static boolean toBoolean(Byte value) {
		// The signed value is tested, so every non-zero byte, including -128, is true.
		return value != 0;
	}

	public static boolean toBoolean(Character value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Character' to 'Boolean'.");
	}

	public static boolean toBoolean(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Boolean'.");
	}

	public static boolean toBoolean(Short value) {
		return value != 0;
	}

	public static boolean toBoolean(Integer value) {
		return value != 0;
	}

	public static boolean toBoolean(Long value) {
		return value != 0;
	}

	public static boolean toBoolean(Float value) {
		// Float and Double compare numerically with zero, so -0.0 gives false and NaN gives true,
		// because NaN != 0 holds.
		return value != 0;
	}

	public static boolean toBoolean(Double value) {
		return value != 0;
	}

	public static boolean toBoolean(Decimal value) {
		// Compared by value with Decimal.Zero through equalsValue rather than by reference.
		return !value.equalsValue(Decimal.Zero);
	}

	public static boolean toBoolean(String value, FormatProvider provider) {
		// Null yields false, matching the Object overload; how the text itself is read is left to
		// BoolParser.
		if (value == null) {
			return false;
		}
		return BoolParser.parse(value);
	}

	/**
	 * Null gives the character 0. Integer sources are checked against 0..0xFFFF, while Boolean,
	 * Float, Double, Decimal and DateTime sources throw.
	 */
	public static char toChar(Object value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}

		switch (typeOf(value)) {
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
			return ((Convertible) value).toChar(provider);
		}
	}

	public static char toChar(Boolean value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Boolean' to 'Char'.");
	}

	public static char toChar(Character value) {
		return (char) value;
	}

	public static char toChar(Byte value) {
		// Masking with 0xff reads the byte as unsigned, so (byte)-1 becomes the character 255
		// rather than failing.
		return (char) (value & 0xff);
	}

	public static char toChar(Short value) {
		 // Only negatives need rejecting, since every non-negative short fits in a char.
		 if (value < 0){
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a character.");
		 }
		return (char) value.shortValue();
	}

	public static char toChar(Integer value) {
		// Example: 65 gives 'A'; 65536 and -1 throw OverflowException.
		if (value < 0 || value > 0xffff)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a character.");
		return (char) value.intValue();
	}

	public static char toChar(Long value) {
		if (value < 0 || value > 0xffff)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a character.");
		return (char) value.longValue();
	}

	public static char toChar(String value) {
		// Exactly one character is required: null throws ArgumentNullException, and "" or "ab"
		// throw a FormatException that carries no message here.
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		if (value.length() != 1) {
			throw new FormatException();
		}
		return value.charAt(0);
	}

	public static char toChar(Float value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Float' to 'Char'.");
	}

	public static char toChar(Double value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Double' to 'Char'.");
	}

	public static char toChar(Decimal value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Decimal' to 'Char'.");
	}

	public static char toChar(DateTime value) {
		throw  new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Char'.");
	}

	/**
	 * The Object entry point uses this overload; the rule matches toChar(String), but the
	 * FormatException carries a message and the provider is not consulted.
	 */
	public static char toChar(String value, FormatProvider provider) {

		if (value == null) {
			throw new ArgumentNullException("value");
		}

		if (value.length() != 1) {
			throw  new FormatException("String must be exactly one character long.");
		}
		return  value.charAt(0);
	}
	
	/**
	 * This delegates to the signed toSByte path with the current culture.
	 */
	public static byte toSByte(Object value) {
		return toSByte(value, CultureInfo.getCurrentCulture());
	}
	
	/**
	 * Null gives 0, and results cover -128..127 with anything outside throwing OverflowException.
	 * Unlike toByte, a Byte source keeps its sign.
	 */
	public static byte toSByte(Object value, FormatProvider provider) {
		if (value == null)
			return 0;

		switch(typeOf(value)) {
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
		}
		return ((Convertible) value).toSByte(provider);
	}

	public static byte toSByte(Boolean value) {
		return (byte)(value ? 1 : 0);
	}

	public static byte toSByte(Byte value) {
		return value;
	}

	public static byte toSByte(Character value) {
		if ((int)value > 0x7F)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a signed byte.");
		return (byte) value.charValue();
	}

	public static byte toSByte(Short value) {
		// Example: (short)127 converts, while (short)128 and (short)-129 throw.
		if (value < (int)Byte.MIN_VALUE || value > (int)Byte.MAX_VALUE)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a signed byte.");
		return value.byteValue();
	}

	public static byte toSByte(Integer value) {
		if (value < (int) Byte.MIN_VALUE || value > (int) Byte.MAX_VALUE)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a signed byte.");
		return value.byteValue();
	}

	public static byte toSByte(Long value) {
		if (value < (long) Byte.MIN_VALUE || value > (long) Byte.MAX_VALUE)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a signed byte.");
		return value.byteValue();
	}

	public static byte toSByte(Float value) {
		// doubleValue() is a primitive double; overload resolution boxes it to Double, so this
		// goes through toSByte(Double) and its rounding.
		return toSByte(value.doubleValue());
	}

	public static byte toSByte(Double value) {
		// Rounds through toInt32 first, half to even, then checks the int's range: 2.5 becomes 2,
		// and 127.5 becomes 128, which throws.
		return toSByte(toInt32(value));
	}

	public static byte toSByte(Decimal value) {
		return toSByte(toInt32(value));
	}

	public static byte toSByte(String value, FormatProvider provider) {
		// A null string throws here, while toByte, toInt16 and the wider string overloads return 0
		// for null.
		if (value == null) {
			throw new ArgumentNullException("value");
		}

		return SByteFormatter.parse(value, 7, provider);
	}

	public static byte toSByte(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'SByte'.");
	}

	/**
	 * Null gives 0. The result is a Java byte holding an unsigned 0..255 value, so a caller must
	 * mask it with 0xFF to read 200 as 200 instead of -56.
	 */
	public static byte toByte(Object value, FormatProvider provider) {
		if (value == null)
			return 0;

		switch(typeOf(value)) {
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
		}

		return ((Convertible) value).toByte(provider);
	}

	public static byte toByte(Boolean value) {
		return (byte)(value ? 1 : 0);
	}

	public static byte toByte(Byte value) {
		// The Byte comes back bit for bit, so -1 stays 0xFF, which reads as 255 once masked.
		return value;
	}

	public static byte toByte(Character value) {
		// Characters above 0xff throw; for the rest the mask leaves the value unchanged.
		if ((int) value > 0xff) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value & 0xff);
	}

	public static byte toByte(Short value) {
		// Every integral source must lie in 0..255; 200 passes and is stored as the byte -56, and
		// 256 throws.
		if (value < 0 || value > 0xff) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte)(value & 0xff);
	}

	public static byte toByte(Integer value) {
		if (value < 0 || value > 0xff) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte)(value & 0xff);
	}

	/**
	 * The primitive int and long overloads are what toByte(Double) and toByte(Decimal) reach,
	 * because toInt32 returns a primitive int.
	 */
	public static byte toByte(int value) {
		if (value < 0 || value > 0xff) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value & 0xff);
	}

	public static byte toByte(Long value) {
		if (value < 0L || value > 0xffL) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte)(value & 0xffL);
	}

	public static byte toByte(long value) {
		if (value < 0L || value > 0xffL) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) (value & 0xffL);
	}

	public static byte toByte(Float value) {
		// doubleValue() is boxed to Double by overload resolution, so this goes through
		// toByte(Double).
		return toByte(value.doubleValue());
	}

	public static byte toByte(Double value) {
		// Example: 254.5 rounds to the even 254 and passes, while 255.5 rounds to 256 and throws.
		return toByte(toInt32(value));
	}

	public static byte toByte(Decimal value) {
		return toByte(toInt32(value));
	}

	public static byte toByte(String value) {
		return toByte(value, CultureInfo.getCurrentCulture());
	}

	public static byte toByte(String value, FormatProvider provider) {
		// Null yields 0; otherwise the 0xFF mask keeps the parsed number's low eight bits before
		// the narrowing cast.
		if (value == null) {
			return  0;
		}

		return (byte)((ByteFormatter.parse(value, provider) &0xFF));
	}

	public static byte toByte(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Byte'.");
	}

	/**
	 * Accepts bases 2, 8, 10 and 16 through checkBase and demands a result in 0..255. Example:
	 * "FF" in base 16 parses to 255 and comes back as the byte -1, while "100" in base 16 is 256
	 * and throws OverflowException. Parse failures are rethrown as FormatException with the same
	 * message.
	 */
	public static byte parseByte(String value, int radix) {
		if (value == null) {
			return 0;
		}

		// checkBase edits s[0] in place; the one-element array is how the stripped text comes
		// back, so value must be read again from it afterwards.
		String[] s = new String[] { value };
		checkBase(s, radix);
		value = s[0];

		int i;
		try {
			i = parseSigned(value, radix);
		} catch (NumberFormatException e) {
			throw new FormatException(e.getMessage());
		}
		if (i < 0 || i > 255) {
			throw new OverflowException("Value was either too large or too small for an unsigned byte.");
		}
		return (byte) i;
	}

	/**
	 * Null gives 0, and results lie in -32768..32767.
	 */
	public static short toInt16(Object value, FormatProvider provider) {
		if (value == null)
			return 0;

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toInt16(provider);
	}

	public static short toInt16(Boolean value) {
		return (short)(value ? 1 : 0);
	}

	public static short toInt16(Character value) {
		if ((int) value > Short.MAX_VALUE) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an Int16.");
		}
		return (short) value.charValue();
	}

	public static short toInt16(Byte value) {
		// The Byte is read as unsigned here, so (byte)-1 becomes 255, whereas toSByte keeps it at
		// -1.
		return (short)(value & 0xFF);
	}

	public static short toInt16(Integer value) {
		// Example: 32767 converts, while 32768 and -32769 throw OverflowException.
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an Int16.");
		return (short) (int) value;
	}

	public static short toInt16(Short value) {
		return value;
	}

	public static short toInt16(Long value) {
		if (value < Short.MIN_VALUE || value>Short.MAX_VALUE) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an Int16.");
		}
		return (short) (long) value;
	}

	public static short toInt16(Float value) {
		// doubleValue() is boxed to Double by overload resolution, so this goes through
		// toInt16(Double).
		return toInt16(value.doubleValue());
	}

	public static short toInt16(Double value) {
		// Rounds half to even through toInt32: 32767.5 becomes 32768 and throws, while -32768.5
		// becomes -32768 and passes.
		return toInt16(toInt32(value));
	}

	public static short toInt16(Decimal value) {
		return toInt16(toInt32(value));
	}

	public static short toInt16(String value, FormatProvider provider) {

		// Null text gives 0 rather than an exception.
		if (value == null) {
			return 0;
		}

		return Int16Formatter.parse(value, 7, provider);
	}

	public static short toInt16(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Int16'.");
	}

	/**
	 * Returned as an int because Java has no unsigned 16-bit type; valid results lie in 0..65535,
	 * and null gives 0.
	 */
	public static int toUInt16(Object value, FormatProvider provider) {
		if (value == null)
			return 0;

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toUInt16(provider);
	}

	public static int toUInt16(Boolean value) {
		return value ? 1 : 0;
	}

	public static int toUInt16(Character value) {
		// A char already spans 0..0xFFFF, so no check is needed.
		return (int) value;
	}

	public static int toUInt16(Byte value) {
		return value & 0xFF;
	}

	public static int toUInt16(Short value) {
		// Negative shorts throw, and every other short fits.
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt16.");
		}
		return (int) value;
	}

	public static int toUInt16(Integer value) {
		// Example: 65535 passes, while 65536 and -1 throw.
		if (value < 0 || value > 0xFFFF) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt16.");
		}
		return (int) value;
	}

	public static int toUInt16(Long value) {
		if (value < 0 || value > 0xFFFF) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt16.");
		}
		return (int) (long) value;
	}

	public static int toUInt16(Float value) {
		return toUInt16(value.doubleValue());
	}

	public static int toUInt16(Double value) {
		// Rounds half to even through toInt32 first, so 65535.5 becomes 65536 and throws.
		return toUInt16(toInt32(value));
	}

	public static int toUInt16(Decimal value) {
		return toUInt16(toInt32(value));
	}

	public static int toUInt16(String value) {
		return toUInt16(value, CultureInfo.getCurrentCulture());
	}

	public static int toUInt16(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		return UInt16Formatter.parse(value, 7, provider);
	}

	public static int toUInt16(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'UInt16'.");
	}

	public static int toInt32(Object value) {
		return toInt32(value, CultureInfo.getCurrentCulture());
	}

	/**
	 * Null gives 0. The other entry points with a Double or Decimal source round through
	 * toInt32(Double) below.
	 */
	public static int toInt32(Object value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toInt32(provider);
	}

	public static int toInt32(Boolean value) {
		return (int) (value ? 1 : 0);
	}

	public static int toInt32(Character value) {
		return (int) value;
	}

	public static int toInt32(Byte value) {
		// The Byte is read as unsigned: (byte)-1 gives 255.
		return (int)(value & 0xFF);
	}

	public static int toInt32(Short value) {
		return (int) value;
	}

	public static int toInt32(Integer value) {
		return value;
	}

	public static int toInt32(Long value) {
		// Long sources outside -2147483648..2147483647 throw; for example, 2147483648L throws.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
				throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an Int32.");
		return (int) (long) value;
	}

	public static int toInt32(Float value) {
		// doubleValue() is boxed to Double, and Double is a closer match than the Object overload,
		// so this reaches toInt32(Double).
		return toInt32(value.doubleValue());
	}

	public static int toInt32(Double value) {
		// Rounds to the nearest int, with ties going to the even neighbour. intValue() truncates
		// toward zero, and the leftover fraction decides the step: 2.5 stays 2, 3.5 goes from 3 to
		// 4, -2.5 stays -2, -3.5 goes from -3 to -4, and 2.6 goes from 2 to 3.
		double dtruncPart;
		int itruncPart;

		if (value >= 0) {
			// The bound admits every positive value that rounds to at most Integer.MAX_VALUE;
			// 2147483647.5 itself would round up to 2^31 and is rejected.
			if (value < 2147483647.5d) {
				itruncPart = value.intValue();
				dtruncPart = value - itruncPart;
				if (dtruncPart > 0.5d || dtruncPart == 0.5d && (itruncPart & 1) != 0)
					itruncPart += 1;
				return itruncPart;
			}
		} else {
			// -2147483648.5 is admitted because it rounds to the even Integer.MIN_VALUE. NaN fails
			// both range tests and reaches the OverflowException, as do both infinities.
			if (value >= -2147483648.5d) {
				itruncPart = value.intValue();
				dtruncPart = value - itruncPart;
				if (dtruncPart < -0.5d || dtruncPart == -0.5d && (itruncPart & 1) != 0)
					itruncPart -= 1;
				return itruncPart;
			}
		}
		throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for an Int32.");
	}

	public static int toInt32(Decimal value) {
		return toInt32(Decimal.toDouble(value));
	}

	public static int toInt32(String value) {
		return toInt32(value, CultureInfo.getCurrentCulture());
	}

	public static int toInt32(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		// Null yields 0; a non-null string is handed to Int32Formatter with the provider.
		return Int32Formatter.parse(value, 7, provider);
	}

	/**
	 * Checks the base and strips prefixes through checkBase. Base 16 goes to Int32Formatter with
	 * its own style argument, and the other bases go to parseSigned and Integer.parseInt. Example:
	 * "0x1F" in base 16 becomes "1F" before parsing, and "-5" in base 2 is rejected by checkBase
	 * with ArgumentException.
	 */
	public static int parseInt32(String value, int radix) {
		if (value == null) {
			return 0;
		}
		
		String[] s = new String[] { value };
		checkBase(s, radix);
		value = s[0];

		try {
			if (radix == 16)
				return Int32Formatter.parse(value, 515);
			else
				return parseSigned(value, radix);
		} catch (NumberFormatException e) {
			// Only NumberFormatException is translated to FormatException; exceptions of other
			// types pass through unchanged.
			throw new FormatException(e.getMessage());
		}
	}

	/**
	 * The rules apply in order: the base must be 2, 8, 10 or 16; empty text throws
	 * ArgumentOutOfRangeException; a leading '-' is allowed only in base 10; and base 16 drops one
	 * leading '+' and then one "0x" or "0X". Example: "+0xff" becomes "ff". Stripping comes after
	 * the empty test, so "0x" ends up empty and the parser must reject it. Callers pass non-null
	 * text.
	 */
	private static void checkBase(String[] s, int radix) {
		if (radix != 2 && radix != 8 && radix != 10 && radix != 16) {
			throw new ArgumentException("Invalid Base.");
		}
		if (s[0].equals("")) {
			throw new ArgumentOutOfRangeException("value");
		}
		if (radix != 10 && s[0].startsWith("-")) {
			throw new ArgumentException("value");
		}
		
		if (radix == 16) {
			if (s[0].startsWith("+")) {
				s[0] = s[0].substring(1);
			}
			if (s[0].startsWith("0X") || s[0].startsWith("0x")) {
				s[0] = s[0].substring(2);
			}
		}
	}

	public static int toInt32(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Int32'.");
	}

	public static long toUInt32(Object value) {
		return toUInt32(value, CultureInfo.getCurrentCulture());
	}

	/**
	 * Returned as a long holding 0..4294967295, and null gives 0.
	 */
	public static long toUInt32(Object value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toUInt32(provider);
	}

	public static long toUInt32(Boolean value) {
		return value ? (long) 1 : (long) 0;
	}

	public static long toUInt32(Character value) {
		// A char widens to 0..65535, which is always in range.
		return value;
	}

	public static long toUInt32(Byte value) {
		return value & 0xFF;
	}

	public static long toUInt32(Short value) {
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt32.");
		}
		return value;
	}

	public static long toUInt32(Integer value) {
		// Only negatives are rejected, since every non-negative int fits the unsigned 32-bit
		// range.
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt32.");
		}
		return value;
	}

	public static long toUInt32(Long value) {
		// Example: 4294967295L passes, while 4294967296L and -1L throw.
		if (value < 0 || value > 4294967295L) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt32.");
		}
		return value;
	}

	public static long toUInt32(Float value) {
		return toUInt32(value.doubleValue());
	}

	public static long toUInt32(Double value) {
		double dtruncPart;
		long utruncPart;

		// Accepts [-0.5, 4294967295.5) and rounds half to even. longValue() truncates toward zero,
		// and the leftover fraction decides the step: 2.5 stays 2, 3.5 becomes 4, and 4294967294.5
		// stays 4294967294. -0.5 truncates to 0 with a fraction of -0.5 and returns 0. NaN fails
		// the range test and throws.
		if (value >= -0.5d && value < 4294967295.5d) {
			utruncPart = value.longValue();
			dtruncPart = value - (utruncPart & 0xFFFFFFFFL);
			if (dtruncPart > 0.5d || dtruncPart == 0.5d && (utruncPart & 0xFFFFFFFFL &1) != 0)
				utruncPart += 1;
			return utruncPart;
		}

		throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException("Value was either too large or too small for a UInt32.");
	}

	public static long toUInt32(Decimal value) {
		return toUInt32(Decimal.toDouble(value));
	}

	public static long toUInt32(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		// Null yields 0; a non-null string is handed to UInt32Formatter with the provider.
		return UInt32Formatter.parse(value, 7, provider);
	}

	public static long toUInt32(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'UInt32'.");
	}

	/**
	 * Drops one leading '+' before Integer.parseInt, so "+12" in base 8 gives 10. A '-' is left
	 * for Integer.parseInt, and after checkBase only base 10 can still have one.
	 */
	private static int parseSigned(String s, int radix) {
		if (s.startsWith("+")) {
			s = s.substring(1);
		}
		return Integer.parseInt(s, radix);
	}

	public static long toInt64(Object value) {
		return toInt64(value, CultureInfo.getCurrentCulture());
	}

	/**
	 * Null gives 0; the other recognised sources widen to long, and only Double, Decimal and
	 * String sources need range checks.
	 */
	public static long toInt64(Object value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toInt64(provider);
	}

	public static long toInt64(Boolean value) {
		return value ? (long) 1 : (long) 0;
	}

	public static long toInt64(Character value) {
		return (long) value;
	}

	public static long toInt64(Byte value) {
		// The Byte is read as unsigned: (byte)-1 gives 255.
		return (long)(value & 0xFF);
	}

	public static long toInt64(Short value) {
		return (long) value;
	}

	public static long toInt64(Integer value) {
		return (long) value;
	}

	public static long toInt64(Long value) {
		return (long) value;
	}

	public static long toInt64(Float value) {
		return toInt64(value.doubleValue());
	}

	public static long toInt64(Double value) {
		// Values beyond ±9223372036854775807 throw OverflowException. Inside that range
		// MathHelper.round decides the rounding, and longValue() drops any fraction it leaves.
		if (value > 9223372036854775807d || value < -9223372036854775807d) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}

		return Double.valueOf(MathHelper.round(value)).longValue();
	}

	/**
	 * A null Decimal gives 0. The range is checked on the Decimal itself, so values past the long
	 * range throw before the conversion to double.
	 */
	public static long toInt64(Decimal value) {
		if (value == null) {
			return 0;
		}
		if (Decimal.compare(value, Decimal.fromInt64(Long.MAX_VALUE)) > 0 || Decimal.compare(value, Decimal.fromInt64(Long.MIN_VALUE)) < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(Decimal.toDouble(value));
	}

	/**
	 * Null gives 0. The text is parsed once as a Decimal only to check the long range, then goes
	 * to the provider overload with the current culture, which repeats the check before
	 * Int64Formatter produces the value.
	 */
	public static long toInt64(String value) {
		if (value == null) {
			return 0;
		}
		Decimal d = Decimal.parse(value);
		if (Decimal.compare(d, Decimal.fromInt64(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.fromInt64(Long.MIN_VALUE)) < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(value, CultureInfo.getCurrentCulture());
	}

	public static long toInt64(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		// Decimal.parse here takes no provider, so the range check reads the text apart from the
		// provider that Int64Formatter gets.
		Decimal d = Decimal.parse(value);
		if (Decimal.compare(d, Decimal.fromInt64(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.fromInt64(Long.MIN_VALUE)) < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return Int64Formatter.parse(value, 7, provider);
	}

	public static long toInt64(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Int64'.");
	}

	/**
	 * Uses the same base and prefix rules as parseInt32 through checkBase. Base 16 goes to
	 * parseHex64, which reads the digits as raw 64-bit two's-complement bits, so
	 * "FFFFFFFFFFFFFFFF" gives -1. Other bases use Long.parseLong, so base 2 or 8 text past
	 * Long.MAX_VALUE ends in FormatException.
	 */
	public static long parseInt64(String value, int radix) {
		if (value == null) {
			return 0;
		}
		
		String[] s = new String[] { value };
		checkBase(s, radix);
		value = s[0];

		try {
			if (radix == 16)
				return parseHex64(value);
			else
				return Long.parseLong(value, radix);
		} catch (NumberFormatException e) {
			if (value.equals("8000000000000000") && radix == 16) {
				return Long.MIN_VALUE;
			}
			throw new FormatException(e.getMessage());
		}
	}

	// Reads up to 16 hex digits as the raw bits of a long.
	private static long parseHex64(String value) {
		// Digits are read from the right, each shifted four bits further left than the one before,
		// so no multiplication is involved. Example: in "1F", 'F' gives 15 at shift 0 and '1'
		// gives 1 << 4 = 16, for a total of 31. Upper- and lower-case hex digits are both
		// accepted; any other character, a sign or a space included, throws FormatException.
		int i;
		int o = 0;
		int l = value.length();
		long hi = 0;
		char ch;

		// Sixteen digits fill exactly 64 bits, so more are refused; zero digits, as when "0x" was
		// stripped to nothing, throw as well.
		if (l > 16 || l == 0) {
			throw new FormatException("Incorrect length: " + l);
		}

		for (i = l - 1; i >= 0; i--) {
			ch = value.charAt(i);

			long n;

			if (ch >= '0' && ch <= '9') {
				n = ch - '0';
			} else if (ch >= 'A' && ch <= 'F') {
				n = (ch - 'A') + 10;
			} else if (ch >= 'a' && ch <= 'f') {
				n = (ch - 'a') + 10;
			} else {
				throw new FormatException(String.format("%c - incorrect symbol!", ch));
			}

			// n is a long, so a shift of up to 60 happens in 64 bits; with an int the shift
			// distance would be taken modulo 32.
			hi |= n << o;
			o += 4;
		}
		return hi;
	}

	/**
	 * Null gives 0. Results are Java longs, and for the numeric sources shown here negatives throw
	 * and results stay within 0..Long.MAX_VALUE.
	 */
	public static long toUInt64(Object value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toUInt64(provider);
	}

	public static long toUInt64(Boolean value) {
		// Booleans and chars cannot be negative, so they go straight to toInt64.
		return toInt64(value);
	}

	public static long toUInt64(Character value) {
		return toInt64(value);
	}

	public static long toUInt64(Byte value) {
		// value & 0xFF is a primitive int, boxed to Integer for toInt64, so (byte)-1 gives 255.
		return toInt64(value & 0xFF);
	}

	public static long toUInt64(Short value) {
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(Integer value) {
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(Long value) {
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(Float value) {
		return toUInt64(value.doubleValue());
	}

	public static long toUInt64(Double value) {
		// Only the sign is checked here; the upper bound and rounding are left to toInt64(Double).
		if (value < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(value);
	}

	public static long toUInt64(Decimal value) {
		// Negative Decimals throw first, and toInt64 then enforces the upper bound.
		if (Decimal.compare(value, Decimal.Zero) < 0) {
			throw new com.belvovio.metadata.internal.common.runtime.system.internal.Exceptions.OverflowException();
		}
		return toInt64(value) & 0xFFFFFFFFFFFFFFFFL;
	}

	public static long toUInt64(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		// Null yields 0; a non-null string is handed to UInt64Formatter with the provider.
		return UInt64Formatter.parse(value, 7, provider);
	}

	public static long toUInt64(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'UInt64'.");
	}
	
	public static float toSingle(Object value) {
		return toSingle(value, CultureInfo.getCurrentCulture());
	}
	
	/**
	 * Null gives 0, and Character and DateTime sources throw. Numeric sources narrow through
	 * ordinary Java casts, so large longs lose precision and a double beyond float range becomes
	 * infinity instead of throwing.
	 */
	public static float toSingle(Object value, FormatProvider provider) {
		if (value == null)
			return 0;

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toSingle(provider);
	}

	public static float toSingle(Byte value) {
		// The Byte is read as unsigned: (byte)-1 gives 255.0f.
		return (float) (value & 0xFF);
	}
	
	public static float toSingle(Character value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Character' to 'Single'.");
	}
	
	public static float toSingle(Short value) {
		return (float) value;
	}
	
	public static float toSingle(Integer value) {
		return (float) (int) value;
	}
	
	public static float toSingle(Long value) {
		// Converting long to float keeps 24 significant bits, so 16777217L gives 16777216f.
		return (float) (long) value;
	}

	public static float toSingle(Float value) {
		return value;
	}
	
	public static float toSingle(Double value) {
		// Narrowing never throws: 1e300 becomes Float.POSITIVE_INFINITY.
		return value.floatValue();
	}
	
	public static float toSingle(Decimal value) {
		return Decimal.toSingle(value);
	}

	public static float toSingle(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		return FloatHelper.parse(value, 231, provider);
	}
	
	public static float toSingle(Boolean value) {
		return value ? (float) 1 : (float) 0;
	}
	
	public static float toSingle(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Single'.");
	}
	
	public static double toDouble(Object value) {
		return toDouble(value, CultureInfo.getCurrentCulture());
	}
	
	/**
	 * Null gives 0. Character and DateTime sources throw UnsupportedTypeCodeException, although
	 * the integer targets accept Character.
	 */
	public static double toDouble(Object value, FormatProvider provider) {
		if (value == null)
			return 0;

		switch (typeOf(value)) {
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
		}
		return ((Convertible) value).toDouble(provider);
	}

	public static double toDouble(Byte value) {
		// The Byte is read as unsigned: (byte)-1 gives 255.0.
		return (double) (value & 0xFF);
	}
	
	public static double toDouble(Short value) {
		return (double) (short) value;
	}
	
	public static double toDouble(Character value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Character' to 'Double'.");
	}
	
	public static double toDouble(Integer value) {
		return (double) (int) value;
	}
	
	public static double toDouble(Long value) {
		return (double) (long) value;
	}
	
	public static double toDouble(Float value) {
		// Widening a float is exact, so 0.1f gives 0.10000000149011612, not 0.1; toStr(Float)
		// avoids this by going through text.
		return (double) (float) value;
	}
	
	public static double toDouble(Double value) {
		return value;
	}

	public static double toDouble(Decimal value) {
		return Decimal.toDouble(value);
	}

	public static double toDouble(String value) {
		if (value == null) {
			return 0;
		}
		return DoubleHelper.parse(value, CultureInfo.getCurrentCulture());
	}
	
	public static double toDouble(String value, FormatProvider provider) {
		if (value == null) {
			return 0;
		}
		return DoubleHelper.parse(value, 231, provider);
	}
	
	public static double toDouble(Boolean value) { 
		return value ? 1 : 0;
	 }
	
	 public static double toDouble(DateTime value) {
		 throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Double'.");
	 }

	/**
	 * Null gives Decimal.Zero rather than null. Character and DateTime sources throw, and a
	 * Boolean maps to 1 or 0.
	 */
	public static Decimal toDecimal(Object value, FormatProvider provider) {
		if (value == null)
			return Decimal.Zero;

		switch (typeOf(value)) {
			case BooleanClass:
			return toDecimal((Boolean) value);
			case CharClass:
			return toDecimal((Character) value);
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
		}
		return ((Convertible) value).toDecimal(provider);
	}

	public static Decimal toDecimal(Boolean value) {
		return Decimal.fromInt32Value(value ? 1 : 0);
	}
	
	public static Decimal toDecimal(Byte value) {
		return Decimal.fromByte(value);
	}
	
	public static Decimal toDecimal(Short value) {
		return Decimal.fromInt16(value);
	}
	
	public static Decimal toDecimal(Character value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Character' to 'Decimal'.");
	}
	
	public static Decimal toDecimal(DateTime value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'DateTime' to 'Decimal'.");
	}
	
	public static Decimal toDecimal(Integer value) {
		return Decimal.fromInt32Value(value);
	}
	
	public static Decimal toDecimal(Long value) {
		return Decimal.fromInt64Value(value);
	}
	
	public static Decimal toDecimal(Float value) {
		return Decimal.fromSingleValue(value);
	}
	
	public static Decimal toDecimal(Double value) {
		return Decimal.fromDoubleValue(value);
	}
	
	public static Decimal toDecimal(Decimal value) {
		// The same Decimal instance that came in is returned.
		return value;
	}

	/**
	 * Null short-circuits to Decimal.Zero, the same result the provider overload gives.
	 */
	public static Decimal toDecimal(Object value) {
		if (value != null) {
			return toDecimal(value, CultureInfo.getCurrentCulture());
		}
		return Decimal.Zero;
	}
	
	public static Decimal toDecimal(String value, FormatProvider provider) {
		if (value == null) {
			return Decimal.Zero;
		}
		// Null yields Decimal.Zero; non-null text is parsed by Decimal.parseWithStyle with the
		// provider.
		return Decimal.parseWithStyle(value, 111, provider);
	}

	public static DateTime toDateTime(DateTime value) {
		return value;
	}
	/**
	 * Null gives DateTime.MinValue.copy(), whereas parseDateTime gives new DateTime(0L) for null.
	 * Among the recognised types only DateTime and String succeed; every other recognised type
	 * throws UnsupportedTypeCodeException.
	 */
	public static DateTime toDateTime(Object value, FormatProvider provider) {
		if (value == null) {
			return DateTime.MinValue.copy();
		}

		switch (typeOf(value)) {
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
			return toDateTime((DateTime) value);
			case StringClass:
			// The string path parses with the supplied provider.
			return DateTime.parse((String) value, provider);
		}
		return ((Convertible) value).toDateTime(provider);
	}
	
	/**
	 * Null text becomes new DateTime(0L); other text is parsed with the current culture.
	 */
	public static DateTime parseDateTime(String value) {
		if (value == null){
			return new DateTime(0L);
		}
		
		return DateTime.parse(value, CultureInfo.getCurrentCulture());
	}
	
	public static DateTime toDateTime(Byte value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Byte' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Short value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Short' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Integer value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Integer' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Long value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Long' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Boolean value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Boolean' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Character value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Character' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Float value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Float' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Double value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Double' to 'DateTime'.");
	}
	
	public static DateTime toDateTime(Decimal value) {
		throw new UnsupportedTypeCodeException("Invalid cast from 'Decimal' to 'DateTime'.");
	}
	
	/**
	 * A null provider is passed on to every formatter below.
	 */
	public static String toStr(Object value) {
		return toStr(value, null);
	}
	
	/**
	 * Null gives StringHelper.empty. For classes typeOf does not recognise, Convertible.toStr is
	 * tried first, then Formattable.format with a null format, then Object.toString. A null result
	 * from TypeHelper.castTo sends control on to the next try.
	 */
	public static String toStr(Object value, FormatProvider provider) {
		if (value == null)
			return StringHelper.empty;

		switch (typeOf(value)) {
			case BooleanClass:
			return toStr((Boolean) value, provider);
			case CharClass:
			return toStr((Character) value, provider);
			case ByteClass:
			return toStr((Byte) value, provider);
			case ShortClass:
			return toStr((Short) value, provider);
			case IntClass:
			return toStr((Integer) value, provider);
			case LongClass:
			return toStr((Long) value, provider);
			case FloatClass:
			return toStr((Float) value, provider);
			case DoubleClass:
			return toStr((Double) value, provider);
			case DecimalClass:
			return toStr((Decimal) value, provider);
			case DateTimeClass:
			return toStr((DateTime) value, provider);
			case StringClass:
			return toStr((String) value, provider);
		}

		Convertible convertible = TypeHelper.castTo(value, Convertible.class);
		if (convertible != null){
			return convertible.toStr(provider);
		}

		Formattable formattable = TypeHelper.castTo(value, Formattable.class);
		if (formattable != null){
			return formattable.format(null, provider);
		}

		return (value != null) ? value.toString() : StringHelper.empty;
	}

	public static String toStr(Boolean value) {
		// Boolean text comes from BoolParser.format, and both Boolean overloads ignore the
		// provider.
		return BoolParser.format(value);
	}
	
	public static String toStr(Boolean value, FormatProvider provider){
		return BoolParser.format(value);
	}
	
	public static String toStr(Character value) {
		return Character.toString(value);
	}
	
	public static String toStr(Character value, FormatProvider provider) {
		// Character text ignores the provider.
		return Character.toString(value);
	}
	
	public static String toStr(Byte value, FormatProvider provider) {
		return ByteFormatter.format(value, provider);
	}
	
	public static String toStr(Short value, FormatProvider provider) {
		return Int16Formatter.format(value, provider);
	}
	
	public static String toStr(Integer value) {
		return toStr(value, CultureInfo.getCurrentCulture());
	}
	
	public static String toStr(Integer value, FormatProvider provider) {
		return Int32Formatter.format(value, provider);
	}
	
	public static String toStr(Long value, FormatProvider provider) {
		return Int64Formatter.format(value, provider);
	}
	
	public static String toStr(Float value) {
		return toStr(value, CultureInfo.getCurrentCulture());
	}
	
	public static String toStr(Float value, FormatProvider provider) {
		// Floats are converted through their own shortest decimal text before formatting, so
		// 0.1f prints as 0.1 rather than the longer double expansion of the widened value.
		return toStr((Double) Double.parseDouble(Float.toString(value)), provider);
	}
	
	public static String toStr(Double value, FormatProvider provider) {
		return DoubleHelper.format(value, provider);
	}
	
	public static String toStr(Decimal value, FormatProvider provider) {
		// A null format string is passed, which leaves the layout to Decimal.format and the
		// provider.
		return value.format( null,  provider);
	}
	
	public static String toStr(DateTime value, FormatProvider provider) {
		// The cast gives the null literal the String type, so the call binds to a format overload
		// that takes a String.
		return value.format((String) null, provider);
	}
	
	public static String toStr(String value, FormatProvider provider) {
		// Strings come back unchanged, and the provider is ignored.
		return value;
	}
	
	/**
	 * Decodes base64 text with Base64Decoder; a null result is reported as FormatException, so
	 * callers never receive null.
	 */
	public static byte[] getBytes(String s) throws FormatException {
		byte[] result = Base64Decoder.decode(s);

		if (result == null){
			throw new FormatException("The string contains invalid characters");
		}
		return result;
	}

	/** Converts the byte slice to a base64-encoded string
	 * which later can be decoded by {@link #getBytes(String)} */
	public static String toBase64String(byte[] array) {
		// The null check comes first so that the exception names the argument before array.length
		// is read.
		if (array == null) {
			throw new ArgumentNullException("inArray");
		}
		return toBase64String(array, 0, array.length);
	}
	
	/*** Converts a subset of the specified byte array to the base64 string representation. */
	public static String toBase64String(byte[] array, int offset, int length) {
		if (array == null) {
			throw new ArgumentNullException("inArray");
		}
		
		// Negative offsets or lengths are rejected first. The next test is written as offset >
		// array.length - length so it cannot overflow the way offset + length could for large
		// ints. Example: a 10-byte array with offset 8 and length 3 gives 8 > 7 and throws.
		if (offset < 0 || length < 0) {
			throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
		}
		
		if (offset > array.length - length) {
			throw new ArgumentOutOfRangeException("offset + length > array.Length");
		}

		// The encoder writes only alphabet characters and '=', so reading its bytes as ASCII gives
		// one character per byte.
		byte[] b = encodeBase64(array, offset, length);
		
		return Encoding.getAscii().getString(b);
	}
	
	/**
	 * Packs three bytes from in[iOff] into four 6-bit indexes and writes the matching alphabet
	 * bytes to out[oOff..oOff+3]. The & 255 masks turn signed bytes into 0..255, so the right
	 * shifts bring in zeros. Example: 'M', 'a', 'n' (77, 97, 110) give indexes 19, 22, 5, 46,
	 * which is "TWFu". The caller must leave three readable input bytes and four writable output
	 * slots.
	 */
	static void encodeBlock(byte[] in, int iOff, int len, byte[] out, int oOff) {
		byte[] alphabet = base64Alphabet;

		int d0 = in[iOff] & 255;
		int d1 = in[iOff+1] & 255;
		int d2 = in[iOff+2] & 255;

		out[oOff] = alphabet[d0 >> 2];
		out[oOff+1] = alphabet[((d0 << 4) & 0x30) | (d1 >> 4)];
		out[oOff+2] = alphabet[((d1 << 2) & 0x3C) | (d2 >> 6)];
		out[oOff+3] = alphabet[(d2 & 0x3F)];
	}

	/**
	 * The output length is the input rounded up to whole groups of three, four bytes per group: 5
	 * bytes give (5+2)/3 = 2 groups, or 8 output bytes. Full groups go through encodeBlock, and a
	 * tail of one or two bytes is written inline and padded with '='. Unlike toBase64String,
	 * offset and length are not checked here, so out-of-range values end in
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] encodeBase64(byte[] input, int offset, int length) {
		int blocks = length / 3;
		int remainder = length % 3;
		int blocks3 = 3;
		int blocks4 = 4;
		int newLen = ((length + blocks3 - 1) / blocks3) * blocks4;
		if (length == 0)
			newLen = 0;
		byte[] out = new byte[newLen];

		int iOff = offset;
		int oOff = 0;
		byte[] alphabet = base64Alphabet;

		for (int i = 0; i < blocks; i++) {
			encodeBlock(input, iOff, blocks3, out, oOff);
			iOff += blocks3;
			oOff += blocks4;
		}

		// A remainder of 0 adds nothing, so no branch is needed for it.
		switch (remainder) {
			// One leftover byte fills two characters plus "=="; for example, 77 gives "TQ==".
			case 1:
			int d0 = input[iOff] & 255;
			out[oOff] = alphabet[d0 >> 2];
			out[oOff+1] = alphabet[(d0 << 4) & 0x30];
			out[oOff+2] = (byte)'=';
			out[oOff+3] = (byte)'=';
			break;
			// Two leftover bytes fill three characters plus '='; for example, 'M', 'a' give
			// "TWE=".
			case 2:
			d0 = input[iOff] & 255;
			int d1 = input[iOff+1] & 255;
			out[oOff] = alphabet[d0 >> 2];
			out[oOff+1] = alphabet[((d0 << 4) & 0x30) | (d1 >> 4)];
			out[oOff+2] = alphabet[(d1 << 2) & 0x3C];
			out[oOff+3] = (byte)'=';
		}
		return out;
	}
	
	/**
	 * Has one constant per class typeOf can tell apart, with ObjectClass for everything else. The
	 * per-type switches name each constant except ObjectClass, which falls out to the Convertible
	 * path.
	 */
	private enum TypeCode {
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
		 * Each caller receives its own array, so writing to it affects no other caller.
		 */
		public static TypeCode[] copyValues() {
			return values().clone();
		}		
	}
	
	// Maps a numeric type code to the matching type descriptor.
	private static TypeDescriptor typeOfCode(int code) {
		// Codes 0 and 17 give null, and codes outside 0..18 throw ArgumentException. Some codes
		// share a Java class: 5 and 6 give Byte, 7 and 8 Short, 9 and 10 Integer, and 11 and 12
		// Long.
		switch (code) {
			case 0:
			case 17:
			return null;
			case 1:
			return TypeHelper.getTypeInfo(Object.class);
			case 2:
			return TypeHelper.getTypeInfo(DBNull.class);
			case 3:
			return TypeHelper.getTypeInfo(Boolean.class);
			case 4:
			return TypeHelper.getTypeInfo(Character.class);
			case 5:
			case 6:
			return TypeHelper.getTypeInfo(Byte.class);
			case 7:
			case 8:
			return TypeHelper.getTypeInfo(Short.class);
			case 9:
			case 10:
			return TypeHelper.getTypeInfo(Integer.class);
			case 11:
			case 12:
			return TypeHelper.getTypeInfo(Long.class);
			case 13:
			return TypeHelper.getTypeInfo(Float.class);
			case 14:
			return TypeHelper.getTypeInfo(Double.class);
			case 15:
			return TypeHelper.getTypeInfo(Decimal.class);
			case 16:
			return TypeHelper.getTypeInfo(DateTime.class);
			case 18:
			return TypeHelper.getTypeInfo(String.class);
		}
		throw new ArgumentException("typeCode");
	}
	
	/**
	 * The steps run in order. A null obj returns null unless the target reports isValueType(), and
	 * a null target throws. An obj whose class descriptor is already the target comes back as is.
	 * Otherwise the target is compared by reference with each descriptor from typeOfCode, and the
	 * first match picks the entry point; these tests match only when TypeHelper.getTypeInfo
	 * returns the identical instance. An Object target returns obj unchanged, and a DBNull target
	 * always throws.
	 */
	private static Object convertToType(Object obj, TypeDescriptor type,
	FormatProvider provider, boolean forceChange) {
		if (obj == null) {
			if (type != null && type.isValueType()) {
				throw new UnsupportedTypeCodeException("Null object can not be converted to a value type.");
			}
			return null;
		}
		if (type == null)
			throw new UnsupportedTypeCodeException("Cannot cast to destination type.");
		
		// the value is castable: check if we can short circuit
		// the conversion
		if (TypeHelper.getTypeInfo(obj.getClass()) == type)
			return obj;
		
		if (type == null)
		throw new ArgumentNullException();
		// special case: if conversionType == typeof(object)
		// return root value (an object is castable to object)
		if (type == typeOfCode(1))
		return obj;
		
		if (type == typeOfCode(2))
		throw new UnsupportedTypeCodeException("Cannot cast to DBNull, it's not IConvertible");
		if (type == typeOfCode(3))
		return toBoolean(obj, provider);
		if (type == typeOfCode(4))
		return toChar(obj, provider);
		if (type == typeOfCode(5))
		return toSByte(obj, provider);
		if (type == typeOfCode(6))
		return toByte(obj, provider);
		if (type == typeOfCode(7))
		return toInt16(obj, provider);
		if (type == typeOfCode(8))
		return toUInt16(obj, provider);
		if (type == typeOfCode(9))
		return toInt32(obj, provider);
		if (type == typeOfCode(10))
		return toUInt32(obj, provider);
		if (type == typeOfCode(11))
		return toInt64(obj, provider);
		if (type == typeOfCode(12))
		return toUInt64(obj, provider);
		if (type == typeOfCode(13))
		return toSingle(obj, provider);
		if (type == typeOfCode(14))
		return toDouble(obj, provider);
		if (type == typeOfCode(15))
		return toDecimal(obj, provider);
		if (type == typeOfCode(16))
		return toDateTime(obj, provider);
		if (type == typeOfCode(18))
		return toStr(obj, provider);
		
		// With forceChange set, as both convertTo overloads pass it, an unmatched target returns
		// obj unconverted; otherwise both type names go into the exception message.
		if (forceChange)
		return obj;
		throw new UnsupportedTypeCodeException("Value is not a convertible object: "+
			TypeHelper.getTypeInfo(obj.getClass()).toString()+" to " + type.getName());
	}

	/**
	 * Maps each index to a character: 0-25 to 'A'-'Z', 26-51 to 'a'-'z', 52-61 to '0'-'9', 62 to
	 * '+' and 63 to '/'. encodeBlock and encodeBase64 read it on every call.
	 */
	public static byte[] base64Alphabet = { (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F',
	(byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M',
	(byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T',
	(byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a',
	(byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h',
	(byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o',
	(byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v',
	(byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
	(byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9',
	(byte)'+', (byte)'/'};	
}
