/*
 * Static string rules for font names and symbol-font text. A substring test picks out symbol font
 * families, and a fixed table renames a few legacy face names. A pair of character shifts move
 * codes between the range 0x20-0xFF and the private-use block 0xF020-0xF0FF by subtracting or
 * adding 0xF000. mapSymbolString applies the downward shift to each character of a string. No
 * state is held.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Font name and symbol character mapping.
 */
public final class FontNameMapper {

    private FontNameMapper() {
    }

    /**
     * Returns true if the given font Family name is a symbol font
     *
     * @param name Name of font family
     * @return True if name is symbol font
     */
    public static boolean isSymbolFontName(String name) {
        // These are substring checks, so any name that contains one of the four fragments anywhere
        // matches, and one fragment is enough.
        return 0 <= StringHelper.indexOf(name, "Symbol") ||
                0 <= StringHelper.indexOf(name, "Webdings") ||
                0 <= StringHelper.indexOf(name, "Wingdings") ||
                0 <= StringHelper.indexOf(name, "Dingbats");
    }

    /**
     * Maps a font name to a system font.
     *
     * @param name the name
     * @return the string
     */
    public static String mapFontAlias(String name) {
        String newName = name;
        // Exact, case-sensitive comparisons; any other name, including null, is returned
        // unchanged.
        if ("Helv".equals(name)) {
            newName = "Arial";
        } else if ("Tms Rmn".equals(name)) {
            newName = "Times New Roman";
        } else if ("MS Serif".equals(name)) {
            newName = "Times New Roman";
        } else if ("MS Sans Serif".equals(name)) {
            newName = "Microsoft Sans Serif";
        } else if ("Courier".equals(name)) {
            newName = "Courier New";
        }
        return newName;
    }

    /**
     * Map symbol char.
     *
     * @param b the b
     * @return the char
     */
    public static char mapSymbolChar(char b) {
        // move private-use symbol characters down to the 0x20-0xFF range
        if (isPrivateUseSymbol(b)) {
            // 0xF041 becomes 0x41; codes outside 0xF020-0xF0FF pass through untouched.
            return (char) (b - 0xF000);
        } else {
            return b;
        }
    }

    /**
     * Maps every character of a string with {@link #mapSymbolChar(char)}.
     *
     * @param text the text
     * @return the string
     */
    public static String mapSymbolString(String text) {
        // The output has the same length as text; a null text throws NullPointerException here.
        int length = text.length();
        TextBuilder result = new TextBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            char mappedChar = mapSymbolChar(c);
            result.append(mappedChar);
        }
        return result.toString();
    }

    /**
     * Determines whether [is private use symbol] [the specified character].
     *
     * @param ch The character.
     * @return the boolean
     */
    public static boolean isPrivateUseSymbol(char ch) {
        return ch >= 0xF020 && ch <= 0xF0FF;
    }

    /**
     * Converts to private use char.
     *
     * @param ccode The CCODE.
     * @return the char
     */
    public static char toPrivateUseChar(char ccode) {
        // No range check is made: 0x41 gives 0xF041, which is the inverse of mapSymbolChar only
        // for 0x20-0xFF. Inputs from 0x1000 up go past 0xFFFF and wrap when cast back to char, so
        // 0x1000 gives 0.
        return (char) (ccode + 0xF000);
    }


}
