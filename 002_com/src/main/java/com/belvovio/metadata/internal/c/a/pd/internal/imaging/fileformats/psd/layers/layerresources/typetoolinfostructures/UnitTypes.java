/*
 * Names the unit codes a UnitStructure can carry and registers each name with its code in the Enum
 * registry when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class UnitTypes extends Enum {
    public static final int Angle = 591490663;
    public static final int Density = 592606060;
    public static final int Distance = 592604276;
    public static final int None = 592342629;
    public static final int Percent = 592474723;
    public static final int Pixels = 592476268;
    public static final int Points = 592473716;

    /**
     * A private constructor, so only the constants and the registration are ever used.
     */
    private UnitTypes() {
    }

    static {
        // Each long registered here must match its int constant above, or the registry and the
        // constants would disagree.
        Enum.register(new Enum.SimpleEnum(UnitTypes.class, Integer.class) {
            {
                addValue("Angle", 591490663L);
                addValue("Density", 592606060L);
                addValue("Distance", 592604276L);
                addValue("None", 592342629L);
                addValue("Percent", 592474723L);
                addValue("Pixels", 592476268L);
                addValue("Points", 592473716L);
            }
        });
    }
}
