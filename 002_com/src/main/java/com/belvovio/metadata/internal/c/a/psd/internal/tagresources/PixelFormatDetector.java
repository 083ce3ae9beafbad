/*
 * Maps TIFF option values to a code from 1 to 4, returning 0 when no pattern matches or when the
 * format mode is not 0. The tests run in order and the first match wins.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagresources;

import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;

public final class PixelFormatDetector
{

        public static int detectPixelFormat(TiffOptions options)
        {
                if (options == null)
                {
                        throw new ArgumentNullException("options");
                }

                // Any other format mode skips every pattern test and falls through to 0.
                if (options.getFormatMode() == 0)
                {
                        int photometric = options.getPhotometric();
                        int compression = options.getCompression();
                        int[] bitsPerSample = options.getBitsPerSample();
                        // Bit depths are masked to their low 16 bits, so a stored 65537 counts as
                        // 1. Compression 2 is allowed only in this test: photometric 1 with
                        // compression 2 and one 8-bit sample matches none of the later tests and
                        // yields 0.
                        if ((photometric == 0 || photometric == 1) && (compression == 1 || compression == 32773 || compression == 2) && bitsPerSample.length == 1 && (bitsPerSample[0] & 65535) == 1)
                        {
                                return 1;
                        }

                        if ((photometric == 0 || photometric == 1) && (compression == 1 || compression == 32773) && bitsPerSample.length == 1 && ((bitsPerSample[0] & 65535) == 4 || (bitsPerSample[0] & 65535) == 8))
                        {
                                return 2;
                        }

                        if ((photometric == 3) && (compression == 1 || compression == 32773) && bitsPerSample.length == 1 && ((bitsPerSample[0] & 65535) == 4 || (bitsPerSample[0] & 65535) == 8))
                        {
                                return 3;
                        }

                        int rgbSamples = 3;
                        // Needs at least three samples, each of depth 8 in the first three slots,
                        // at least three samples per pixel and no colour map. A fourth sample of
                        // any depth still matches.
                        if ((photometric == 2) && (compression == 1 || compression == 32773) && bitsPerSample.length >= rgbSamples && (bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8 && (bitsPerSample[2] & 65535) == 8 && (options.getSamplesPerPixel() & 65535) >= rgbSamples && options.getColorMap() == null)
                        {
                                return 4;
                        }
                }

                return 0;
        }
}
