/*
 * Defines brush data bit flags as int powers of two and registers them through Enum.register as a
 * FlaggedEnum, so one value can hold several flags joined with bitwise OR.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Each field is a single bit, so flags combine without overlap, for example BrushDataPath |
 * BrushDataTransform = 1 | 2 = 3.
 */
@FlagEnumAttribute
public final class EmfPlusBrushDataFlags extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int BrushDataPath = 1;
    public static final int BrushDataTransform = 2;
    public static final int BrushDataPresetColors = 4;
    public static final int BrushDataBlendFactorsH = 8;
    public static final int BrushDataBlendFactorsV = 16;
    /**
     * The value 32 is skipped, so that bit has no name in this class.
     */
    public static final int BrushDataFocusScales = 64;
    public static final int BrushDataIsGammaCorrected = 128;
    public static final int BrushDataDoNotTransform = 256;
    static {
        // Each number here must match its int field above; a value changed in only one place
        // leaves the fields and the registered entries disagreeing.
        Enum.register(new Enum.FlaggedEnum(EmfPlusBrushDataFlags.class, Integer.class) {{
            lI("BrushDataPath", 1L);
            lI("BrushDataTransform", 2L);
            lI("BrushDataPresetColors", 4L);
            lI("BrushDataBlendFactorsH", 8L);
            lI("BrushDataBlendFactorsV", 16L);
            lI("BrushDataFocusScales", 64L);
            lI("BrushDataIsGammaCorrected", 128L);
            lI("BrushDataDoNotTransform", 256L);
        }});
    }
    private EmfPlusBrushDataFlags() {
    }
}
