/*
 * Converts between byte arrays and strings at one byte per char, and tests a byte array for a
 * pattern at one offset, at any offset or as a whole; equalsBytes and containsBytes both rely on
 * matchesAt.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes2;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.PatternMatcher;

public class ByteUtils {
    public static String toNormalizedString(byte[] arr) {
        // Each NUL char becomes the two chars backslash and zero.
        String normalized = StringHelper.replace(CodePageEncoding.getAsciiInstance().getString(arr), "\0", "\\0");
        // Line breaks become CRLF in two passes: a LF after a non-CR char gains a CR, then a CR
        // before a non-LF char gains a LF, so "a\nb" and "a\rb" both become "a\r\nb".
        normalized = PatternMatcher.replace(normalized, "(?<=[^\\r])[\\n]", "\r\n");
        return PatternMatcher.replace(normalized, "[\\r](?=[^\\n])", "\r\n");
    }

    public static String toChars(byte[] arr) {
        char[] strBytes = new char[arr.length];
        for (int i = 0; i < arr.length; i++) {
            strBytes[i] = (char) (arr[i] & 255);
        }
        return StringHelper.fromChars(strBytes);
    }

    public static byte[] toBytes(String str) {
        byte[] bytes = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            bytes[i] = (byte) str.charAt(i);
        }
        return bytes;
    }

    public static boolean equalsBytes(byte[] arr1, byte[] arr2) {
        if (arr1.length != arr2.length) {
            return false;
        }
        for (int i = 0; i < arr1.length; i++) {
            // With equal lengths only offset 0 can pass the bounds test in matchesAt, so this is
            // true only when every byte matches.
            if (matchesAt(arr1, i, arr2)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsBytes(byte[] arr1, byte[] arr2) {
        for (int i = 0; i < arr1.length; i++) {
            if (matchesAt(arr1, i, arr2)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAt(byte[] arr1, int i1, byte[] arr2) {
        // A pattern that would run past the end of arr1 never matches; i1 must be zero or more, as
        // arr1[i1] is read directly.
        if (i1 + arr2.length > arr1.length) {
            return false;
        }
        for (int i = i1; i < i1 + arr2.length; i++) {
            if ((arr1[i] & 255) != (arr2[i - i1] & 255)) {
                return false;
            }
        }
        return true;
    }
}
