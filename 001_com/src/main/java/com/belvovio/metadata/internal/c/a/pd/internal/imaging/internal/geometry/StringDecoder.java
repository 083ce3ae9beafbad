/*
 * Classifies characters by numeric code range and expands escape sequences in text in place until
 * none remain. \M+ escapes are byte pairs decoded through a named code page, \U+ escapes are
 * parsed into char codes, and %% control codes become symbols or are dropped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public final class StringDecoder {
    public static boolean isCjkCharacter(char c) {
        return ((long) c) >= 19968 && ((long) c) <= 195103;
    }

    public static boolean containsHebrew(String s) {
        // Stops at the first char whose code lies in 1424 to 1535 inclusive.
        for (int i = 0; i < s.length(); i++) {
            int int32 = TypeConverter.toInt32(Character.valueOf(s.charAt(i)));
            if (int32 >= 1424 && int32 <= 1535) {
                return true;
            }
        }
        return false;
    }

    public static String decodeEncodedText(String str, String str2) {
        String str3 = str;
        // Each pass handles the first \M+ escape. It skips the three marker chars and one more,
        // reads the next four chars as two bytes and decodes them with the code page named by
        // str2. The text is inserted before the escape, and the 8-char escape that now follows it
        // is removed.
        while (StringHelper.contains(str3, "\\M+")) {
            byte[] bytes = hexToBytes(StringHelper.substring(str3, StringHelper.indexOfComparison(str3, "\\M+", (short) 4) + 4, 4));
            String decoded = StringHelper.fromChars(CodePageEncoding.getEncodingByName(str2).getChars(bytes));
            str3 = StringHelper.insertAt(str3, StringHelper.indexOfComparison(str3, "\\M+", (short) 4), decoded);
            str3 = StringHelper.removeRange(str3, StringHelper.indexOfComparison(str3, "\\M+", (short) 4), 8);
        }
        return str3;
    }

    private static byte[] hexToBytes(String str) {
        int length = str.length();
        byte[] bArr = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Each pair of chars is parsed as one base-16 byte.
            bArr[i / 2] = TypeConverter.parseByte(StringHelper.substring(str, i, 2), 16);
        }
        return bArr;
    }

    public static String decodeUnicodeEscapes(String str) {
        if (str == null) {
            return StringHelper.empty;
        }
        // Three fixed escapes map straight to symbols in both letter cases. The lowercase marker
        // is then made uppercase so the loop only has to search for \U+.
        String replaceText = StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(str, "\\U+2205", "∅"), "\\u+2205", "∅"), "\\U+00B1", "±"), "\\u+00B1", "±"), "\\U+00B0", "°"), "\\u+00B0", "°"), "\\u+", "\\U+");
        while (StringHelper.contains(replaceText, "\\U+")) {
            // The four chars after \U+ are parsed into a char code, which is inserted before the
            // escape before the 7-char escape is removed.
            String decoded = CharUtils.toString((char) IntFormatter.parse(StringHelper.substring(replaceText, StringHelper.indexOfComparison(replaceText, "\\U+", (short) 4) + 3, 4), 515));
            replaceText = StringHelper.insertAt(replaceText, StringHelper.indexOfComparison(replaceText, "\\U+", (short) 4), decoded);
            replaceText = StringHelper.removeRange(replaceText, StringHelper.indexOfComparison(replaceText, "\\U+", (short) 4), 7);
        }
        return replaceText;
    }

    public static String decodeControlCodes(String str) {
        TextBuilder textBuilder = new TextBuilder(str);
        // Known %% codes become symbols or a single percent sign. After that, each remaining %% is
        // removed together with the next char, or with fewer chars at the end of the string.
        textBuilder.replace("%%c", "∅").replace("%%C", "∅");
        textBuilder.replace("%%d", "°").replace("%%D", "°");
        textBuilder.replace("%%%", "%");
        textBuilder.replace("%%p", "±").replace("%%P", "±");
        String textBuilder2 = textBuilder.toString();
        while (true) {
            int indexOfComparison = StringHelper.indexOfComparison(textBuilder2, "%%", (short) 4);
            if (indexOfComparison < 0) {
                return textBuilder2;
            }
            textBuilder2 = StringHelper.removeRange(textBuilder2, indexOfComparison, MathUtils.min(textBuilder2.length() - indexOfComparison, 3));
        }
    }

    private StringDecoder() {
    }
}
