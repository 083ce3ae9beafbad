/*
 * Turns a Color2 into a CSS color string. Empty colors give an empty string, and system colors map
 * through a switch on their known-color id. Named colors give their name, and all other colors
 * become a #RRGGBB string built from the red, green and blue bytes.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.globalization.NumberFormat;
import com.aspose.tasks.private_.system.LayoutOptions;

public final class ColorFormatter {
    private final static LayoutOptions SYSTEM_COLOR_NAMES = new LayoutOptions("buttonface", "threedface",
            "buttonhighlight", "threedlightshadow", "buttonshadow", "captiontext", "threeddarkshadow", "threedhighlight",
            "background", "buttontext", "infobackground", "lightgrey");

    public static String toCssString(Color2 color) {
        if (color.isEmpty()) {
            return "";
        }
        // Ids 1–26 match the first band in KnownColors. Ten of them get fixed CSS names here, the
        // rest go through SystemColorNames with the text culture, and any other id falls through
        // to an empty string.
        if (color.isSystemColor()) {
            int i = color.getKnownColor();
            switch (i) {
                case 3:
                    return "captiontext";
                case 5:
                    return "buttonface";
                case 6:
                    return "buttonshadow";
                case 7:
                    return "threeddarkshadow";
                case 8:
                    return "buttonface";
                case 9:
                    return "buttonhighlight";
                case 10:
                    return "buttontext";
                case 11:
                    return "background";
                case 15:
                    return "highlight";
                case 19:
                    return "infobackground";
                case 1:
                case 2:
                case 4:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    return StringFormatter.concatObject(SystemColorNames.getName(i), NumberFormat.getTextCulture());
            }
            return "";
        }
        if (color.isNamedColor()) {
            // LightGray is answered with the "LightGrey" spelling instead of getName's result.
            if (Color2.isEqual(color, Color2.getLightGray()))
                return "LightGrey";
            return color.getName();
        }

        // Masking with 0xFF limits each channel to 0–255 before its hex digits are taken.
        return toHexColor(color.getR() & 0xFF, color.getG() & 0xFF,
                color.getB() & 0xFF);
    }

    static char toHexDigit(int i) {
        // Maps 0–15 to an uppercase hex digit: 48 is '0', so 7 gives '7'; 55+10 is 65 ('A'), so 15
        // gives 'F'.
        return i > 9 ? (char) (55 + i) : (char) (48 + i);
    }

    static String toHexColor(int r, int g, int b) {
        // Each channel fills two digits, high nibble first: r=255, g=128, b=0 gives "#FF8000".
        char[] chars = new char[7];
        chars[0] = '#';
        chars[1] = toHexDigit(r >> 4 & 0xF);
        chars[2] = toHexDigit(r & 0xF);
        chars[3] = toHexDigit(g >> 4 & 0xF);
        chars[4] = toHexDigit(g & 0xF);
        chars[5] = toHexDigit(b >> 4 & 0xF);
        chars[6] = toHexDigit(b & 0xF);
        return new String(chars);
    }
}
