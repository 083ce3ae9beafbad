/*
 * Package-private option codes, registered by name and value with the EnumBase machinery through
 * the descriptor in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class T4Options extends EnumBase {
    public static final int Unknown = -1;
    /**
     * Encoding2D, Uncompressed and Fillbits are the distinct powers of two 1, 2 and 4, while
     * Unknown is -1, which has every bit set in two's complement.
     */
    public static final int Encoding2D = 1;
    public static final int Uncompressed = 2;
    public static final int Fillbits = 4;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private T4Options() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        register(new T4OptionsDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class T4OptionsDescriptor extends EnumTypeBuilder {
        T4OptionsDescriptor() {
            super(T4Options.class, Integer.class);
            addConstant("Unknown", (long) -1);
            addConstant("Encoding2D", (long) 1);
            addConstant("Uncompressed", (long) 2);
            addConstant("Fillbits", (long) 4);
        }
    }
}
