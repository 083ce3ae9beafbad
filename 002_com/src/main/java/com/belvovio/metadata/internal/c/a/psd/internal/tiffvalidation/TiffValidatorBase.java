/*
 * Holds TIFF option values taken at construction and checks them in two passes. The constructor
 * stores bits per sample, photometric, alpha storage, compression, color map and the extra-samples
 * flag. It also keeps the options object for values read later, such as YCbCr subsampling, image
 * size, predictor, rows per strip and tile tags. validate first applies rules chosen by
 * photometric and then, only if those passed, rules chosen by compression. With strict true a
 * failed check yields false, and with strict false it throws ImageFormatException2. formatArray
 * renders an int array for error messages and is also used by BaselineTiffValidator.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffvalidation;

import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.c.a.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.CharCodes;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

/**
 * The base class for TIFF validators
 */
public class TiffValidatorBase implements Validator
{


    /**
     * The samples per pixel.
     */
    protected int[] bitsPerSample;
    /**
     * The photometric type.
     */
    protected int photometric;
    /**
     * The alpha data storage type.
     */
    protected int alphaStorage;
    /**
     * The extra samples presence flag.
     */
    protected boolean extraSamples;
    /**
     * The compression type.
     */
    protected int compression;
    /**
     * The color map.
     */
    protected int[] colorMap;
    /**
     * The TIFF options.
     */
    protected TiffOptions options;

    /**
     * Initializes a new instance of the {@link TiffValidatorBase} class.
     *
     * @param options The options.
     * @throws ArgumentNullException throws if options is null.
     */
    public TiffValidatorBase(TiffOptions options)
    {

        // Null options are rejected before any getter is called, since every field below is read
        // from them.
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        // Photometric, alpha storage and compression are stored as ints, so later changes to those
        // settings are not seen by validate. Subsampling, sizes, predictor, rows per strip and
        // tile tags are instead read from the options during validate.
        this.bitsPerSample = options.getBitsPerSample();
        this.photometric = options.getPhotometric();
        this.alphaStorage = options.getAlphaStorage();
        this.compression = options.getCompression();
        // setting a colormap;
        this.colorMap = options.getColorMap();

        // Together with alphaStorage, this flag drives the JPEG rule that rejects unspecified
        // extra sample data.
        this.extraSamples = options.isExtraSamplesPresent();
        this.options = options;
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
        // This is cleared only by a failed check when strict is true, and each failing branch
        // breaks right after. The first failure therefore ends the photometric pass, and the
        // compression pass below runs only while this is still true.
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

                break;
            // Only the sample count is checked for RGB in this class, not bit depths, so [16, 16,
            // 16] passes this step.
            case 2: // RGB
                // The PhotometricInterpretation setting of RGB requires a SamplesPerPixel setting of 3 or more.
                if (this.bitsPerSample.length < 3)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                }

                break;
            case 3: // Palette
                if (this.bitsPerSample.length != 1)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2("The palette TIFF images require samples per pixels to be equal 1.", 5);
                }

                // The null test must come before the length comparison below, which reads
                // colorMap.length.
                if (this.colorMap == null)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2(
                            "The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.",
                            1);
                }

                // The expected length is three entries per palette index, with 2 to the power of
                // the masked bit depth indices. So 4 bits gives 3 * 16 = 48 and 8 bits gives 3 *
                // 256 = 768, and a 768-entry map paired with 4 bits per sample fails.
                if (TypeUtils.toInt(3.0 * MathUtil.pow(2.0, this.bitsPerSample[0] & 0xFFFFL)) != this.colorMap.length)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
                }
                break;
            // Separated images get no detailed check. With strict true they yield false; with
            // strict false this pass accepts them and only the compression pass applies.
            case 5: // Separated
                // Reported as invalid when failures are returned, accepted otherwise.
                if (strict)
                {
                    result = false;
                }
                break;
            // A four-entry array such as [8, 8, 8, 8] fails here, although it would pass the RGB
            // rule.
            case 6: // YCbCr
                // YCbCr images should have three color component values.
                if (this.bitsPerSample.length != 3)
                {
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
                }

                // JPEG-compressed (6 and 7) YCbCr data is not checked further.
                if (this.compression != 7 && this.compression != 6)
                {
                    // The subsampling factors are read from the options at this point rather than
                    // from a field. The checks below use values[0] as the horizontal factor and
                    // values[1] as the vertical one.
                    int[] values = this.options.getYCbCrSubsampling();

                    // Both subsampling factors must be 1, 2 or 4 and the vertical one must not exceed the horizontal one.
                    if (values.length != 2
                            || (values[0] & 0xFFFF) != 0x1 && (values[0] & 0xFFFF) != 0x2 && (values[0] & 0xFFFF) != 0x4
                            || (values[1] & 0xFFFF) != 0x1 && (values[1] & 0xFFFF) != 0x2 && (values[1] & 0xFFFF) != 0x4
                            || (values[1] & 0xFFFF) > (values[0] & 0xFFFF)
                    )
                    {
                        // Passing this check guarantees both factors are 1, 2 or 4, so the modulo
                        // operations below never divide by zero. For example, (2, 1) and (4, 4)
                        // pass, while (1, 2) fails because the vertical factor exceeds the
                        // horizontal one.
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        // The conditional expressions let the message be built even when the array
                        // has fewer than two entries, which is one way this branch is reached.
                        throw new ImageFormatException2(StringFormatter.format(
                                "Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}",
                                new Object[]{values.length > 0 ? (Object) Integer.valueOf(values[0]) : "", values.length > 1 ? (Object) Integer.valueOf(values[1]) : ""}));
                    }

                    // Image width must be an integer multiple of YCbCrSubsampleHoriz.
                    if ((this.options.getImageWidth() & 0xFFFFFFFFL) % (values[0] & 0xFFFF) != 0)
                    {
                        // The width is masked to an unsigned 32-bit value before the modulo. For
                        // example, width 101 with horizontal factor 2 leaves remainder 1 and
                        // fails, while 100 passes.
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(
                                StringFormatter.format(
                                        "Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                        new Object[]{Long.valueOf(this.options.getImageWidth()), Integer.valueOf(values[0])}));
                    }

                    // Image height must be an integer multiple of YCbCrSubsampleVert.
                    if ((this.options.getImageLength() & 0xFFFFFFFFL) % (values[1] & 0xFFFF) != 0)
                    {
                        // The height follows the same rule with the vertical factor: height 75
                        // fails with factor 2, while any height passes with factor 1.
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(
                                StringFormatter.format(
                                        "Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.",
                                        new Object[]{Long.valueOf(this.options.getImageLength()), Integer.valueOf(values[1])}));
                    }

                    // Predictor 2 is horizontal differencing.
                    if (this.options.getPredictor() == 2)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2("The horizontal differencing isn't supported for YCbCr images.");
                    }

                    // 0xFFFFFFFF means a single strip for the whole image.
                    long rowsPerStrip = this.options.getRowsPerStrip();
                    // With vertical factor 2, a RowsPerStrip of 16 passes and 15 fails.
                    if ((rowsPerStrip & 0xFFFFFFFFL) != 0xFFFFFFFFL && (rowsPerStrip & 0xFFFFFFFFL) % (values[1] & 0xFFFF) != 0)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[]{Long.valueOf(rowsPerStrip), Integer.valueOf(values[1])}));
                    }

                    // Only None (1), LZW (5) and Deflate (32946) are accepted for YCbCr data here.
                    if (this.compression != 1 && this.compression != 5 && this.compression != 32946)
                    {
                        // Adobe Deflate (8) and PackBits (32773) fail here for YCbCr, although the
                        // later compression pass would accept them.
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("The compression {0} is not supported fro YCbCr images.", new Object[]{Integer.valueOf(this.compression)}));
                    }

                    // Each tile dimension is the first element of the tag value cast to int[],
                    // masked to 16 bits before the modulo. For example, tile width 16 with
                    // horizontal factor 4 passes and 18 fails.
                    if (this.options.isTiled())
                    {
                        /* Tile width must be an integer multiple of YCbCrSubsampleHoriz
                           and the tile height must be an integer multiple of YCbCrSubsampleVert.
                           Tags 322 and 323 are TileWidth and TileLength. */
                        int tileWidth = TypeUtils.cast(this.options.getTagByType(322).getValue(), int[].class)[0];
                        if ((tileWidth & 0xFFFF) % (values[0] & 0xFFFF) != 0)
                        {
                            if (strict)
                            {
                                result = false;
                                break;
                            }
                            throw new ImageFormatException2(
                                    StringFormatter.format(
                                            "Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                            new Object[]{Integer.valueOf(tileWidth), Integer.valueOf(values[0])}));
                        }

                        int tileHeight = TypeUtils.cast(this.options.getTagByType(323).getValue(), int[].class)[0];
                        if ((tileHeight & 0xFFFF) % (values[1] & 0xFFFF) != 0)
                        {
                            if (strict)
                            {
                                result = false;
                                break;
                            }
                            throw new ImageFormatException2(StringFormatter.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Integer.valueOf(tileHeight), Integer.valueOf(values[1])}));
                        }
                    }
                }

                break;
            // Photometric values outside 0, 1, 2, 3, 5 and 6 end up here, for example 4 or 8.
            default:
                if (strict)
                {
                    result = false;
                    break;
                }
                throw new ImageFormatException2(StringFormatter.format("The Photometric={0} format is not supported at the moment.", new Object[]{Integer.valueOf(this.photometric)}));
        }

        // The compression pass is skipped once a photometric check has failed, so a strict caller
        // gets false without it.
        if (result)
        {
            switch (this.compression)
            {
                // These five schemes add no constraint on photometric or samples.
                case 1: // None
                case 5: // LZW
                case 8: // Adobe Deflate
                case 32773: // PackBits
                case 32946: // Deflate
                    break;
                case 2: // CCITT RLE
                case 3: // CCITT Group 3
                case 4: // CCITT Group 4
                case 32771: // CCITT RLE word-aligned
                    // The CCITT schemes accept only single-sample, 1-bit MinIsWhite or MinIsBlack
                    // data. The checks run in the order sample count, photometric, bit depth, so
                    // [8] with photometric 1 fails only at the bit-depth check.
                    if (this.bitsPerSample.length != 1)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("For compression {0} expected 1 sample per pixel.", new Object[]{Integer.valueOf(this.compression)}), 3);
                    }

                    if (this.photometric != 1 && this.photometric != 0)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[]{Integer.valueOf(this.compression)}), 4);
                    }

                    if ((this.bitsPerSample[0] & 0xFFFF) != 1)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("For compression {0} expected 1 bit per sample.", new Object[]{Integer.valueOf(this.compression)}), 3);
                    }

                    break;
                case 6: // Old-style JPEG
                case 7: // JPEG
                    // JPEG accepts MinIsBlack, RGB or YCbCr, so MinIsWhite (0) and Palette (3)
                    // fail here.
                    if (this.photometric != 1 && this.photometric != 2 && this.photometric != 6)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[]{Integer.valueOf(this.compression)}), 4);
                    }

                    // Alpha storage 0 means unspecified extra sample data.
                    if (this.extraSamples && this.alphaStorage == 0)
                    {
                        if (strict)
                        {
                            result = false;
                            break;
                        }
                        throw new ImageFormatException2(StringFormatter.format("The unspecified data is not supported by {0} compression", new Object[]{Integer.valueOf(this.compression)}), 6);
                    }

                    break;
                // Any compression value outside the listed cases reaches this branch, even when
                // the photometric pass accepted the options.
                default:
                    if (strict)
                    {
                        result = false;
                        break;
                    }
                    throw new ImageFormatException2(StringFormatter.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(this.compression)}));
            }
        }

        return result;
    }

    /**
     * Formats the array as a string of comma-separated values in square brackets.
     *
     * @param array The array.
     * @return String representation of array.
     */
    public static String formatArray(int[] array)
    {
        // The buffer starts with '[' and each value is followed by a comma. The last character is
        // then overwritten with ']', turning the trailing comma into the closing bracket. For an
        // empty array that last character is the opening '[' itself, so the result is "]".
        CharBuffer2 sb = new CharBuffer2("[");

        for (int val : array)
        {
            sb.append(CharCodes.formatCharWith(val, "G"));
            sb.appendChar(',');
        }

        sb.setCharAt(sb.length() - 1, ']');
        return sb.toString();
    }
}
