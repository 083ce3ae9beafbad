package com.belvovio.metadata.legacy;

/**
 Represents flags for glyphs in OpenType files. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeFlags extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        // Each flag is a single bit, so the values can be ORed together; for example, 1 | 16 = 17
        // means BaselineAtY0 together with AlterAdvanceWidth.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(OpenTypeFlags.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("BaselineAtY0", 1L);
                addConstant("LeftSidebearingAtX0", 2L);
                addConstant("DependOnPointSize", 4L);
                addConstant("ForceToInteger", 8L);
                addConstant("AlterAdvanceWidth", 16L);
                // The bits jump from 16 to 4096 (0x1000), so bits 0x0020 through 0x0800 have no
                // names here.
                addConstant("Lossless", 4096L);
                addConstant("Converted", 8192L);
                addConstant("Optimized", 16384L);
                // Resort is 32768 (0x8000), the highest bit of a 16-bit field, so it still fits
                // the Integer registered here.
                addConstant("Resort", 32768L);
            }
        });
    }

    /**
     File has no flags.
     */
    public static final int None = 0x00;

    /**
     Baseline for font at y=0.
     */
    public static final int BaselineAtY0 = 0x0001;

    /**
     Left sidebearing point at x=0 (relevant only for TrueType rasterizers?).
     */
    public static final int LeftSidebearingAtX0 = 0x0002;

    /**
     Instructions may depend on point size.
     */
    public static final int DependOnPointSize = 0x0004;

    /**
     Force PPEM to an integer values for all internal scaler math; may use fractional PPEM Sizes otherwise.
     */
    public static final int ForceToInteger = 0x0008;

    /**
     Instructions may alter advance width (the advance widths might not scale linearly).
     */
    public static final int AlterAdvanceWidth = 0x0010;

    /**
     This bit should be set in fonts that are intended to be laid out using horizontal text with MS Word for Macintosh.
     */
    public static final int Lossless = 0x1000;

    /**
     This bit should be set if the font was converted from another format to OpenType.
     */
    public static final int Converted = 0x2000;

    /**
     This bit should be set if the font was optimized specifically for ClearType, and may not render as intended in GDI-rendered applications.
     */
    public static final int Optimized = 0x4000;

    /**
     This bit should be set if the font was last modified by non-Microsoft tools.
     */
    public static final int Resort = 0x8000;

    private OpenTypeFlags() {
    }
}
