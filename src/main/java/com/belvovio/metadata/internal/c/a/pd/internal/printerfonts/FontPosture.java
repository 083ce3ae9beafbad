/*
 * Lists the posture values; FontRegistry looks them up by ordinal, so declaration order must stay
 * fixed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontPosture {
    UPRIGHT,
    ITALIC,
    ALTERNATE_ITALIC,
    RESERVED;

    public static FontPosture[] getAll() {
        return FontPosture.values().clone();
    }

    public static FontPosture byName(String name) {
        return FontPosture.valueOf(FontPosture.class, name);
    }
}
