/*
 * Turns text into a typed value for a TypeInfo2 and decodes escape sequences in string values.
 * parseValue picks the conversion from the Java class behind the type, passing strings through
 * decodeEscapes, which builds its result one character at a time and uses hexToBytes with UTF-16BE
 * or ISO-8859-1 decoding for hex escapes. Types it does not handle yield null.
 */
package com.belvovio.metadata.internal.reflection;

import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.globalization.Encodings;

public class ValueConverter {

    public static Object parseValue(String str, TypeInfo2 type) {
        Class javaType = type.getJavaClass();
        if (javaType == String.class) {
            try {
                // If decoding throws, for example when an escape runs past the end of the text,
                // the raw input is returned unchanged.
                return decodeEscapes(StringHelper.trimChars(str, new char[]{}));
            } catch (RuntimeException ex) {
                return str;
            }
        } else if (javaType == double.class || javaType == Double.class) {
            // Parsing uses the invariant culture, so the result does not depend on the machine's
            // locale.
            return TypeConverter.boxDouble(DoubleUtils.parseDouble(str, 239, Encodings.getInvariantCulture()));
        } else if (type == TypeConverter.getTypeInfo(Long.TYPE)) {
            return NumberFormatter.parseLong(str, 239, Encodings.getInvariantCulture());
        } else if (javaType == boolean.class || javaType == Boolean.class) {
            // Upper-casing makes the match case-insensitive, so "true" gives true; text matching
            // neither literal gives false.
            String trimmed = StringHelper.toUpper(StringHelper.trimChars(str, new char[]{}));
            return TypeConverter.boxBoolean("".equals(trimmed) || "TRUE".equals((Object) trimmed));
        } else {
            // Framework enums are checked with isDefined first, so an unknown name falls through
            // to null instead of reaching parse; Java enums return null when valueOf rejects the
            // name.
            if (type.isEnum()) {
                String val = StringHelper.trimChars(str, new char[]{});
                if (com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(type, val)) {
                    return com.belvovio.metadata.internal.c.a.cd.system.Enum.parse(type, val);
                }
            } else if (javaType.isEnum()) {
                try {
                    return Enum.valueOf(javaType, StringHelper.trimChars(str, new char[]{}));
                } catch (RuntimeException ex2) {
                    return null;
                }
            }
            return null;
        }
    }

    public static String decodeEscapes(String value) {
        String result = "";
        CodePageEncoding unicodeEncoding = CodePageEncoding.getEncodingByName("UTF-16BE");
        CodePageEncoding latinEncoding = CodePageEncoding.getEncodingByName("ISO-8859-1");
        int i = -1;
        char[] arr = StringHelper.toCharArray(value);
        // i points at the last consumed character, so each branch advances it past whatever it
        // read before the next pass.
        while (i < arr.length - 1) {
            i++;
            // An apostrophe emits one apostrophe and skips the next character, so "it''s" becomes
            // "it's".
            if (arr[i] == '\'') {
                result = StringHelper.concat(result, "'");
                i++;
            } else if (arr[i] == '\\') {
                i++;
                if (arr[i] == '\\') {
                    result = StringHelper.concat(new String[]{result, "\\"});
                } else if (arr[i] == 'X') {
                    i++;
                    // A backslash, X, backslash and two hex digits decode one byte as ISO-8859-1;
                    // i ends on the second digit.
                    if (arr[i] == '\\') {
                        byte[] bytes = hexToBytes(StringHelper.fromChars(new char[]{arr[i + 1], arr[i + 2]}));
                        result = StringHelper.concat(result, latinEncoding.getString(bytes));
                        i += 2;
                    } else if (arr[i] == '2') {
                        i++;
                        do {
                            byte[] bytes2 = hexToBytes(StringHelper.fromChars(new char[]{arr[i + 1], arr[i + 2], arr[i + 3], arr[i + 4]}));
                            result = StringHelper.concat(result, unicodeEncoding.getString(bytes2));
                            i += 4;
                        } while (arr[i + 1] != '\\');
                        // Steps over the four characters that end the run without checking them;
                        // for a run followed by a backslash, X, 0 and backslash, this lands on
                        // that last backslash.
                        i += 4;
                    }
                }
            } else {
                result = StringHelper.append(result, arr[i]);
            }
        }
        return result;
    }

    /**
     * Each pair of hex digits becomes one byte, so "4142" gives two bytes.
     */
    private static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] data = new byte[(len / 2)];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = NumericConverter.parseByte(StringHelper.substring(str, i, 2), 16);
        }
        return data;
    }
}
