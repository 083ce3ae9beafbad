/*
 * Maps style names to integer style flags and combines the flags found in a style string.
 * parseStyleFlags splits its input into parts, looks each part up through getStyleValue and ORs
 * the results together. getStyleValue checks the static name map first and falls back to EnumBase
 * parsing against IntegerType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.IntegerType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

import java.util.HashMap;

/**
 * Font styles.
 */
public final class FontStyles {

    /**
     * All callers share this map, which the static block fills once; getStyleValues returns this
     * same reference, so a change made through it affects every later lookup.
     */
    private static final HashMap<String, Integer> styleValues;

    static {
        // Several names share a flag: "Regular" and "Normal" both give 0, and "Bold", "Negreta"
        // and "Bol" all give 1; "Bold Italic" gives 3, the OR of Bold 1 and Italic 2.
        styleValues = new HashMap(10);
        styleValues.put("Bold Italic", 3);
        styleValues.put("Regular", 0);
        styleValues.put("Bold", 1);
        styleValues.put("Italic", 2);
        styleValues.put("Normal", 0);
        styleValues.put("Negreta", 1);
        styleValues.put("Bol", 1);
    }

    /**
     * Gets the style values.
     *
     * @return The map of style names to style flags.
     */
    public static HashMap<String, Integer> getStyleValues() {
        return styleValues;
    }

    /**
     * Splits the input string into style names and combines their style flags.
     *
     * @param input The input.
     * @return The combined style flags.
     */
    public static int parseStyleFlags(String input) {
        int result = 0;
        int _length = input.length();
        StringBuilder currentStyle = new StringBuilder(input.length());
        ObjectList<String> parts = new ObjectList();
        for (int i = 0; i < _length; i++) {
            char ch = input.charAt(i);
            // A part ends at a separator only when it already holds text; the separator itself is
            // dropped and a new builder starts.
            if (CharUtils.isSeparator(ch) && currentStyle.length() > 0) {
                parts.addItem(currentStyle.toString());
                currentStyle = new StringBuilder(input.length());
                continue;
            }

            currentStyle.append(ch);
        }

        // The last part is always added, even when empty, because no separator follows it.
        parts.addItem(currentStyle.toString());
        int _size = parts.size();
        for (int i = 0; i < _size; i++) {
            // Example: parts "Bold" and "Italic" give 1, then 1 | 2 = 3; an unknown part adds 0
            // and leaves the other flags as they are.
            if (i == 0) {
                result = getStyleValue(parts.get_Item(i));
            } else {
                result |= getStyleValue(parts.get_Item(i));
            }

        }

        return result;
    }

    /**
     * Gets the style value.
     *
     * @param stringValue The string value.
     * @return The style flags, or 0 if the value is not recognized.
     */
    public static int getStyleValue(String stringValue) {
        // The map lookup is exact, so a name only matches when its case and spacing are identical
        // to a key.
        if (styleValues.containsKey(stringValue)) {
            return styleValues.get(stringValue);
        } else {
            // Names not in the map are parsed as an IntegerType value by EnumBase; a
            // RuntimeException from that parse is turned into 0.
            try {
                return Long.valueOf(EnumBase.parse(IntegerType.class, stringValue)).intValue();
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    private FontStyles() {
    }
}
