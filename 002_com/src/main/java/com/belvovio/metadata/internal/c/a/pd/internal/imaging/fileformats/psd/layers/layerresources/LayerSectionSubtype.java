/*
 * Lists the group sub-type values as registered enum constants. NotUsed (-1) is the same value
 * with which LayerSectionResource starts its subtype and the value for which it leaves the subtype
 * out of its length and save.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Sub-type of a layer group.
 */
public final  class LayerSectionSubtype extends Enum
{
    private LayerSectionSubtype() {
    }

    static
    {
        Enum.register(new Enum.SimpleEnum(LayerSectionSubtype.class, Integer.class)
        {{
            addConstant("NotUsed", -1L);
            addConstant("Normal", 0x0L);
            addConstant("SceneGroup", 0x1L);
        }});
    }

    /**
     * Subtype is not used.
     */
    public static final int NotUsed = -1;
    /**
     * Normal group.
     */
    public static final int Normal = 0x0;
    /**
     * Scene group.
     */
    public static final int SceneGroup = 0x1;
}
