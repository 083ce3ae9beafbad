/*
 * Picks a CLUT implementation by grid dimension: 3 yields a plain EncodedBlock, 4 yields Clut4D,
 * and any other value throws ReservedValueException. The other arguments are passed through
 * unchanged.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ReservedValueException;

// Creates a Color Look-Up Table (CLUT) instance
class ClutFactory {
    public static EncodedBlock create(byte inputGridPoints, byte outputChannels, byte dataType, byte precision) {
        switch (inputGridPoints) {
            case 3:
                return new EncodedBlock(inputGridPoints, outputChannels, dataType, precision);
            case 4:
                return new Clut4D(inputGridPoints, outputChannels, dataType, precision);
            default:
                throw new ReservedValueException("Only 3D and 4D CLUT are supported");
        }
    }
}
