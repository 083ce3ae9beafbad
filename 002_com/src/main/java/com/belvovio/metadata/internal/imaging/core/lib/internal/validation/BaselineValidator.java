/*
 * Checks that a TIFF image's photometric value, bits per sample and compression form one of the
 * combinations this class allows for codec mode 0. It uses the fields PhotometricValidator copies
 * from ImageInfo. The constructor rejects any other codec mode. validate replaces the base method
 * without calling it, so the base colour map, YCbCr and compression cross-checks are not run here.
 * Each photometric case stops at its first failed rule.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.validation;

import com.belvovio.metadata.internal.imaging.core.lib.internal.system.StringUtils;
import com.belvovio.metadata.internal.imaging.core.lib.internal.system.TypeNames;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiff.TiffException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiffenums.TiffFileStandard;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;

public class BaselineValidator extends PhotometricValidator
{
    /**
     * super reads every field first, so a null options throws ArgumentNullException before the
     * codec mode is read. A nonzero mode throws, and the message names the TiffFileStandard.
     */
    public BaselineValidator(ImageInfo options){
        super(options);
        int codecMode = options.getCodecMode();
        if (codecMode != 0)
            throw new TiffException(StringUtils.format("Invalid photometric validator for {0} TIFF file standard.", new Object[] {TypeNames.nameOf(TiffFileStandard.class, codecMode)}));
    }

    @Override
    public boolean validate(boolean throwException){
        // Local copies used in messages. Bits-per-sample entries are masked with 65535 below so
        // they compare as unsigned 16-bit values.
        int photometric = this.photometric;
        int compression = this.compression;
        int[] bps = this.bitsPerSample;
        boolean result = true;
        switch (this.photometric)
        {
            // MinIsWhite and MinIsBlack, as the messages call them, need exactly one sample. A
            // 1-bit sample allows compression 1, 2 or 32773, a 4- or 8-bit sample allows 1 or
            // 32773, and any other depth fails. For example, 8 bits with compression 2 fails.
            case 0:
            case 1:
                if (this.bitsPerSample.length != 1)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }
                // The sample count is known to be 1 here, so bps[0] is the only depth to check.
                if ((bps[0] & 65535) == 1)
                {
                    if (compression != 1 && compression != 32773 && compression != 2)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.", new Object[] {TypeNames.nameOf(CompressionType.class, compression), TypeNames.nameOf(CompressionType.class, 1L), TypeNames.nameOf(CompressionType.class, 2L), TypeNames.nameOf(CompressionType.class, 32773L)}), 4);
                    }
                }
                else if ((bps[0] & 65535) == 4 || (bps[0] & 65535) == 8)
                {
                    if (compression != 1 && compression != 32773)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.", new Object[] {TypeNames.nameOf(CompressionType.class, compression), TypeNames.nameOf(CompressionType.class, 1L), TypeNames.nameOf(CompressionType.class, 32773L)}), 4);
                    }
                }
                else
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException(StringUtils.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[] {TypeNames.nameOf(PhotometricInterpretation.class, photometric), 4, 8}), 7);
                }
                break;
            // RGB needs at least three samples, and only the first three are checked: each must be
            // 8 bits, and compression must be 1 or 32773. Later samples are not examined, so [8,
            // 8, 8, 16] with compression 1 passes.
            case 2:
            {
                if (bps.length < 3)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                }
                if ((bps[0] & 65535) == 8 && (bps[1] & 65535) == 8 && (bps[2] & 65535) == 8)
                {
                    if (compression != 1 && compression != 32773)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.", new Object[] {TypeNames.nameOf(CompressionType.class, compression), TypeNames.nameOf(CompressionType.class, 1L), TypeNames.nameOf(CompressionType.class, 32773L)}), 4);
                    }
                }
                else
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException(StringUtils.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[] {TypeNames.nameOf(PhotometricInterpretation.class, this.photometric), 8}), 7);
                }
                break;
            }
            // Palette images need one sample of 4 or 8 bits and compression 1 or 32773. The colour
            // map is not checked in this class.
            case 3:
                if (this.bitsPerSample.length != 1)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                }
                if ((bps[0] & 65535) != 4 && (bps[0] & 65535) != 8)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException(StringUtils.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[] {TypeNames.nameOf(PhotometricInterpretation.class, photometric), 4, 8}), 7);
                }
                if (compression != 1 && compression != 32773)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException(StringUtils.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.", new Object[] {TypeNames.nameOf(CompressionType.class, compression), TypeNames.nameOf(CompressionType.class, 1L), TypeNames.nameOf(CompressionType.class, 32773L)}), 4);
                }
                break;
            // Any other photometric value fails, and the message shows photometric, compression
            // and the bits-per-sample array as text.
            default:
                if (throwException)
                {
                    result = false;
                    break;
                }
                throw new TiffException(StringUtils.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", new Object[] {TypeNames.nameOf(PhotometricInterpretation.class, photometric), TypeNames.nameOf(CompressionType.class, compression), intArrayToString(bps)}), 8);
        }
        return result;
    }
}
