/*
 * Holds eighteen integer raster-operation codes and registers them by name. Unlike the sibling
 * enum classes, the static initializer first builds an empty registry, then fills it through a
 * public add wrapper, and only then passes it to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class RasterOperation2 extends EnumBase {
    public static final int SRC_COPY = 13369376;
    public static final int SRC_PAINT = 15597702;
    public static final int SRC_AND = 8913094;
    public static final int SRC_INVERT = 6684742;
    public static final int SRC_ERASE = 4457256;
    public static final int NOT_SRC_COPY = 3342344;
    public static final int NOT_SRC_ERASE = 1114278;
    public static final int MERGE_COPY = 12583114;
    public static final int MERGE_PAINT = 12255782;
    public static final int PAT_COPY = 15728673;
    public static final int PAT_PAINT = 16452105;
    public static final int PAT_INVERT = 5898313;
    public static final int DST_INVERT = 5570569;
    public static final int BLACKNESS = 66;
    public static final int WHITENESS = 16711778;
    /**
     * Written in hex because only the top bit is set; as a Java int it is negative
     * (Integer.MIN_VALUE), so ordering comparisons treat it as the smallest code.
     */
    public static final int NO_MIRROR_BITMAP = 0x80000000;
    /**
     * 1073741824 is 0x40000000, a single bit just below NO_MIRROR_BITMAP. Every other code here is
     * below 2^24, so neither of these two bits overlaps them.
     */
    public static final int CAPTURE_BLT = 1073741824;
    public static final int DST = 11141161;

    static {
        RasterOperationRegistry registry = new RasterOperationRegistry();

        registry.add("SrcCopy", SRC_COPY);
        registry.add("SrcPaint", SRC_PAINT);
        registry.add("SrcAnd", SRC_AND);
        registry.add("SrcInvert", SRC_INVERT);
        registry.add("SrcErase", SRC_ERASE);
        registry.add("NotSrcCopy", NOT_SRC_COPY);
        registry.add("NotSrcErase", NOT_SRC_ERASE);
        registry.add("MergeCopy", MERGE_COPY);
        registry.add("MergePaint", MERGE_PAINT);
        registry.add("PatCopy", PAT_COPY);
        registry.add("PatPaint", PAT_PAINT);
        registry.add("PatInvert", PAT_INVERT);
        registry.add("DstInvert", DST_INVERT);
        registry.add("Blackness", BLACKNESS);
        registry.add("Whiteness", WHITENESS);
        registry.add("NoMirrorBitmap", NO_MIRROR_BITMAP);
        registry.add("CaptureBlt", CAPTURE_BLT);
        // Registered under the name "D", not "Dst", so any lookup by name has to use "D".
        registry.add("D", DST);

        // Every add call comes before this line, so the registry is handed over already holding
        // all eighteen constants.
        register(registry);
    }

    private RasterOperation2() {
    }

    private static final class RasterOperationRegistry extends EnumTypeBuilder {
        protected RasterOperationRegistry() {
            super(RasterOperation2.class, Integer.class);
        }

        /**
         * Forwards to addConstant, which lets the outer static initializer add constants to an
         * instance that is already constructed instead of inside the constructor.
         */
        public void add(String name, int value) {
            super.addConstant(name, value);
        }
    }
}
