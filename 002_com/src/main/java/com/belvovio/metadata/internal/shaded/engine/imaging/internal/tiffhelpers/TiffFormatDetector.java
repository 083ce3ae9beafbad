/*
 * Maps the photometric, compression and bits-per-sample settings in the options to an integer
 * format code. Four rule sets are tested in order, and the first match is returned. It returns 0
 * when no rule matches, and also when the options already carry a nonzero format.
 */
package com.belvovio.metadata.internal.shaded.engine.imaging.internal.tiffhelpers;

import com.belvovio.metadata.internal.shaded.engine.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;

public final class TiffFormatDetector {
    public static int detectFormat(ImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        } else {
            if (options.getFormat() == 0) {
                int photometric = options.getPhotometric();
                int compression = options.getCompression();
                int[] bitsPerSample = options.getBitsPerSample();
                // Sample sizes are masked with 0xFFFF so they compare as unsigned 16-bit values.
                // Example: photometric 1, compression 2 and bits {1} return 1, while the same with
                // bits {8} matches no rule, because compression 2 is accepted only in this first
                // rule.
                if ((photometric == 0 || photometric == 1) && (compression == 1 || compression == 32773 || compression == 2) && bitsPerSample.length == 1 && (bitsPerSample[0] & '\uffff') == 1) {
                    return 1;
                }

                if ((photometric == 0 || photometric == 1) && (compression == 1 || compression == 32773) && bitsPerSample.length == 1 && ((bitsPerSample[0] & '\uffff') == 4 || (bitsPerSample[0] & '\uffff') == 8)) {
                    return 2;
                }

                if (photometric == 3 && (compression == 1 || compression == 32773) && bitsPerSample.length == 1 && ((bitsPerSample[0] & '\uffff') == 4 || (bitsPerSample[0] & '\uffff') == 8)) {
                    return 3;
                }

                if (photometric == 2 && (compression == 1 || compression == 32773) && bitsPerSample.length >= 3 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (options.getSamplesPerPixel() & '\uffff') >= 3 && options.getColorMap() == null) {
                    return 4;
                }
            }

            return 0;
        }
    }
}
