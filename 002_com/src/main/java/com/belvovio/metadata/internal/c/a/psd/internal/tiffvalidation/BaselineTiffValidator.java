/*
 * Checks a set of TIFF options against a narrower rule set than TiffValidatorBase. Only
 * MinIsWhite, MinIsBlack, Palette and RGB photometrics pass, each with a fixed set of
 * bits-per-sample values and compressions. The constructor takes every field from the base
 * constructor and then requires the options' file standard to be 0. validate replaces the base
 * check instead of calling it, so rules found only in the base class, such as the palette color
 * map length or the CCITT constraints, do not apply here. The strict flag decides failure
 * handling: true turns the first failed check into a false return, and false throws
 * ImageFormatException2.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffvalidation;

import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.c.a.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

/**
 * The validator for the TIFF options (photometric, compression and etc.) and TIFF Baseline 6.0 standard.
 */
public class BaselineTiffValidator extends TiffValidatorBase
{

    /**
     * Initializes a new instance of the {@link BaselineTiffValidator} class.
     *
     * @param options The options.
     */
    public BaselineTiffValidator(TiffOptions options)
    {
        super(options);

        // The base constructor has already rejected null options and copied the option values, so
        // this step only checks the file standard. Any non-zero standard throws at construction,
        // before validate can run.
        int expectedPhotometric = options.getFileStandard();
        if (expectedPhotometric != 0)
        {
            throw new ImageFormatException2(
                    StringFormatter.format(
                            "Invalid photometric validator for {0} TIFF file standard.",
                            new Object[]{Integer.valueOf(expectedPhotometric)}));
        }
    }

    /**
     * Validates the TIFF options.
     *
     * @param strict If set to <c>true</c> a failed check makes the method return <c>false</c>;
     *               otherwise a corresponding exception is thrown.
     * @return <c>true</c> if the options are valid.
     * @throws ImageFormatException2 Throws an exception if a validation fails and <c>strict</c> is <c>false</c>.
     */
    @Override
    public boolean validate(boolean strict)
    {
        // This starts as true and is cleared only by a failed check when strict is true. Each such
        // assignment is followed by a break, so at most one failure is recorded and the remaining
        // checks in that branch are skipped.
        boolean result = true;

        switch (this.photometric)
        {
            case 0: // MinIsWhite
            case 1: // MinIsBlack
                // If the value of the PhotometricInterpretation field is 0 or 1, then SamplesPerPixel is specified as 1.
                if (this.bitsPerSample.length != 1)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }

                // The value is masked with 0xFFFF so it is read as an unsigned 16-bit quantity.
                // For example, 1 takes the bi-level branch, 4 or 8 takes the grayscale branch, and
                // 2 or 16 falls to the default case and fails.
                switch (this.bitsPerSample[0] & 0xFFFF)
                {
                    case 1:
                        // A bi-level image.
                        switch (this.compression)
                        {
                            // A bi-level image accepts None, CCITT RLE and PackBits. For example,
                            // compression 5 (LZW) with 1 bit per sample fails here, although the
                            // base validator would accept it.
                            case 2: // CCITT RLE
                            case 32773: // PackBits
                            case 1: // None
                                break;
                            default:
                                if (strict)
                                {
                                    result = false;
                                    // This break leaves only the compression switch. The outer
                                    // breaks that follow carry control out of the photometric
                                    // switch with result already false.
                                    break;
                                }
                                throw new ImageFormatException2(StringFormatter.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.", new Object[]{Integer.valueOf(this.compression), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(32773)}), 4);
                        }
                        break;
                    case 4:
                    case 8:
                        // A grayscale image.
                        switch (this.compression)
                        {
                            // Unlike the bi-level case, CCITT RLE (2) is rejected here, so only
                            // None and PackBits pass for 4- or 8-bit grayscale.
                            case 1: // None
                            case 32773: // PackBits
                                break;
                            default:
                                if (strict)
                                {
                                    result = false;
                                    break;
                                }
                                throw new ImageFormatException2(StringFormatter.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(this.compression), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                        }
                        break;
                    default:
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[]{Integer.valueOf(this.photometric), Integer.valueOf(4), Integer.valueOf(8)}), 7);
                }
                break;
            // Palette images are checked only for sample count, depth and compression. The base
            // class's color map presence and length rules are not repeated here.
            case 3: // Palette
                if (this.bitsPerSample.length != 1)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                }

                // Only 4- or 8-bit palette indices are accepted, so a 1-bit palette image fails at
                // the default branch.
                switch (this.bitsPerSample[0] & 0xFFFF)
                {
                    case 4:
                    case 8:
                        switch (this.compression)
                        {
                            case 1: // None
                            case 32773: // PackBits
                                break;
                            default:
                                if (strict)
                                {
                                    result = false;
                                    break;
                                }
                                throw new ImageFormatException2(StringFormatter.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(this.compression), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                        }
                        break;
                    default:
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[]{Integer.valueOf(this.photometric), Integer.valueOf(4), Integer.valueOf(8)}), 7);
                }

                break;
            case 2: // RGB
                // Only the first three entries are inspected, and samples past index 2 are not
                // checked for depth. For example, [8, 8, 8, 8] passes, [8, 8, 16] fails at the
                // second and third check, and [16, 8, 8] fails at the default branch.
                if (this.bitsPerSample.length >= 3)
                    // Each of the first three color components must use 8 bits per sample.
                    switch (this.bitsPerSample[0] & 0xFFFF)
                    {
                        case 8:
                            if ((this.bitsPerSample[1] & 0xFFFF) != 8 || (this.bitsPerSample[2] & 0xFFFF) != 8)
                            {
                                if (strict)
                                {
                                    result = false;
                                    // This break leaves the bits-per-sample switch and so skips
                                    // the compression check. The break after the if/else then
                                    // exits the photometric switch.
                                    break;
                                }
                                throw new ImageFormatException2(StringFormatter.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[]{Integer.valueOf(this.photometric), Integer.valueOf(8)}), 7);
                            }

                            switch (this.compression)
                            {
                                case 1: // None
                                case 32773: // PackBits
                                    break;
                                default:
                                    if (strict)
                                    {
                                        result = false;
                                        break;
                                    }
                                    throw new ImageFormatException2(StringFormatter.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.", new Object[]{Integer.valueOf(this.compression), Integer.valueOf(1), Integer.valueOf(32773)}), 4);
                            }
                            break;
                        default:
                            if (strict)
                            {
                                result = false;
                                break;
                            }
                            throw new ImageFormatException2(StringFormatter.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[]{Integer.valueOf(this.photometric), Integer.valueOf(8)}), 7);
                    }
                else
                {
                    // The PhotometricInterpretation setting of RGB requires a SamplesPerPixel setting of 3 or more.
                    if (strict)
                    {
                        result = false;
                        // Here the break exits the photometric switch directly, because this
                        // branch sits outside the inner bits-per-sample switch.
                        break;
                    }
                    throw new ImageFormatException2("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                }

                break;
            // Any other photometric lands here, including Separated (5) and YCbCr (6), which the
            // base validator handles. The message renders the bits-per-sample array through
            // formatArray.
            default:
                if (strict)
                {
                    result = false;
                    break;
                }
                throw new ImageFormatException2(StringFormatter.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", new Object[]{Integer.valueOf(this.photometric), Integer.valueOf(this.compression), TiffValidatorBase.formatArray(this.bitsPerSample)}), 8);
        }

        // No compression-wide second pass follows, unlike in the base validator. The
        // per-photometric compression lists above are therefore the only compression rules
        // applied.
        return result;
    }
}
