/*
 * Lists the section divider types as registered enum constants; LayerSectionResource always writes
 * one of these integers first in its data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * This is the type of the section divider.
 */
public final  class LayerSectionType extends Enum
{
    private LayerSectionType() {
    }

    static
    {
        Enum.register(new Enum.SimpleEnum(LayerSectionType.class, Integer.class)
        {{
            addConstant("Layer", 0x0L);
            addConstant("OpenFolder", 0x1L);
            addConstant("ClosedFolder", 0x2L);
            addConstant("SectionDivider", 0x3L);
        }});
    }

    /**
     * The integer constants must stay equal to the values registered above.
     */
    public static final int Layer = 0x0;
    public static final int OpenFolder = 0x1;
    public static final int ClosedFolder = 0x2;
    public static final int SectionDivider = 0x3;
}
