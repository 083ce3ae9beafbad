/*
 * Groups stateless one-step conversions between booleans, int, long, float, double, strings, byte
 * arrays, Number, DateTimeValue and PropertyCollection. Each method is a single expression or
 * call. Most forward to TypeConverter for numeric casts and to ValueConverter2 for parsing and
 * text output. Number values built from primitives go through the ValueConverter in the casts
 * package, with a fixed code per source type. Many methods share the same body under different
 * names, so a change meant for one behaviour has to be made in every twin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

class ValueConverter {
    /**
     * Private, so the class is used only through its static members; no instance is created
     * anywhere here.
     */
    private ValueConverter() {
    }

    // Maps a type code to a related type code, or 0 when there is none.
    public static int mapCode(int code) {
        // This is a single lookup with no chaining: 48 gives 47 even though 47 itself gives 14, so
        // a caller wanting the end of a chain must call again. Several codes share a target; for
        // example, 45 and 46 both give 44, and each of 31 through 39 gives 12. Any code not
        // listed, such as 53, falls to the default of 0.
        switch (code) {
            case 10:
                return 1;
            case 11:
                return 12;
            case 30:
                return 29;
            case 42:
                return 41;
            case 43:
                return 40;
            case 46:
            case 45:
                return 44;
            case 49:
                return 40;
            case 47:
                return 14;
            case 41:
                return 14;
            case 50:
                return 44;
            case 48:
                return 47;
            case 52:
                return 47;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                return 12;
            case 51:
                return 50;
            default:
                return 0;
        }
    }


    /**
     * Returns the same reference unchanged, so a null input comes back as null.
     */
    public static String toStringValue(String value) {
        return value;
    }

    /**
     * Formats the collection's inner value rather than the collection object; formatRect has the
     * identical body.
     */
    public static String formatRectValue(PropertyCollection obj) {
        return ValueConverter2.toStr(obj.getValue());
    }

    public static double toDoubleValue(Number value) {
        return TypeConverter.toDouble(value.getValue());
    }

    public static float toFloatValue(Number value) {
        return TypeConverter.toSingle(value.getValue());
    }

    /**
     * Turns the bytes into Base64 text first and hands that text to ValueConverter2.parseBytes.
     * The result therefore depends on how that parser reads Base64 text, whereas stringToBytes
     * decodes Base64 with TypeConverter directly.
     */
    public static byte[] encodeBytes(byte[] value) {
        return ValueConverter2.parseBytes(TypeConverter.toBase64String(value));
    }

    public static String bytesToString(byte[] value) {
        return TypeConverter.toBase64String(value);
    }

    public static String formatBytes(byte[] value) {
        return ValueConverter2.toStr(value);
    }

    /**
     * Boxes the flag before calling TypeConverter. The other boolean converters below box it the
     * same way and differ only in their target type.
     */
    public static Number booleanToValue(boolean value) {
        return TypeConverter.toDecimal(Boolean.valueOf(value));
    }

    public static PropertyCollection parseRect(String value) {
        return ValueConverter2.parsePropertyCollection(value);
    }

    /**
     * Unwraps twice: obj.getValue() is passed as a PropertyCollection to formatRectValue, which
     * formats that collection's own inner value. formatRectCopy follows the same path through
     * formatRect.
     */
    public static String formatRectValueAlt(PropertyCollection obj) {
        return formatRectValue(obj.getValue());
    }

    public static double booleanToDouble(boolean value) {
        return TypeConverter.toDouble(Boolean.valueOf(value));
    }

    public static float booleanToFloat(boolean value) {
        return TypeConverter.toSingle(Boolean.valueOf(value));
    }

    public static int booleanToInt(boolean value) {
        return TypeConverter.toInt32(Boolean.valueOf(value));
    }

    public static long booleanToLong(boolean value) {
        return TypeConverter.toInt64(Boolean.valueOf(value));
    }

    public static String formatRect(PropertyCollection obj) {
        return ValueConverter2.toStr(obj.getValue());
    }

    public static int toIntValue(Number value) {
        return TypeConverter.toInt32(value.getValue());
    }

    public static long toLongValue(Number value) {
        return TypeConverter.toInt64(value.getValue());
    }

    public static String formatNumber(Number value) {
        return ValueConverter2.toStr(value.getValue());
    }

    public static String formatNumberAlt(Number value) {
        return ValueConverter2.toStr(value.getValue());
    }

    public static String formatNumberCopy(Number value) {
        return ValueConverter2.toStr(value.getValue());
    }

    /**
     * Writes the lowercase literals directly instead of going through ValueConverter2.
     */
    public static String booleanToText(boolean value) {
        return value ? "true" : "false";
    }

    public static String formatRectCopy(PropertyCollection obj) {
        return formatRect(obj.getValue());
    }

    public static PropertyCollection parseRectCopy(String value) {
        return ValueConverter2.parsePropertyCollection(value);
    }

    public static String formatPoint(DateTimeValue obj) {
        return ValueConverter2.toStr(obj.getDateTime());
    }

    public static String formatPointAlt(DateTimeValue obj) {
        return ValueConverter2.toStr(obj.getDateTime());
    }

    public static boolean isTruthy(Number value) {
        // Returns true when the value is nonzero, matching the other isNonZero converters.
        return !Number.equalsValue(value, Number.ZERO);
    }

    /**
     * Each extract method builds a fresh DateTimeValue with the three-argument constructor. It
     * keeps the named parts in their slots and puts 0 in the rest. For X=3, Y=4, Z=5, extractZ
     * gives (0, 0, 5) and extractXY gives (3, 4, 0). The Alt variants below repeat these bodies
     * exactly.
     */
    public static DateTimeValue extractZ(DateTimeValue value) {
        return new DateTimeValue(0, 0, value.getZ());
    }

    public static DateTimeValue extractY(DateTimeValue value) {
        return new DateTimeValue(0, value.getY(), 0);
    }

    public static DateTimeValue extractYZ(DateTimeValue value) {
        return new DateTimeValue(0, value.getY(), value.getZ());
    }

    public static DateTimeValue extractX(DateTimeValue value) {
        return new DateTimeValue(value.getX(), 0, 0);
    }

    public static DateTimeValue extractXY(DateTimeValue value) {
        return new DateTimeValue(value.getX(), value.getY(), 0);
    }

    /**
     * Uses the single-argument ticks constructor, so only the time-of-day ticks carry over into
     * the result.
     */
    public static DateTimeValue extractTimeOfDay(DateTimeValue value) {
        return new DateTimeValue(value.getTimeOfDay().getTicks());
    }

    /**
     * Returns value.copy() rather than the argument itself, unlike identityVector, which hands
     * back the same reference.
     */
    public static DateTimeValue cloneVectorAlt(DateTimeValue value) {
        return value.copy();
    }

    public static DateTimeValue extractZAlt(DateTimeValue value) {
        return new DateTimeValue(0, 0, value.getZ());
    }

    public static DateTimeValue extractYAlt(DateTimeValue value) {
        return new DateTimeValue(0, value.getY(), 0);
    }

    public static DateTimeValue extractYZAlt(DateTimeValue value) {
        return new DateTimeValue(0, value.getY(), value.getZ());
    }

    public static DateTimeValue extractXAlt(DateTimeValue value) {
        return new DateTimeValue(value.getX(), 0, 0);
    }

    public static DateTimeValue extractXYAlt(DateTimeValue value) {
        return new DateTimeValue(value.getX(), value.getY(), 0);
    }

    /**
     * Differs from formatPoint only in passing the fixed pattern HH:mm:ssZ to
     * ValueConverter2.toStr.
     */
    public static String formatTime(DateTimeValue value) {
        return ValueConverter2.toStr(value.getDateTime(), "HH:mm:ssZ");
    }

    public static DateTimeValue cloneVector(DateTimeValue value) {
        return value.copy();
    }

    /**
     * The comparison is exact: both 0.0 and -0.0 count as zero, while NaN counts as nonzero.
     * isNonZeroFloat behaves the same way for float.
     */
    public static boolean isNonZeroDouble(double value) {
        return value != 0.0d;
    }

    /**
     * Each primitive-to-Number converter passes its own fixed code with the value: 14 here, 13 for
     * float, 11 for long and 9 for int.
     */
    public static Number doubleToNumber(double value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toNumber(value, 14);
    }

    public static double floatToDouble(float value) {
        return TypeConverter.toDouble(Float.valueOf(value));
    }

    public static int floatToInt(float value) {
        return TypeConverter.toInt32(Float.valueOf(value));
    }

    public static long floatToLong(float value) {
        return TypeConverter.toInt64(Float.valueOf(value));
    }

    public static String floatToString(float f) {
        return ValueConverter2.toStr(f);
    }

    public static boolean isNonZeroFloat(float value) {
        return value != 0.0F;
    }

    public static Number floatToNumber(float value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toNumber(value, 13);
    }

    public static String formatRectYOnly(DateTimeValue value) {
        return ValueConverter2.toStr(new PropertyCollection(0, value.getY(), 0));
    }

    public static String formatRectXY(DateTimeValue value) {
        return ValueConverter2.toStr(new PropertyCollection(value.getX(), value.getY(), 0));
    }

    /**
     * Unlike formatRectYOnly and formatRectXY, which fill a three-part PropertyCollection
     * directly, this one builds a DateTimeValue with only X set. It then wraps that value's ticks
     * in a single-argument PropertyCollection.
     */
    public static String formatRectXOnly(DateTimeValue value) {
        return ValueConverter2.toStr(new PropertyCollection(new DateTimeValue(value.getX(), 0, 0).getTicks()));
    }

    /**
     * Returns the same array, so later changes made through either reference show in both;
     * encodeBytes goes through Base64 instead.
     */
    public static byte[] passThroughBytes(byte[] value) {
        return value;
    }

    public static boolean isNonZeroLong(long value) {
        return value != 0;
    }

    public static Number longToNumber(long value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toNumber(value, 11);
    }

    public static int longToInt(long value) {
        return TypeConverter.toInt32(Long.valueOf(value));
    }

    public static float longToFloat(long value) {
        return TypeConverter.toSingle(Long.valueOf(value));
    }

    public static double longToDouble(long value) {
        return TypeConverter.toDouble(Long.valueOf(value));
    }

    /**
     * Widening from int to long is exact for every int, so no TypeConverter call is needed.
     */
    public static long intToLong(int value) {
        return value;
    }

    public static double intToDouble(int value) {
        return TypeConverter.toDouble(Integer.valueOf(value));
    }

    public static float intToFloat(int value) {
        return TypeConverter.toSingle(Integer.valueOf(value));
    }

    public static boolean isNonZeroInt(int value) {
        return value != 0;
    }

    public static Number intToNumber(int value) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toNumber(value, 9);
    }

    public static DateTimeValue identityVector(DateTimeValue value) {
        return value;
    }

    public static String identityString(String value) {
        return value;
    }

    public static String doubleToString(double value) {
        return ValueConverter2.toStr(value);
    }

    /**
     * Uses the four-argument PropertyCollection constructor, with Z first, then the value's first,
     * second and third parts.
     */
    public static String formatRectFromVector(DateTimeValue value) {
        return ValueConverter2.toStr(new PropertyCollection(value.getZ(), value.getFirst(), value.getSecond(), value.getThird()));
    }

    /**
     * Decodes Base64 directly with TypeConverter, whereas parseBytes hands the text to
     * ValueConverter2.
     */
    public static byte[] stringToBytes(String value) {
        return TypeConverter.decodeBase64(value);
    }

    public static boolean parseFlag(String s) {
        return ValueConverter2.parseBoolean(s);
    }

    /**
     * Every parseVector variant (Alt, Loose, Strict, Safe, Fast, Default and Fallback) calls the
     * same ValueConverter2.parseDateTime, so they all behave identically whatever their names
     * suggest.
     */
    public static DateTimeValue parseVector(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static DateTimeValue parseVectorAlt(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static float doubleToFloat(double value) {
        return TypeConverter.toSingle(Double.valueOf(value));
    }

    public static int doubleToInt(double value) {
        return TypeConverter.toInt32(Double.valueOf(value));
    }

    public static long doubleToLong(double value) {
        return TypeConverter.toInt64(Double.valueOf(value));
    }

    /**
     * Widens Z to double, builds a PropertyCollection with fromDouble, and formats that
     * collection's inner value.
     */
    public static String formatScaledZ(DateTimeValue value) {
        return ValueConverter2.toStr(PropertyCollection.fromDouble((double) value.getZ()).getValue());
    }

    public static Number parseValue(String s) {
        return ValueConverter2.parseNumber(s);
    }

    public static double parseDouble(String s) {
        return ValueConverter2.parseDouble(s);
    }

    public static PropertyCollection parseRectCopy2(String value) {
        return ValueConverter2.parsePropertyCollection(value);
    }

    /**
     * Parses the text and then formats the parsed inner value, so the output is ValueConverter2's
     * rendering of the parsed value, not the input string. formatParsedRect has the identical
     * body.
     */
    public static String formatParsedText(String value) {
        return ValueConverter2.toStr(ValueConverter2.parsePropertyCollection(value).getValue());
    }

    public static String formatParsedRect(String value) {
        return ValueConverter2.toStr(ValueConverter2.parsePropertyCollection(value).getValue());
    }

    public static float parseFloat(String s) {
        return ValueConverter2.parseFloat(s);
    }

    public static DateTimeValue parseVectorLoose(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static DateTimeValue parseVectorStrict(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static DateTimeValue parseVectorSafe(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static DateTimeValue parseVectorFast(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static DateTimeValue parseVectorDefault(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static byte[] parseBytes(String s) {
        return ValueConverter2.parseBytes(s);
    }

    public static int parseInt(String s) {
        return ValueConverter2.parseInt(s);
    }

    public static long parseLong(String s) {
        return ValueConverter2.parseLong(s);
    }

    public static String intToString(int value) {
        return ValueConverter2.toStr(value);
    }

    public static String longToString(long value) {
        return ValueConverter2.toStr(value);
    }

    public static Number parseValueAlt(String s) {
        return ValueConverter2.parseNumber(s);
    }

    public static Number parseValueSafe(String s) {
        return ValueConverter2.parseNumber(s);
    }

    public static DateTimeValue parseVectorFallback(String s) {
        return ValueConverter2.parseDateTime(s);
    }

    public static long parseUnsignedInt(String s) {
        // Masking keeps only the low 32 bits. An int result of -1 becomes 4294967295 instead of a
        // negative long, and values 0 through 2147483647 pass unchanged.
        return ValueConverter2.parseUnsignedInt(s) & 0xFFFFFFFFL;
    }

    public static Number parseHexValue(String s) {
        // Wraps the long from parseUnsignedLong as a Number, using code 12 with the casts-package
        // ValueConverter.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toNumber(ValueConverter2.parseUnsignedLong(s), 12);
    }

    public static int parseHexInt(String s) {
        // Boxes the parsed hex int and converts it to int with code 8 through the casts-package
        // ValueConverter.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toInt(Integer.valueOf(ValueConverter2.parseHex(s)), 8);
    }

    /**
     * Calls the same parsePropertyCollection as parseRect, parseRectCopy and parseRectCopy2, with
     * no hex-specific step here.
     */
    public static PropertyCollection parseRectHex(String s) {
        return ValueConverter2.parsePropertyCollection(s);
    }
}
