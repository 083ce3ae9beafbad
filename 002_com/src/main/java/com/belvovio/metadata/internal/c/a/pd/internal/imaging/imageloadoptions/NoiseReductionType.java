/*
 * Integer constants for noise reduction levels, registered with the Enum helper so that the names
 * None, Light and Full map to 0, 1 and 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 *  Noise reduction type
 */
public final class NoiseReductionType extends Enum {
    static {
        // The registered values must match the int constants below, so adding a level means
        // changing both places.
        register(new SimpleEnum(NoiseReductionType.class, Integer.class) {
            {
                AddConstants("None", 0L);
                AddConstants("Light", 1L);
                AddConstants("Full", 2L);
            }
        });
    }

    /**
     * Private, so the class serves only through its constants.
     */
    private NoiseReductionType() {
    }
    /**
     *  No noise reduction
     */
    public static final int None = 0;

    /**
     *  Light noise reduction
     */
    public static final int Light = 1;

    /**
     *  Full noise reduction
     */
    public static final int Full = 2;
}
