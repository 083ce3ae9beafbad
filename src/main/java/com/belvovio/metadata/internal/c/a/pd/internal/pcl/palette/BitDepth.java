/*
 * Enumerates 1-, 4- and 8-bit depths, each with its bit count. fromName looks up the exact
 * constant name through Enum.valueOf, which throws on unknown names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

public enum BitDepth {
    e1BIT(1),
    e4BIT(4),
    e8BIT(8);

    private int bits;


    public static BitDepth[] allValues() {
        return values().clone();
    }

    public static BitDepth fromName(String name) {
        return valueOf(BitDepth.class, name);
    }

    BitDepth(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return this.bits;
    }
}
