/*
 * Converts between Color2 values and their text and packed-integer forms. fromColorName maps a
 * fixed set of lower-cased system color names to preset colors and passes every other name to
 * ColorParser with the invariant culture. toColorName works the other way: system colors by
 * known-color kind, named colors by name, and the rest as a "#RRGGBB" string built by toHexString.
 * The packed-integer helpers keep red in the low byte and blue in bits 16–23, so fromArgb and
 * toRgbValue invert each other for the RGB channels.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.shared.core.net.internal.util.NameList;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;

public final class ColorConverter {
    /**
     * Positions matter: fromColorName switches on this list's index of the lower-cased input, so
     * entries 0/1 and 2/3 are synonyms, and inserting or reordering names shifts every case.
     */
    private static final NameList namedColors = new NameList("buttonface", "threedface",
                                                   "buttonhighlight", "threedlightshadow", "buttonshadow",
                                                   "captiontext", "threeddarkshadow", "threedhighlight",
                                                   "background", "buttontext", "infobackground", "lightgrey");

    private ColorConverter() {
    }

    public static Color2 fromColorName(String namedColor) {
        // Null and empty both yield a fresh copy of EMPTY, not the shared constant itself.
        if (namedColor == null || namedColor.length() == 0)
            return Color2.EMPTY.copy();
        // Matching ignores case through invariant lower-casing, so "ButtonFace" and "THREEDFACE"
        // both reach the first case.
        switch (namedColors.indexOf(StringUtils.toLowerInvariant(namedColor))) {
            case 0:
            case 1:
                return PredefinedFonts.getButtonFace();
            case 2:
            case 3:
                return PredefinedFonts.getButtonHighlight();
            case 4:
                return PredefinedFonts.getButtonShadow();
            case 5:
                return PredefinedFonts.getCaptionText();
            case 6:
                return PredefinedFonts.getThreeDDarkShadow();
            case 7:
                return PredefinedFonts.getThreeDHighlight();
            case 8:
                return PredefinedFonts.getBackground();
            case 9:
                return PredefinedFonts.getButtonText();
            case 10:
                return PredefinedFonts.getInfoBackground();
            case 11:
                return Color2.getLightGray();
        }
        // A name that matches no case goes to ColorParser, and the original string is passed, not
        // the lower-cased one.
        return (Color2) new ColorParser().parse(CultureData.getInvariantCulture(), namedColor);
    }

    // The low byte holds red, then green, then blue.
    static Color2 fromArgb(int rgb) {
        // Alpha is forced to 0xFF and bits 24–31 of rgb are ignored; e.g. rgb = 0x00FF8000 gives
        // red 0x00, green 0x80, blue 0xFF.
        Color2 c = Color2.fromArgb(0xFF ,
                            rgb & 0xFF,
                            (rgb >> 8) & 0xFF,
                            (rgb >> 16) & 0xFF).copy();
        // A non-empty result from findKnownColor is returned in place of the plain color; only an
        // empty result keeps c.
        Color2 known = BitOrFunction.findKnownColor(c.copy()).copy();
        return known.isEmpty() ? c : known;
    }

    /**
     * Same conversion as fromRgbCode; both delegate to fromArgb.
     */
    public static Color2 fromRgbPacked(int rgb) {
        return fromArgb(rgb);
    }

    public static Color2 fromRgbCode(int rgb) {
        return fromArgb(rgb);
    }

    public static String toColorName(Color2 value) {
        if (value.isEmpty())
            return "";
        // System colors are resolved by known-color kind; kinds 5 and 8 both give "buttonface",
        // and unlisted kinds such as 0 give an empty string.
        if (value.isSystemColor()) {
            int kind = value.getKnownColor();
            switch (kind) {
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
                    // These kinds reuse the known-color name, lower-cased with the invariant
                    // culture.
                    return StringUtils.toLower(BitOrFunction.getKnownColorName(kind), CultureData.getInvariantCulture());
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
                default:
                    return "";
            }
        }
        if (value.isNamedColor()) {
            // A named color equal to Color2's light gray is spelled "LightGrey", the spelling
            // fromColorName accepts.
            if (Color2.areEqual(value, Color2.getLightGray()))
                return "LightGrey";
            return value.getName();
        }
        // Alpha is not written; e.g. R 255, G 128, B 0 gives "#FF8000".
        return toHexString(value.getR() & 0xFF,
                            value.getG() & 0xFF,
                            value.getB() & 0xFF);
    }

    static char toHexDigit(int value) {
        // 0x30 is '0' and 0x37 + 10 is 0x41, 'A', so 0–15 map to upper-case '0'–'9' and 'A'–'F';
        // toHexString masks with 0xF so nothing outside that range arrives.
        return (char)((value > 9) ? (0x37 + value) : (0x30 + value));
    }

    static String toHexString(int r, int g, int b) {
        char[] chars = new char[7];
        chars[0] = '#';
        chars[1] = toHexDigit((r >> 4) & 0xF);
        chars[2] = toHexDigit(r & 0xF);
        chars[3] = toHexDigit((g >> 4) & 0xF);
        chars[4] = toHexDigit(g & 0xF);
        chars[5] = toHexDigit((b >> 4) & 0xF);
        chars[6] = toHexDigit(b & 0xF);
        return new String(chars);
    }

    public static int toRgbValue(Color2 c) {
        // Red goes to bits 0–7, green to 8–15, blue to 16–23, and the top byte stays zero; red 255
        // alone gives 0x0000FF.
        return (c.getB() & 0xFF) << 16 |
            (c.getG() & 0xFF) << 8 |
            c.getR() & 0xFF;
    }

    public static int toRgbCode(Color2 c) {
        // Same packing as toRgbValue.
        return (c.getB() & 0xFF) << 16 |
            (c.getG() & 0xFF) << 8 |
            c.getR() & 0xFF;
    }
}
