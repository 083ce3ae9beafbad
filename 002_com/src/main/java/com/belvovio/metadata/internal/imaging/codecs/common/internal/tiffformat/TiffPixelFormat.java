/*
 * Sorts a TIFF image's sample layout, read from its options, into a small integer code. The rules
 * are checked in a fixed order and the first match wins. Only options whose getOrientation returns
 * 0 are examined; any other orientation yields 0.
 */
package com.belvovio.metadata.internal.imaging.codecs.common.internal.tiffformat;

import com.belvovio.metadata.internal.imaging.codecs.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.tiff.TiffOptions;

public class TiffPixelFormat {
    // Returns 1 for bilevel, 2 for grayscale, 3 for palette and 4 for 8-bit RGB layouts; 0 when none matches.
    public static int detectFormat(TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.getOrientation() == 0) {
            int photometricInterpretation = options.getPhotometric();
            int compressign = options.getCompression();
            int[] bitsPerSample = options.getBitsPerSample();
            // Photometric 0 or 1 with a single 1-bit sample; this is the only rule that also
            // accepts compression 2. Example: photometric 1, compression 2, bitsPerSample {1}
            // returns 1.
            if ((photometricInterpretation == 0 || photometricInterpretation == 1)
                    && (compressign == 1 || compressign == 32773 || compressign == 2)
                    && bitsPerSample.length == 1
                    && (bitsPerSample[0] & 0xFFFF) == 1) {
                return 1;
            }
            // Same photometric values with a single 4- or 8-bit sample, but without compression 2,
            // so photometric 1, compression 2, bitsPerSample {8} returns 0.
            if ((photometricInterpretation == 0 || photometricInterpretation == 1)
                    && (compressign == 1 || compressign == 32773)
                    && bitsPerSample.length == 1
                    && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) {
                return 2;
            }
            if (photometricInterpretation == 3 && (compressign == 1 || compressign == 32773) && bitsPerSample.length == 1
                    && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)) {
                return 3;
            }
            int samplesCount = 3;
            // Needs at least three entries whose first three are 8, SamplesPerPixel of 3 or more
            // and no palette; entries past the third are not checked. The & 0xFFFF masks read
            // values as unsigned 16-bit.
            if (photometricInterpretation == 2 && (compressign == 1 || compressign == 32773) && bitsPerSample.length >= 3
                    && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8
                    && (options.getSamplesPerPixel() & 0xFFFF) >= 3
                    && options.getPalette() == null) {
                return 4;
            }
        }

        return 0;
    }
}
