/*
 * Tightens the base photometric and compression checks for images whose compression code is 6 or
 * 7. For those codes the image must have exactly three samples of equal width, from 2 to 8 bits
 * each, before the inherited compositingMode.validate runs. Every other compression code goes
 * straight to the inherited checks. A broken rule returns false when suppressErrors is set and
 * throws UnsupportedFormatException otherwise.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.validation;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.options.ImageFileDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.CompressionType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.PhotometricInterpretation;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.StringHelper;

public class AngleRange extends compositingMode {
    public AngleRange(ImageFileDirectory options) {
        super(options);
    }

    @Override
    public boolean validate(boolean suppressErrors) {
        final int max = 3;
        final int min = 2;
        final int min1 = 8;
        // Only compression codes 6 and 7 get the extra sample rule; any other code is judged by
        // the inherited checks alone.
        if (this.compression != 7 && this.compression != 6)
            return super.validate(suppressErrors);

        // Widths are read as unsigned 16-bit values. For example, [5,5,5] passes and goes on to
        // the inherited checks, while [8,8,4] (unequal) or [1,1,1] (below min) reaches the failure
        // path.
        if (this.bitsPerSample.length == max
                && this.bitsPerSample[0] == this.bitsPerSample[1]
                && this.bitsPerSample[0] == this.bitsPerSample[2]
                && (this.bitsPerSample[0] & 0xFFFF) >= min
                && (this.bitsPerSample[0] & 0xFFFF) <= min1)
            return super.validate(suppressErrors);

        if (suppressErrors)
            return false;

        throw new UnsupportedFormatException(StringHelper.format(StringHelper.concat("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ",
                        "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"),
                bitsToString(this.bitsPerSample),
                EnumHelper2.getName(PhotometricInterpretation.class, this.photometric),
                EnumHelper2.getName(CompressionType.class, this.compression)),
                5);
    }
}
