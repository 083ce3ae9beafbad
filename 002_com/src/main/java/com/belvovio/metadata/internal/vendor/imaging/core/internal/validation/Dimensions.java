/*
 * Applies the same kind of rule to single-sample images: with compression code 6 or 7 the image
 * must have exactly one sample of 2 to 8 bits before the inherited compositingMode checks run.
 * Other compression codes go straight to those checks. A failure returns false when suppressErrors
 * is set, or else throws UnsupportedFormatException whose message states the allowed range taken
 * from min and min1.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.validation;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.options.ImageFileDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.CompressionType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.PhotometricInterpretation;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.StringHelper;

public class Dimensions extends compositingMode {
    public Dimensions(ImageFileDirectory options) {
        super(options);
    }

    @Override
    public boolean validate(boolean suppressErrors) {
        final int max = 1;
        final int min = 2;
        final int min1 = 8;
        if (this.compression != 7 && this.compression != 6)
            return super.validate(suppressErrors);

        // Tracing the rule, a single width of 8 passes, while a width of 1 or 16, or an array with
        // two or more samples, falls through to the failure path below.
        if ((this.bitsPerSample.length == max)
                && (this.bitsPerSample[0] & 0xFFFF) >= min
                && (this.bitsPerSample[0] & 0xFFFF) <= min1)
            return super.validate(suppressErrors);

        if (suppressErrors)
            return false;

        // The {3} and {4} placeholders are filled from min and min1, so the message reads [2-8].
        throw new UnsupportedFormatException(StringHelper.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. "
                        + "The bits per sample should be [{3}-{4}]",
                bitsToString(this.bitsPerSample),
                EnumHelper2.getName(PhotometricInterpretation.class, this.photometric),
                EnumHelper2.getName(CompressionType.class, this.compression),
                min,
                min1),
                7);
    }
}
