package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * 
 * Represents the measurement unit used for certain dimensions called by Graphics methods.
 */
public final class MeasureUnit extends EnumBase {

    /**
     * The world coordinate system unit.
     */
    public final static int WORLD = 0;

    /**
     * The display device unit.
     */
    public final static int DISPLAY = 1;

    /**
     * Each unit is one device pixel.
     */
    public final static int PIXEL = 2;

    /**
     * Each unit is a printer's point.
     */
    public final static int POINT = 3;

    /**
     * Each unit is one inch.
     */
    public final static int INCH = 4;

    /**
     * The document unit.
     */
    public final static int DOCUMENT = 5;

    /**
     * Each unit is 1 millimeter.
     */
    public final static int MILLIMETER = 6;

    static {
        // Each registered name must carry the same number as its int constant above. The class
        // exposes the ints, and EnumBase knows only these registered pairs.
        EnumBase.register(new EnumBase.EnumTypeBuilder(MeasureUnit.class, Integer.class) {
            {
                addConstant("World", 0L);
                addConstant("Display", 1L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
                addConstant("Inch", 4L);
                addConstant("Document", 5L);
                addConstant("Millimeter", 6L);
            }
        });
    }
}
