/*
 * Stretch levels, each with a signed value and a label. Values run from -5 to 3 with -1 and 1
 * absent, so a constant's ordinal is not its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontStretch {
    ULTRA_COMPRESSED(-5, "ULTRA COMPRESSED"),
    EXTRA_COMPRESSED(-4, "EXTRA COMPRESSED"),
    COMPRESSED(-3, "COMPRESSED"),
    CONDENSED(-2, "CONDENSED"),
    NORMAL(0x0000, "NORMAL"),
    EXPANDED(0x0002, "EXPANDED"),
    EXTRA_EXPANDED(0x0003, "EXTRA_EXPANDED");

    int value;
    String label;
    private FontStretch(int value, String label)
    {
        this.value=value;
        this.label=label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
