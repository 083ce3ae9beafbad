package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

/**
 * Three text alignment positions. copyValues gives a new array on each call, and fromName needs an
 * exact constant name.
 */
public enum TextAlignment {
    BEGIN,
    CENTER,
    END;

    public static TextAlignment[] copyValues() {
        return values().clone();
    }

    public static TextAlignment fromName(String name) {
        return Enum.valueOf(TextAlignment.class, name);
    }
}
