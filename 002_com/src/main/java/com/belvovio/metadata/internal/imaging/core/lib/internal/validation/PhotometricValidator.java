/*
 * Validates the image layout described by an ImageInfo in two stages. The first stage checks the
 * photometric value against sample count, colour map and YCbCr subsampling. If that passes, the
 * second stage checks the compression against sample count, bit depth and photometric value. The
 * constructor copies the needed values from ImageInfo once, and the YCbCr rules also call further
 * ImageInfo getters. BaselineValidator overrides validate with its own rules, and intArrayToString
 * formats a bits-per-sample array for its messages.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.validation;

import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.imaging.core.lib.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.lib.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.lib.internal.system.ModuleMapper;
import com.belvovio.metadata.internal.imaging.core.lib.internal.system.StringUtils;
import com.belvovio.metadata.internal.imaging.core.lib.internal.system.TypeNames;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiff.TiffException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.imaging.core.lib.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;

/**
 * Photometric content validator base implementation
 */
public class PhotometricValidator implements ImageCodec
{
    /**
     * One entry per sample, read through a 65535 mask; the array length serves as the
     * samples-per-pixel count.
     */
    protected int[] bitsPerSample;
    protected int photometric;
    protected int extraSamples;
    protected int compression;
    /**
     * Set from ImageInfo.hasExtraSamples(); used together with extraSamples in the compression 6
     * and 7 check.
     */
    protected boolean hasUnspecifiedData;
    protected int[] colorMap;
    /**
     * Kept for the YCbCr rules, which read subsampling, size, predictor, rows per strip and tile
     * tags when they run.
     */
    protected ImageInfo options;
    
    /**
     * A null options throws ArgumentNullException before any value is read.
     */
    public PhotometricValidator(ImageInfo options){
        if (options == null)
            throw new ArgumentNullException("options");
        this.bitsPerSample = options.getBitsPerSample();
        this.photometric = options.getPhotometricInterpretation();
        this.extraSamples = options.getExtraSamples();
        this.compression = options.getCompression();
        this.colorMap = options.getColorMap();
        this.hasUnspecifiedData = options.hasExtraSamples();
        this.options = options;
    }

    /**
     * When throwException is true, a failed rule gives a false result; when it is false, the rule
     * throws a TiffException, some with a numeric code. A failure in the first switch skips the
     * compression switch, so only the first failure is reported.
     */
    public boolean validate(boolean throwException){
        boolean result = true;
        switch (this.photometric)
        {
            // These need exactly one sample; the bit depth is left to the compression stage.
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
                break;
            // Needs three or more samples; the depths are not checked here.
            case 2:
                if (this.bitsPerSample.length < 3)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                }
                break;
            // Photometric 5 has no rules of its own. With throwException true it fails at once;
            // with false it goes on to the compression stage.
            case 5:
                if (throwException)
                    result = false;
                break;
            // Needs one sample and a colour map of exactly 3 * 2^bits entries: 8 bits needs 768
            // entries and 4 bits needs 48.
            case 3:
            {
                if (this.bitsPerSample.length != 1)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The palette TIFF images require samples per pixels to be equal 1.", 5);
                }
                int[] colorMap = this.colorMap;
                if (colorMap == null)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
                }
                int colorCount = ObjectConverter.toInt(3.0 * MathUtil.pow(2.0, (this.bitsPerSample[0] & 65535)), 14);
                if (colorMap.length != colorCount)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
                }
                break;
            }
            // Needs exactly three samples. When compression is 6 or 7, all the subsampling rules
            // below are skipped.
            case 6:
                if (this.bitsPerSample.length != 3)
                {
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
                }
                if (this.compression != 7 && this.compression != 6)
                {
                    int[] ycbcrSubsampling = this.options.getYCbCrSubsampling();
                    // The subsampling must have exactly two factors, each 1, 2 or 4, with the
                    // vertical factor no larger than the horizontal. [2, 1] and [2, 2] pass; [1,
                    // 2], or any other length, goes to the error after this block.
                    if (ycbcrSubsampling.length == 2 && ((ycbcrSubsampling[0] & 65535) == 1 || (ycbcrSubsampling[0] & 65535) == 2 || (ycbcrSubsampling[0] & 65535) == 4) && ((ycbcrSubsampling[1] & 65535) == 1 || (ycbcrSubsampling[1] & 65535) == 2 || (ycbcrSubsampling[1] & 65535) == 4) && (ycbcrSubsampling[1] & 65535) <= (ycbcrSubsampling[0] & 65535))
                    {
                        int subsampleHoriz = ycbcrSubsampling[0];
                        int subsampleVert = ycbcrSubsampling[1];
                        // Width and height are masked to unsigned 32-bit values. A width of 101
                        // with horizontal factor 2 leaves remainder 1 and fails.
                        if ((this.options.getImageWidth() & 4294967295L) % (subsampleHoriz & 65535) != 0)
                        {
                            if (throwException)
                            {
                                result = false;
                                break;
                            }
                            throw new TiffException(StringUtils.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[] {this.options.getImageWidth(), subsampleHoriz}));
                        }
                        if ((this.options.getImageLength() & 4294967295L) % (subsampleVert & 65535) != 0)
                        {
                            if (throwException)
                            {
                                result = false;
                                break;
                            }
                            throw new TiffException(StringUtils.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[] {this.options.getImageLength(), subsampleVert}));
                        }
                        // Predictor 2, which the message calls horizontal differencing, is
                        // rejected for YCbCr.
                        if (this.options.getPredictor() == 2)
                        {
                            if (throwException)
                            {
                                result = false;
                                break;
                            }
                            throw new TiffException("The horizontal differencing isn't supported for YCbCr images.");
                        }
                        // A rows-per-strip of all ones in 32 bits is exempt. Any other value must
                        // be a multiple of the vertical factor, so 15 rows with factor 2 fails.
                        long rowsPerStrip = this.options.getRowsPerStrip();
                        if ((rowsPerStrip & 4294967295L) != 4294967295L && ((rowsPerStrip & 4294967295L) % (subsampleVert & 65535) & 4294967295L) != 0)
                        {
                            if (throwException)
                            {
                                result = false;
                                break;
                            }
                            throw new TiffException(StringUtils.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[] {rowsPerStrip, subsampleVert}));
                        }
                        // Only compression 1, 5 or 32946 is allowed here. For tiled images, the
                        // first values of tags 322 and 323, reported as tile width and height,
                        // must also be multiples of the factors.
                        switch (this.compression)
                        {
                            case 1:
                            case 5:
                            case 32946:
                                if (this.options.hasTileData())
                                {
                                    int tileWidth = ObjectConverter.coerce(this.options.getTag(322).getValue(), int[].class)[0];
                                    if ((tileWidth & 65535) % (subsampleHoriz & 65535) != 0)
                                    {
                                        if (throwException)
                                        {
                                            result = false;
                                            break;
                                        }
                                        throw new TiffException(StringUtils.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[] {tileWidth, subsampleHoriz}));
                                    }
                                    int tileHeight = ObjectConverter.coerce(this.options.getTag(323).getValue(), int[].class)[0];
                                    if ((tileHeight & 65535) % (subsampleVert & 65535) != 0)
                                    {
                                        if (throwException)
                                        {
                                            result = false;
                                            break;
                                        }
                                        throw new TiffException(StringUtils.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[] {tileHeight, subsampleVert}));
                                    }
                                    break;
                                }
                                break;
                            default:
                                if (throwException)
                                {
                                    result = false;
                                    break;
                                }
                                throw new TiffException(StringUtils.format("The compression {0} is not supported fro YCbCr images.", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}));
                        }
                        // Leaves the YCbCr case after the inner switch, whether it passed or set
                        // result to false. This break inside the inner switch leaves only that
                        // switch, and without the break here control would fall into the
                        // subsampling error.
                        break;
                    }
                    // Reached only when the subsampling factors fail the shape test. A missing
                    // factor is shown as a blank in the message.
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException(StringUtils.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", new Object[] {ycbcrSubsampling.length > 0 ? (Object) ycbcrSubsampling[0] : "", ycbcrSubsampling.length > 1 ? (Object) ycbcrSubsampling[1] : ""}));
                }
                break;
            // Photometric values other than 0, 1, 2, 3, 5 and 6 fail.
            default:
                if (throwException)
                {
                    result = false;
                    break;
                }
                throw new TiffException(StringUtils.format("The Photometric={0} format is not supported at the moment.", new Object[] {TypeNames.nameOf(PhotometricInterpretation.class, this.photometric)}));
        }
        // Runs only when every photometric rule passed.
        if (result)
        {
            switch (this.compression)
            {
                // These compressions need no further checks.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These need one sample, photometric 0 or 1, and a 1-bit depth, checked in that
                // order. So a three-sample image reports the sample count first.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (this.bitsPerSample.length != 1)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("For compression {0} expected 1 sample per pixel.", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}), 3);
                    }
                    if (this.photometric != 1 && this.photometric != 0)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}), 4);
                    }
                    if ((this.bitsPerSample[0] & 65535) != 1)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("For compression {0} expected 1 bit per sample.", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}), 3);
                    }
                    break;
                // These allow photometric 1, 2 or 6 only. They also reject an image whose
                // hasExtraSamples flag is set while extraSamples is 0.
                case 6:
                case 7:
                    if (this.photometric != 1 && this.photometric != 2 && this.photometric != 6)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}), 4);
                    }
                    if (this.hasUnspecifiedData && this.extraSamples == 0)
                    {
                        if (throwException)
                        {
                            result = false;
                            break;
                        }
                        throw new TiffException(StringUtils.format("The unspecified data is not supported by {0} compression", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}), 6);
                    }
                    break;
                // Any compression not listed above fails.
                default:
                    if (throwException)
                    {
                        result = false;
                        break;
                    }
                    throw new TiffException(StringUtils.format("The compression {0} is not supported at the moment.", new Object[] {TypeNames.nameOf(CompressionType.class, this.compression)}));
            }
        }
        return result;
    }

    /**
     * Formats each value with the "G" specifier and follows it with a comma, then inserts ']' just
     * before the final character. The loop needs a non-null array.
     */
    public static String intArrayToString(int[] data){
        StringResult builder = new StringResult("[");
        for (int d : data)
        {
            builder.append(ModuleMapper.format(d, "G"));
            builder.appendChar(',');
        }
        builder.insert(builder.length() - 1, ']');
        return builder.toString();
    }
}
