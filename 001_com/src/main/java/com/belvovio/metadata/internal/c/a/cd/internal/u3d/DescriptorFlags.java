package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Descriptor flags enum.
 * 
 */
public final class DescriptorFlags extends Enum {

    /**
     * Mesh constant of DescriptorFlags enum
     */
    public static final long MESH = 0x1L;
    /**
     * Line constant of DescriptorFlags enum
     */
    public static final long LINE = 0x2L;
    /**
     * Point constant of DescriptorFlags enum
     */
    public static final long POINT = 0x4L;
    /**
     * Glyph constant of DescriptorFlags enum
     */
    public static final long GLYPH = 0x8L;


    /**
     * Private so the class serves only as a holder of flag constants and is never instantiated.
     */
    private DescriptorFlags() {
    }

    /**
     * Maps each constant name to its value so the Enum base can convert between names and numbers.
     */
    private static final class FlagsEnum extends SimpleEnum {

        FlagsEnum() {
            super(DescriptorFlags.class, Long.class);
            addConstant("MESH", DescriptorFlags.MESH);
            addConstant("LINE", DescriptorFlags.LINE);
            addConstant("POINT", DescriptorFlags.POINT);
            addConstant("GLYPH", DescriptorFlags.GLYPH);
        }
    }
    static {
        // Runs once at class load, so the names are known before any lookup.
        register(new FlagsEnum());


    }
}
