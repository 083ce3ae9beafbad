/*
 * Defines sixteen raster operation codes, 1 through 16, as int constants and registers each under
 * a name with EnumBase when the class is initialized. Code can then pass the plain ints around
 * while EnumBase holds the names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class RasterOperation extends EnumBase {





    /**
     * Numbering starts at 1, so 0 matches no operation here.
     */
    public static final int BLACK = 0x1;





    public static final int NOT_MERGE_PEN = 0x2;





    public static final int MASK_NOT_PEN = 0x3;





    public static final int NOT_COPY_PEN = 0x4;





    public static final int MASK_PEN_NOT = 0x5;





    public static final int NOT = 0x6;





    public static final int XOR_PEN = 0x7;





    public static final int NOT_MASK_PEN = 0x8;





    public static final int MASK_PEN = 0x9;





    public static final int NOT_XOR_PEN = 0xA;





    public static final int NOP = 0xB;





    public static final int MERGE_NOT_PEN = 0xC;





    public static final int COPY_PEN = 0xD;





    public static final int MERGE_PEN_NOT = 0xE;





    public static final int MERGE_PEN = 0xF;





    /**
     * White closes the range at 0x10, which is 16.
     */
    public static final int WHITE = 0x10;






    private RasterOperation() {
    }

    static {
        // Registration runs once, from the static initializer.
        register(new RasterOperationRegistrar());
    }

    private static final class RasterOperationRegistrar
            extends EnumTypeBuilder {
        RasterOperationRegistrar() {
            super(RasterOperation.class, Integer.class);
            // The registered values repeat the constants as decimal long literals, for example
            // NotXorPen as 10 for 0xA and White as 16 for 0x10. A change to one list needs the
            // same change in the other.
            this.addConstant("Black", 1L);
            this.addConstant("NotMergePen", 2L);
            this.addConstant("MaskNotPen", 3L);
            this.addConstant("NotCopyPen", 4L);
            this.addConstant("MaskPenNot", 5L);
            this.addConstant("Not", 6L);
            this.addConstant("XorPen", 7L);
            this.addConstant("NotMaskPen", 8L);
            this.addConstant("MaskPen", 9L);
            this.addConstant("NotXorPen", 10L);
            this.addConstant("Nop", 11L);
            this.addConstant("MergeNotPen", 12L);
            this.addConstant("CopyPen", 13L);
            this.addConstant("MergePenNot", 14L);
            this.addConstant("MergePen", 15L);
            this.addConstant("White", 16L);
        }
    }
}
