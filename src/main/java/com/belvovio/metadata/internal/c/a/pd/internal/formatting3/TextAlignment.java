package com.belvovio.metadata.internal.c.a.pd.internal.formatting3;

/**
 * Represents alignment of text.
 */
public enum TextAlignment {
    /**
     * None.
     */
    None,
    /**
     * Aligns text to the left.
     */
    Left,
    /**
     * Aligns text to the right.
     */
    Right,
    /**
     * Centers text.
     */
    Center,
    /**
     * Justifies the text according to the right and left borders.
     */
    Justify;

    /**
     * Returns a copy, so callers may change the array without affecting other callers.
     */
    public static TextAlignment[] getValues() {
        return values().clone();
    }

    /**
     * The name must match a constant exactly, case included, or Enum.valueOf throws.
     */
    public static TextAlignment fromName(String name) {
        return Enum.valueOf(TextAlignment.class, name);
    }
}
