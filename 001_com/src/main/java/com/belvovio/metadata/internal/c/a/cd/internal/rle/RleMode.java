package com.belvovio.metadata.internal.c.a.cd.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Determines which mode is used by RLE encoder instance. Two main modes are used by RLE algorithm:
 * {@code literal} and {@code replicate}.
 */
public final class RleMode extends Enum {
    /**
     * Uninitialized encoder state i.e., indeterminated.
     */
    public static final int unknown = 0;

    /**
     * In "literal" mode, encoder copies bytes to output asis.
     */
    public static final int literal = 1;

    /**
     * In "replicate" mode, encoder writes a special symbol and a copy counter.
     */
    public static final int replicate = 2;

    static {
        // The registered names and values must match the int fields above.
        Enum.register(new Enum.SimpleEnum(RleMode.class, Integer.class) {
            {
                addConstant("Unknown", 0L);
                addConstant("Literal", 1L);
                addConstant("Replicate", 2L);
            }
        });
    }

    private RleMode() {
    }
}
