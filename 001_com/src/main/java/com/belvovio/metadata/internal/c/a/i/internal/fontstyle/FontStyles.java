/*
 * Turns a font style name such as "BoldItalic" into an integer style value by splitting it into
 * words at upper-case letters and OR-ing each word's value together. Each word is looked up first
 * in a fixed table of names and then as a FontStyle enum name, and unknown words count as regular.
 * getStyleWeights hands out the same static map that parsing reads, so any change made through it
 * changes later results.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fontstyle;

import com.belvovio.metadata.internal.imaging.raster2.internal.lang.Chars;
import com.belvovio.metadata.internal.imaging.raster2.system.NamedEnum;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.raster2.FontStyle;

import java.util.HashMap;

public final class FontStyles {

    private static final HashMap<String, Integer> STYLE_WEIGHTS = new HashMap<>(10);

    static {
        STYLE_WEIGHTS.put("Extra Bold", 1);
        STYLE_WEIGHTS.put("Bold Italic", 3);
        STYLE_WEIGHTS.put("Regular", 0);
        STYLE_WEIGHTS.put("Bold", 1);
        STYLE_WEIGHTS.put("Oblique", 2);
        STYLE_WEIGHTS.put("Italic", 2);
        STYLE_WEIGHTS.put("Normal", 0);

        STYLE_WEIGHTS.put("Negreta", 1);
        STYLE_WEIGHTS.put("Bol", 1);
    }

    public static HashMap<String, Integer> getStyleWeights() {
        return STYLE_WEIGHTS;
    }

    /**
     * The split keeps spaces attached to the preceding word, so "Extra Bold" becomes "Extra " and
     * "Bold" rather than matching the "Extra Bold" key. For example, "BoldItalic" becomes "Bold"
     * (1) and "Italic" (2), giving 1 | 2 = 3.
     */
    public static int parseStyle(String style) {

        int fontStyle = 0;

        StringBuilder sb = new StringBuilder(style.length());
        ObjectList<String> styleWords = new ObjectList<String>();

        // split the style name into words, each starting at an upper-case character
        int length = style.length();
        for (int i = 0; i < length; i++) {
            char ch = style.charAt(i);
            if (Chars.isUpper(ch)) {
                if (sb.length() > 0) {
                    styleWords.addItem(sb.toString());
                    sb = new StringBuilder(style.length());
                }
            }
            sb.append(ch);
        }

        // Adds the last word, which has no following upper-case letter to close it; an empty style
        // still yields one empty word.
        styleWords.addItem(sb.toString());
        length = styleWords.size();
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                fontStyle = parseStyleWord(styleWords.get_Item(i));
            }
            else {
                fontStyle |= parseStyleWord(styleWords.get_Item(i));
            }
        }

        return fontStyle;
    }

    /**
     * The table is checked before the enum, so its entries win over enum names, and lookup is an
     * exact, case-sensitive key match.
     */
    public static int parseStyleWord(String s) {

        if (STYLE_WEIGHTS.containsKey(s)) {
            return STYLE_WEIGHTS.get(s).intValue();
        }
        try {
            // The parsed value is widened to Long and then narrowed to int.
            return Long.valueOf(NamedEnum.parse(FontStyle.class, s)).intValue();
        }
        catch (RuntimeException e) {
            // unknown style words count as regular
            return 0;
        }
    }
}
