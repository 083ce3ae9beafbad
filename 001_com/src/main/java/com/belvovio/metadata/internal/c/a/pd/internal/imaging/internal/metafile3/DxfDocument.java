/*
 * Lists nine int mapping-mode codes, 1 through 9 with no gap, and registers each with EnumBase
 * under a capitalized name when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class DxfDocument extends EnumBase {
    /**
     * Numbering starts at 1, so 0 is not a defined code here.
     */
    public static final int text = 1;
    public static final int loMetric = 2;
    public static final int hiMetric = 3;
    public static final int loEnglish = 4;
    public static final int hiEnglish = 5;
    public static final int twips = 6;
    public static final int isotropic = 7;
    /**
     * isotropic and anisotropic sit between the fixed units and dpi. The registration order below
     * follows the code order.
     */
    public static final int anisotropic = 8;
    public static final int dpi = 9;

    private DxfDocument() {
    }

    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            super(DxfDocument.class, Integer.class);
            addConstant("Text", 1L);
            addConstant("LoMetric", 2L);
            addConstant("HiMetric", 3L);
            addConstant("LoEnglish", 4L);
            addConstant("HiEnglish", 5L);
            addConstant("Twips", 6L);
            addConstant("Isotropic", 7L);
            addConstant("Anisotropic", 8L);
            addConstant("Dpi", 9L);
        }
    }
}
