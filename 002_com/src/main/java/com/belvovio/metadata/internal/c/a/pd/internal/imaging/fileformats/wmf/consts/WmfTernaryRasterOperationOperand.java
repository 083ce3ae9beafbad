/*
 * Declares seven int constants, 0 through 6, named by single letters. The static block registers
 * the same name and value pairs with the shared Enum registry as a simple, non-flag enumeration.
 * The private constructor leaves the class usable only through its constants and registry entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum;

public final class WmfTernaryRasterOperationOperand extends Enum {
    public static final int D = 0;
    public static final int P = 1;
    public static final int S = 2;
    public static final int a = 3;
    public static final int n = 4;
    public static final int o = 5;
    public static final int x = 6;

    private WmfTernaryRasterOperationOperand() {
    }

    static {
        // Each entry must repeat its field's name and value exactly, passed as long, or registry
        // lookups will disagree with the constants.
        Enum.register(new Enum.SimpleEnum(WmfTernaryRasterOperationOperand.class, Integer.class) {
            {
                addEntry("D", 0L);
                addEntry("P", 1L);
                addEntry("S", 2L);
                addEntry("a", 3L);
                addEntry("n", 4L);
                addEntry("o", 5L);
                addEntry("x", 6L);
            }
        });
    }
}
