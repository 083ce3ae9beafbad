package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF orientation types enum.
 */
public final class TiffOrientations extends Enum {
    /**
     * The image is a top left
     */
    public final static int TopLeft = 1;
    /**
     * The image is a top right
     */
    public final static int TopRight = 2;
    /**
     * The image bottom right
     */
    public final static int BottomRight = 3;
    /**
     * The image bottom left
     */
    public final static int BottomLeft = 4;
    /**
     * The left top
     */
    public final static int LeftTop = 5;
    /**
     * The image right top
     */
    public final static int RightTop = 6;
    /**
     * The image right bottom
     */
    public final static int RightBottom = 7;
    /**
     * The image left bottom
     */
    public final static int LeftBottom = 8;

    static {
        // Values are the TIFF Orientation codes 1 to 8. Each name gives where row 0 and column 0
        // lie; for example, RightTop, value 6, means row 0 is the right side and column 0 is the
        // top. Codes 5 to 8 swap width and height when displayed, so code that rotates images must
        // handle them apart from codes 1 to 4.
        register(new SimpleEnum(TiffOrientations.class, Integer.class) {
            {
                this.addConstant("TopLeft", TopLeft);
                this.addConstant("TopRight", TopRight);
                this.addConstant("BottomRight", BottomRight);
                this.addConstant("BottomLeft", BottomLeft);
                this.addConstant("LeftTop", LeftTop);
                this.addConstant("RightTop", RightTop);
                this.addConstant("RightBottom", RightBottom);
                this.addConstant("LeftBottom", LeftBottom);
            }
        });
    }

    /**
     * A private constructor prevents instances.
     */
    private TiffOrientations() {
    }
}
