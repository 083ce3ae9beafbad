/*
 * Replaces the general photometric checks with a stricter table of allowed combinations, and it
 * never calls the inherited validate. Grayscale images (photometric 0 or 1) need one sample. A
 * 1-bit sample allows compression 1, 2 or 32773, and a 4- or 8-bit sample allows 1 or 32773. RGB
 * needs at least three samples, the first three 8 bits wide, with compression 1 or 32773. Palette
 * needs one 4- or 8-bit sample with compression 1 or 32773. Any other photometric value is
 * rejected.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.validation;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.options.ImageFileDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.CompressionType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.PhotometricInterpretation;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.TiffStandard;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.StringHelper;

public class TableReader extends compositingMode {
    public TableReader(ImageFileDirectory options) {
        super(options);
        int standard = options.getStandard();
        // Construction fails unless the directory reports standard 0, so a TableReader instance
        // can only exist for that standard; the base constructor has already rejected a null
        // options.
        if (standard != 0) {
            throw new UnsupportedFormatException(StringHelper.format("Invalid photometric validator for {0} TIFF file standard.", EnumHelper2.getName(TiffStandard.class, standard)));
        }
    }

    @Override
    public boolean validate(boolean suppressErrors) {
        final int min = 1;
        final int max = 4;
        final int min1 = 8;
        // These local copies feed the error messages and the nested compression switches. The
        // outer switch still reads the fields directly.
        int photometric = this.photometric;
        int compression = this.compression;
        int[] bitsPerSample = this.bitsPerSample;
        boolean result = true;
        switch (this.photometric) {
            case 1: // MinIsBlack
            case 0: // MinIsWhite
                // Any sample count other than one fails before the width is inspected, so
                // bitsPerSample[0] below is only read when it exists.
                if (this.bitsPerSample.length != 1) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);

                    result = false;
                } else if ((bitsPerSample[0] & 65535) == min) {
                    switch (compression) {
                        case 1:
                        case 32773:
                        case 2:
                            break;
                        default:
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.",
                                        EnumHelper2.getName(CompressionType.class, compression), EnumHelper2.getName(CompressionType.class, 1L),
                                        EnumHelper2.getName(CompressionType.class, 2L), EnumHelper2.getName(CompressionType.class, 32773L)),
                                        4);

                            result = false;
                            break;
                    }
                } else if ((bitsPerSample[0] & 65535) != max && (bitsPerSample[0] & 65535) != min1) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException(StringHelper.format("For photometric {0} expected 1, {1} or {2} bit per sample values.",
                                EnumHelper2.getName(PhotometricInterpretation.class, photometric), max, min1),
                                7);

                    result = false;
                    break;
                } else
                    switch (compression) {
                        case 1:
                        case 32773:
                            break;
                        default:
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.",
                                        EnumHelper2.getName(CompressionType.class, compression),
                                        EnumHelper2.getName(CompressionType.class, 1L),
                                        EnumHelper2.getName(CompressionType.class, 32773L)),
                                        4);

                            result = false;
                            break;
                    }
                break;
            case 2: // RGB
                int min2 = 8;
                // Fewer than three samples is rejected; extra samples beyond the third are allowed
                // and their widths are never checked.
                if (this.bitsPerSample.length < 3) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);

                    result = false;
                } else if ((bitsPerSample[0] & 65535) == min2
                        && (bitsPerSample[1] & 65535) == min2
                        && (bitsPerSample[2] & 65535) == min2) {
                    switch (compression) {
                        case 1:
                        case 32773:
                            break;
                        default:
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.",
                                        EnumHelper2.getName(CompressionType.class, compression),
                                        EnumHelper2.getName(CompressionType.class, 1L),
                                        EnumHelper2.getName(CompressionType.class, 32773L)),
                                        4);

                            result = false;
                            break;
                    }
                } else {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException(StringHelper.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.",
                                EnumHelper2.getName(PhotometricInterpretation.class, this.photometric),
                                min2),
                                7);

                    result = false;
                }
                break;
            case 3: // Palette
                // Palette images get the same one-sample and 4-or-8-bit rules as grayscale, but no
                // bi-level case, so a 1-bit palette image is rejected.
                if (this.bitsPerSample.length != 1) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);

                    result = false;
                } else if ((bitsPerSample[0] & 65535) != max && (bitsPerSample[0] & 65535) != min1) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException(StringHelper.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.",
                                EnumHelper2.getName(PhotometricInterpretation.class, photometric),
                                max,
                                min1),
                                7);

                    result = false;
                } else
                    switch (compression) {
                        case 1:
                        case 32773:
                            break;
                        default:
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.",
                                        EnumHelper2.getName(CompressionType.class, compression),
                                        EnumHelper2.getName(CompressionType.class, 1L),
                                        EnumHelper2.getName(CompressionType.class, 32773L)),
                                        4);

                            result = false;
                            break;
                    }
                break;
            // Any photometric value outside 0 to 3, including YCbCr, fails in this validator.
            default:
                if (!suppressErrors)
                    throw new UnsupportedFormatException(StringHelper.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", EnumHelper2.getName(PhotometricInterpretation.class, this.photometric), EnumHelper2.getName(CompressionType.class, this.compression), bitsToString(this.bitsPerSample)), 8);

                result = false;
                break;
        }

        // Result is true only if no branch marked a failure; with suppressErrors false, any
        // failure has already thrown.
        return result;
    }
}
