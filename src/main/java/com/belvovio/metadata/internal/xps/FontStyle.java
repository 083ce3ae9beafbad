/*
 * Lists the four font styles, each carrying bit flags where 1 means bold and 2 means italic, so
 * BoldItalic is 3. parse uses Enum.valueOf, so it needs the exact constant name and throws
 * IllegalArgumentException for any other name.
 */
package com.belvovio.metadata.internal.xps;

public enum FontStyle {
    Regular(0),
    Bold(1),
    Italic(2),
    BoldItalic(3);

    private int styleFlags;

    public static FontStyle[] getValues() {
        return values().clone();
    }

    public static FontStyle parse(String name) {
        return Enum.valueOf(FontStyle.class, name);
    }

    int getStyleFlags() {
        return styleFlags;
    }

    private FontStyle(int styleFlags) {
        this.styleFlags = styleFlags;
    }
}
