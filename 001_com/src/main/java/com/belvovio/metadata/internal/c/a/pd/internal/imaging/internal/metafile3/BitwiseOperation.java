/*
 * Declares integer codes for five area-combining operations and registers each with its display
 * name through a nested builder, created once by the static initializer when the class is first
 * initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Operations used to combine two areas: And, Or, Xor, Diff and Copy.
 */
final class BitwiseOperation extends EnumBase {
    /**
     * The codes run 1 to 5 and are not separate bits: XOR is 3, the same as AND | OR, so values
     * must be compared whole rather than tested with a mask.
     */
    public static final int AND = 1;
    public static final int OR = 2;
    public static final int XOR = 3;
    public static final int DIFF = 4;
    public static final int COPY = 5;

    static {
        register(new BitwiseOperationRegistry());
    }

    private BitwiseOperation() {
    }

    private static final class BitwiseOperationRegistry extends EnumTypeBuilder {
        BitwiseOperationRegistry() {
            super(BitwiseOperation.class, Integer.class);

            addConstant("And", AND);
            addConstant("Or", OR);
            addConstant("Xor", XOR);
            addConstant("Diff", DIFF);
            addConstant("Copy", COPY);
        }
    }
}
