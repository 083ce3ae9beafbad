package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/**
 * Specifies how the interior of a graphics path is filled.
 */
@SerializableAttribute
public final class FillMode extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    /**
     * Specifies the alternate fill mode.
     */
    public static final int Alternate = 0;
    /**
     * Specifies the winding fill mode.
     */
    public static final int Winding = 1;

    static {
        // Registers both names with their values; Alternate is 0 and Winding is 1.
        com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.register(
            new com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.SimpleEnum(FillMode.class,
                Integer.class) {
                {
                    addConstant("Alternate", 0L);
                    addConstant("Winding", 1L);
                }
            });
    }

    private FillMode() {
    }
}
