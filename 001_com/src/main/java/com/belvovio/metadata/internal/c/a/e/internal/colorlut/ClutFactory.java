/*
 * Chooses the lookup table class by input count: 3 gives Clut3D, 4 gives Clut4D, and any other
 * count throws NotSupportedException2. The other three values pass through unchanged.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.NotSupportedException2;

@SuppressWarnings("ALL")
class ClutFactory {
    public static Clut3D create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        switch (inputChannels) {
            case 3:
                return new Clut3D(inputChannels, outputChannels, gridPoints, dataType);

            case 4:
                return new Clut4D(inputChannels, outputChannels, gridPoints, dataType);

            default:
                throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
        }
    }
}
