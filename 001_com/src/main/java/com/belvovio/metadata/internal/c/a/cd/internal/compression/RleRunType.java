package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Type of current run.
 */
final class RleRunType extends Enum {
    /**
     * Run type not defined
     */
    public static final int unknown = 0;
    /**
     * Literal run (non-equal bytes).
     */
    public static final int literal = 1;
    /**
     * Repeating run (equal bytes)
     */
    public static final int replicate = 2;

    static {
        // Registers display names for the int constants. RleCompressor keeps the state as a plain
        // int in runState.
        register(new SimpleEnum(RleRunType.class, Integer.class) {
            {
                addConstant("Unknown", unknown);
                addConstant("Literal", literal);
                addConstant("Replicate", replicate);
            }
        });
    }

    /**
     * Never instantiated; only the int constants are used.
     */
    private RleRunType() {
    }
}
