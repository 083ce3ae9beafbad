/*
 * Converts a color string into a Color: null yields null, a value starting with '#' is read as
 * hexadecimal, and any other value is resolved by name through Color.fromName.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.system.colors.Color;

public class HexColorParser {
    public static Color parse(String value) {
        if (value == null)
            return null;

        if (value.startsWith("#")) {
            return parseHex(value);
        } else {
            return Color.fromName(value);
        }
    }

    private static Color parseHex(String value) {
        try {
            // expand the short form "#rgb" to "#rrggbb"
            if (value.length() == 4) {
                StringBuffer sb = new StringBuffer();
                sb.append(value.charAt(0));
                sb.append(value.charAt(1));
                sb.append(value.charAt(1));
                sb.append(value.charAt(2));
                sb.append(value.charAt(2));
                sb.append(value.charAt(3));
                sb.append(value.charAt(3));
                value = sb.toString();
            }

            // Always 1 here, because parse only passes '#'-prefixed values to this method.
            int offset = value.startsWith("#") ? 1 : 0;

            // The blue part takes the rest of the string, so "#ff8000" gives 255, 128, 0, and
            // "#f80" is first widened to "#ff8800" and gives 255, 136, 0.
            return Color.fromRgb(Integer.parseInt(value.substring(offset, offset + 2), 16),
                    Integer.parseInt(value.substring(offset + 2, offset + 4), 16),
                    Integer.parseInt(value.substring(offset + 4), 16));
        } catch (Exception e) {
            // A malformed value, such as one with too few characters or a non-hex digit, yields
            // white instead of an exception.
            return Color.fromRgb(255, 255, 255);
        }
    }
}
