/*
 * Maps a TIFF image directory to an integer pixel-format code from its directory type, photometric
 * value, compression value and bits-per-sample list. The single static method tests four rules in
 * order and returns the code of the first rule that matches (1 to 4), or 0 when none does. It only
 * reads the directory.
 */
package com.belvovio.metadata.internal.tablestyles.internal.pixelformats;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.tiffstructure.ImageFileDirectory;

public class TiffPixelFormat {
    public static int detectPixelFormat(ImageFileDirectory options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Only directory type 0 is classified; any other type skips every rule and returns 0.
        if (options.getDirectoryType() == 0) // ImageFileDirectoryType.Image:
        {
            int photoMetric = options.getPhotometric(); // PhotometricInterpretations
            int compression = options.getCompression(); //CompressionMethods
            int[] settings = options.getBitsPerSample();

            // Bit counts are compared after masking to the low 16 bits, and rule order matters.
            // Photometric 1, compression 1 and bits {1} match here and return 1. Bits {8} with
            // compression 2 match no rule, since only this first rule accepts compression 2.
            if ((photoMetric == 0 || photoMetric == 1) &&
                    (compression == 1 || compression == 32773 || compression == 2) &&
                    settings.length == 1 &&
                    (settings[0] & 0xFFFF) == 1) {
                return 1;
            } else if (
                    (photoMetric == 0 || photoMetric == 1) &&
                            (compression == 1 || compression == 32773) &&
                            settings.length == 1
                            &&
                            ((settings[0] & 0xFFFF) == 4 || (settings[0] & 0xFFFF) == 8)) {
                return 2;
            } else if (
                    photoMetric == 3 &&
                            (compression == 1 || compression == 32773) &&
                            settings.length == 1 &&
                            ((settings[0] & 0xFFFF) == 4 || (settings[0] & 0xFFFF) == 8)) {
                return 3;
            } else if (
                    photoMetric == 2
                            &&
                            (compression == 1 || compression == 32773) &&
                            settings.length >= 3 &&
                            (settings[0] & 0xFFFF) == 8 &&
                            (settings[1] & 0xFFFF) == 8 &&
                            (settings[2] & 0xFFFF) == 8 &&
                            (options.getSamplesPerPixel() & 0xFFFF) >= 3 &&
                            options.getExtraSamples() == null)
            {
                return 4;
            }
        }

        return 0;
    }
}
