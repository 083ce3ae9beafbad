/*
 * Declares the allowed bit-count values as short constants. A static initializer registers each
 * name and value with the shared enum registry under the Short type. Names carry an index, not the
 * value: BIT_COUNT_2 is 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.apsbuilder.dib;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class DibBitCount extends Enum {
    public static final short BIT_COUNT_0 = 0;
    public static final short BIT_COUNT_1 = 1;
    public static final short BIT_COUNT_2 = 4;
    public static final short BIT_COUNT_3 = 8;
    public static final short BIT_COUNT_4 = 16;
    public static final short BIT_COUNT_5 = 24;
    public static final short BIT_COUNT_6 = 32;

    private DibBitCount() {
    }

    static {
        // The registered names and values must match the fields above. Adding a constant needs
        // both edits, or lookups by name or value will miss it.
        register(new SimpleEnum(DibBitCount.class, Short.class) {
            {
                addConstant("BIT_COUNT_0", 0L);
                addConstant("BIT_COUNT_1", 1L);
                addConstant("BIT_COUNT_2", 4L);
                addConstant("BIT_COUNT_3", 8L);
                addConstant("BIT_COUNT_4", 16L);
                addConstant("BIT_COUNT_5", 24L);
                addConstant("BIT_COUNT_6", 32L);
            }
        });
    }
}
