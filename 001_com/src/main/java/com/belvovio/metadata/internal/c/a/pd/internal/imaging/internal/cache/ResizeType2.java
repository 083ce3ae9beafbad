/*
 * Integer constants for the resize modes that Resampler.create switches on, registered by name
 * with EnumBase when the class loads. The private constructor keeps the class from being
 * instantiated, so callers pass the plain int values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

public final class ResizeType2 extends EnumBase
{
    /**
     * Resampler.create has no case for None, so 0 makes it throw.
     */
    public static final int None = 0;
    public static final int LeftTopToLeftTop = 1;
    public static final int RightTopToRightTop = 2;
    public static final int RightBottomToRightBottom = 3;
    public static final int LeftBottomToLeftBottom = 4;
    public static final int CenterToCenter = 5;
    public static final int LanczosResample = 6;
    public static final int NearestNeighbourResample = 7;
    
    private ResizeType2() {
        
    }
    
    static {
        // Registers each name with the same value as its field, widened to long.
        register(new EnumBase.EnumTypeBuilder(ResizeType2.class, Integer.class) {
            {
                this.addConstant("None", 0L);
                this.addConstant("LeftTopToLeftTop", 1L);
                this.addConstant("RightTopToRightTop", 2L);
                this.addConstant("RightBottomToRightBottom", 3L);
                this.addConstant("LeftBottomToLeftBottom", 4L);
                this.addConstant("CenterToCenter", 5L);
                this.addConstant("LanczosResample", 6L);
                this.addConstant("NearestNeighbourResample", 7L);
            }
        });
    }
}
