/*
 * Declares the PNG colour type codes 0, 2, 3, 4 and 6 as int constants. When the class loads, it
 * registers the same values with display names through EnumUtils. The constants and the registered
 * values are written out separately, so a change to one needs the same change to the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class ColorType extends EnumUtils
{
    public static final int GRAYSCALE = 0;
    public static final int TRUECOLOR = 2;
    public static final int INDEXED_COLOR = 3;
    public static final int GRAYSCALE_WITH_ALPHA = 4;
    public static final int TRUECOLOR_WITH_ALPHA = 6;
    
    /**
     * The private constructor means the class is used only for its constants and registration.
     */
    private ColorType()
    {
    }
    
    static
    {
        EnumUtils.register(new EnumUtils.EnumDefinition(ColorType.class, Integer.class) {
            {
                this.addConstant("Grayscale",0L);
                this.addConstant("Truecolor",2L);
                this.addConstant("IndexedColor",3L);
                this.addConstant("GrayscaleWithAlpha",4L);
                this.addConstant("TruecolorWithAlpha",6L);
            }
        });
    }
}
