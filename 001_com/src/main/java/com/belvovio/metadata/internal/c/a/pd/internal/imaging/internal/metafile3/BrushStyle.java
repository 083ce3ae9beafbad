/*
 * Defines the integer brush style codes as constants and registers each one by name with EnumBase
 * when the class is initialized, so the plain int values and their names stay paired.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class BrushStyle extends EnumBase {





    public static final int SOLID = 0x0;





    public static final int NULL = 0x1;





    /**
     * Hollow carries the same value 1 as Null, so the two names cannot be told apart when compared
     * as ints.
     */
    public static final int HOLLOW = 0x1;





    public static final int HATCHED = 0x2;





    public static final int PATTERN = 0x3;





    public static final int INDEXED = 0x4;





    public static final int DIB_PATTERN = 0x5;





    public static final int DIB_PATTERN_PT = 0x6;





    public static final int PATTERN_8X8 = 0x7;





    public static final int DIB_PATTERN_8X8 = 0x8;





    public static final int MONO_PATTERN = 0x9;





    /**
     * Textured jumps to 0xF0 (240), leaving 10 through 239 without a name.
     */
    public static final int TEXTURED = 0xF0;






    private BrushStyle() {
    }

    static {
        // Registration runs once, from the static initializer.
        register(new BrushStyleRegistrar());
    }

    private static final class BrushStyleRegistrar
            extends EnumTypeBuilder {
        BrushStyleRegistrar() {
            super(BrushStyle.class, Integer.class);
            // Names and values here repeat the constants above as separate literals, so adding or
            // changing a style means editing both places.
            this.addConstant("Solid", 0L);
            this.addConstant("Null", 1L);
            this.addConstant("Hollow", 1L);
            this.addConstant("Hatched", 2L);
            this.addConstant("Pattern", 3L);
            this.addConstant("Indexed", 4L);
            this.addConstant("DibPattern", 5L);
            this.addConstant("DibPatternPt", 6L);
            this.addConstant("Pattern8x8", 7L);
            this.addConstant("DibPattern8x8", 8L);
            this.addConstant("MonoPattern", 9L);
            this.addConstant("Textured", 240L);
        }
    }
}
