/*
 * Static helpers that detect a ZIP signature at the start of a stream, convert between culture
 * names and ids, and test cell value strings.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.external.diagram.visio.runtime.system.globalization.CultureSettings;
import com.belvovio.metadata.internal.io.codec.BinaryReader;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.external.diagram.visio.runtime.system.text.regex.Regex;

class ValueUtil {
    public static boolean isZipHeader(DataStream stream) throws Exception {
        // Seeks to origin 0, reads eight bytes, then seeks back eight from origin 1, which leaves
        // the stream at offset 0; the stream needs at least eight bytes for the read.
        stream.seek(0L, 0);

        long signature = new BinaryReader(stream).readInt64();
        stream.seek(-8L, 1);
        // ZIP local file header signature "PK\3\4" in little-endian order
        final long zipSignature = 67324752L;
        // Only the low 32 bits, the first four bytes, are compared; the upper four bytes are
        // ignored.
        return (signature & 0xFFFFFFFFL) == zipSignature;
    }

    public static int parseInt(String value) {
        CultureSettings.getDefault();

        CultureSettings culture;
        try {
            // A culture name that the CultureSettings constructor rejects with
            // IllegalArgumentException yields Integer.MIN_VALUE instead of an id.
            culture = new CultureSettings(value);
        } catch (IllegalArgumentException ex) {
            return Integer.MIN_VALUE;
        }
        return culture.getId();
    }

    public static String toName(int culureId) {
        // Starting from the default culture means a rejected id returns the default culture's
        // name.
        CultureSettings culture = CultureSettings.getDefault();
        try {
            culture = new CultureSettings(culureId);
        } catch (IllegalArgumentException ex) {
        }

        return culture.getName();
    }

    public static boolean parseBoolean(String value) {
        if ("true".equals(value.toLowerCase())) return true;
        if ("false".equals(value.toLowerCase())) return false;

        return NumberFormatter.toDouble(value) != 0;
    }

    public static boolean isNull(String value) {
        return value == null;
    }

    public static boolean isInvalidNumber(String value) {
        // True when the text contains "-1.#" anywhere.
        return value.indexOf("-1.#") != -1;
    }

    public static boolean isDefaultTheme(String value) {
        return isNull(value) || "Themed".equals(value);
    }

    public static boolean isDigits(String input) {
        // Requires one or more ASCII digits and nothing else, so "" and "12a" give false and "007"
        // gives true.
        return new Regex("^[0-9]+$").isMatch(input);
    }
}
