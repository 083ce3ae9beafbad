/*
 * Lists print-quality levels; FontRegistry maps ordinals to them, so declaration order defines
 * their numeric values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum PrintQuality2 {
    DATA_PROCESSING,
    NEAR_LETTER_QUALITY,
    LETTER_QUALITY;

    public static PrintQuality2[] getAll() {
        return PrintQuality2.values().clone();
    }

    public static PrintQuality2 byName(String name) {
        return PrintQuality2.valueOf(PrintQuality2.class, name);
    }
}
