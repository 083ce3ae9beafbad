/*
 * Maps a photometric interpretation name to its channel count: the monochrome and palette names
 * give 1 and the RGB and YBR names give 3. Any other name throws an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.photometric;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

public final class DicomPhotometric {
    /**
     * The order of these names fixes the indexes that getChannelCount switches on.
     */
    public static final StringIndexMap photometricNames = new StringIndexMap("MONOCHROME1", "MONOCHROME2", "PALETTE COLOR", "RGB", "YBR_FULL", "YBR_PARTIAL_420");

    public static int getChannelCount(String photometricName) {
        // For example, "YBR_FULL" sits at index 4 and gives 3 channels.
        switch (photometricNames.indexOf(photometricName)) {
            case 0: //MONOCHROME1
            case 1: //MONOCHROME2
            case 2: //PALETTE COLOR
                return 1;
            case 3: //RGB
            case 4: //YBR_FULL
            case 5: //YBR_PARTIAL_420
                return 3;
            default: {
                // A name missing from the map falls to this case.
                throw new ArgumentException(StringHelper.format("Unsupported DICOM photometric interpretation: \'{0}\'", photometricName));
            }
        }
    }
}
