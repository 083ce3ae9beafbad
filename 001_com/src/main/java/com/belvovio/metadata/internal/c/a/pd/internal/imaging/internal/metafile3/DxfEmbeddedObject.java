/*
 * Defines integer text-output option flags and registers each one with its name through a nested
 * builder, which the static initializer creates once when the class is first initialized; the
 * private constructor stops instances from being made elsewhere.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class DxfEmbeddedObject extends EnumBase {
    /**
     * Each value is a distinct single bit (2, 4, 16, 128, 1024, 2048, 8192), so several can be
     * OR-ed into one int and each tested with a mask.
     */
    public static final int ETO_OPAQUE = 2;
    public static final int ETO_CLIPPED = 4;
    public static final int ETO_GLYPH_INDEX = 16;
    public static final int ETO_RTL_READING = 128;
    public static final int ETO_NUMERICS_LOCAL = 1024;
    public static final int ETO_NUMERICS_LATIN = 2048;
    public static final int ETO_PDY = 8192;

    static {
        register(new ExtTextOutOptionsRegistry());
    }

    private DxfEmbeddedObject() {
    }

    private static final class ExtTextOutOptionsRegistry extends EnumTypeBuilder {
        ExtTextOutOptionsRegistry() {
            super(DxfEmbeddedObject.class, Integer.class);

            addConstant("EtoOpaque", ETO_OPAQUE);
            addConstant("EtoClipped", ETO_CLIPPED);
            addConstant("EtoGlyphIndex", ETO_GLYPH_INDEX);
            addConstant("EtoRtlReading", ETO_RTL_READING);
            addConstant("EtoNumericsLocal", ETO_NUMERICS_LOCAL);
            addConstant("EtoNumericsLatin", ETO_NUMERICS_LATIN);
            addConstant("EtoPdy", ETO_PDY);
        }
    }
}
