package com.belvovio.metadata.internal.c.a.pd.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Defines the options for brush fill.
 */
public final class BrushType extends EnumUtils
{
    /** A solid colour fill. */
    public static final int SOLID        = 0;
    /** Fill with a hatched pattern. */
    public static final int HATCH        = 1;
    /** Fill with a repeating texture image. */
    public static final int TEXTURE      = 2;
    /** Fill with a coloured linear gradient. */
    public static final int LINEAR_GRADIENT = 3;
    /** Fill with a coloured radial gradient. */
    public static final int RADIAL_GRADIENT = 4;
    /** Fill with an arbitrary path gradient. */
    public static final int PATH_GRADIENT = 5;
    

    /**
     * Initializes static members of the {@link BrushType} type.
     */
    static
    {
        // Registers the display name of each constant with the shared enum support, so that values
        // and names can be converted into each other. Each name must be paired with the constant
        // of the same meaning, and the values must stay distinct.
        register(new EnumInfo(BrushType.class, Integer.class)
        {
            {
                // The values are widened to long because addValue takes long, while the constants
                // themselves are int and Integer is given as the underlying type.
                addValue("Solid", (long)SOLID);
                addValue("Hatch", (long)HATCH);
                addValue("Texture", (long)TEXTURE);
                addValue("LinearGradient", (long)LINEAR_GRADIENT);
                addValue("RadialGradient", (long)RADIAL_GRADIENT);
                addValue("PathGradient", (long)PATH_GRADIENT);
            }
        });
    }


    /**
     * Prevents a default instance of the {@link BrushType} class from being created.
     */
    private BrushType()
    {
    }

}
