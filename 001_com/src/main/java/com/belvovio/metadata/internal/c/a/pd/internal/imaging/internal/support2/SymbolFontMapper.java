/*
 * Helps with symbol fonts and legacy font names. It detects symbol-style font names by substring,
 * maps five old names to replacements and shifts characters between the 0x20..0xFF range and the
 * block 0xF020..0xF0FF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class SymbolFontMapper {
    public static boolean isSymbolFont(String fontName) {
        // Substring match: any name containing one of the four words counts as a symbol font.
        return (0 <= StringHelper.indexOf(fontName, "Symbol") || 0 <= StringHelper.indexOf(fontName, "Webdings")
                || 0 <= StringHelper.indexOf(fontName, "Wingdings")
                || 0 <= StringHelper.indexOf(fontName, "Dingbats"));
    }

    public static String mapFontName(String fontName) {
        if ("Helv".equals(fontName)) {
            return "Arial";
        }
        if ("Tms Rmn".equals(fontName)) {
            return "Times New Roman";
        }
        if ("MS Serif".equals(fontName)) {
            return "Times New Roman";
        }
        if ("MS Sans Serif".equals(fontName)) {
            return "Microsoft Sans Serif";
        }
        if ("Courier".equals(fontName)) {
            return "Courier New";
        }
        return fontName;
    }

    public static char mapSymbolChar(char c) {
        // 61440 is 0xF000, so 0xF041 maps to 0x41; characters outside 0xF020..0xF0FF pass through
        // unchanged.
        if (isPrivateUseChar(c)) {
            // Move the private use character back into the 0x20..0xFF range
            return (char) (c - 61440);
        }
        return c;
    }

    public static String mapSymbolString(String str) {
        int num = str.length();
        TextBuilder builder = new TextBuilder(num);
        for (int i = 0; i < num; i++) {
            // Each char is mapped on its own, so the result has the same length as str.
            builder.appendChar(mapSymbolChar(str.charAt(i)));
        }
        return builder.toString();
    }

    public static boolean isPrivateUseChar(char c) {
        return ((c >= '\uf020') && (c <= '\uf0ff'));
    }

    public static char toPrivateUseChar(char c) {
        // Reverses mapSymbolChar for 0x20..0xFF, for example 0x41 becomes 0xF041; the input range
        // is not checked.
        return (char) (c + 61440);
    }
}
