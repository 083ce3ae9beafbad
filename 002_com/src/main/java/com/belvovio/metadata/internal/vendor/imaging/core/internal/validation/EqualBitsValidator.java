/*
 * Checks three-sample images compressed with code 6 or 7: all three widths must be equal and lie
 * from 2 to 8 bits before the inherited compositingMode.validate gets a say. Images with any other
 * compression code are passed to the inherited checks untouched. On a failed rule the result is
 * false when suppressErrors is true; otherwise UnsupportedFormatException is thrown. The accepted
 * combinations are exactly the ones listed in the error message.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.validation;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.options.ImageFileDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.CompressionType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.PhotometricInterpretation;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.StringHelper;

public class EqualBitsValidator extends compositingMode {
    public EqualBitsValidator(ImageFileDirectory options) {
        super(options);
    }

    @Override
    public boolean validate(boolean suppressErrors) {
        final int max = 3;
        final int min = 2;
        final int min1 = 8;
        if (this.compression != 7 && this.compression != 6)
            return super.validate(suppressErrors);

        // Comparing bitsPerSample[0] with the other two before masking is enough: if all three are
        // equal, the range test on the first masked value covers them all. For example, [2,2,2]
        // passes, while [8,8,16] or [8,8] fails.
        if ((this.bitsPerSample.length == max)
                && (this.bitsPerSample[0] == this.bitsPerSample[1])
                && (this.bitsPerSample[0] == this.bitsPerSample[2])
                && (this.bitsPerSample[0] & 65535) >= min
                && (this.bitsPerSample[0] & 65535) <= min1)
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
