/*
 * Holds the pixel-format fields copied from an ImageFileDirectory and checks that photometric
 * interpretation, samples per pixel, bit widths and compression form a supported combination. The
 * validate method runs in two stages: a switch on photometric checks the sample layout, color map
 * or YCbCr subsampling, and, only if that passed, a switch on compression checks that code against
 * the sample layout. Every rule either throws UnsupportedFormatException or, when suppressErrors
 * is true, makes validate return false. Subclasses add rules for particular compression codes and
 * then call this validate, reading the same protected fields; bitsToString formats sample widths
 * for their messages.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.validation;

import com.belvovio.metadata.internal.vendor.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.options.ImageFileDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.CompressionType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.PhotometricInterpretation;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.NumberHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.ms.System.StringHelper;

public class compositingMode implements ModuleContext {
    /**
     * One entry per sample, so its length is the samples-per-pixel count; each entry is read as an
     * unsigned 16-bit width.
     */
    protected int[] bitsPerSample;
    protected int photometric;
    protected int planarConfig;
    protected int compression;
    protected boolean unspecifiedData;
    protected int[] colorMap;
    /**
     * Kept for the lookups validate needs beyond the copied fields: subsampling, image and tile
     * sizes, predictor, rows per strip and tiling.
     */
    protected ImageFileDirectory options;

    /**
     * Copies every field once, so later changes to the directory's scalar values are not seen by
     * validate; a null directory is rejected before any getter is called.
     */
    public compositingMode(ImageFileDirectory options) {
        if (options == null)
            throw new ArgumentNullException("options");

        this.bitsPerSample = options.getBitsPerSample();
        this.photometric = options.getPhotometric();
        this.planarConfig = options.getPlanarConfig();
        this.compression = options.getCompression();
        this.colorMap = options.getColorMap();
        this.unspecifiedData = options.isUnspecifiedData();
        this.options = options;
    }

    @Override
    public boolean validate(boolean suppressErrors) {
        boolean flag = true;

        switch (this.photometric) {
            case 0: // MinIsWhite
            case 1: // MinIsBlack
                // Grayscale requires exactly one sample here; bit width is left to the compression
                // stage and to subclasses.
                if (this.bitsPerSample.length != 1) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);

                    flag = false;
                }
                break;
            case 2: // RGB
                // RGB needs at least three samples; samples beyond three are accepted.
                if (this.bitsPerSample.length < 3) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);

                    flag = false;
                }
                break;
            case 3: // Palette
                if (this.bitsPerSample.length != 1) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The palette TIFF images require samples per pixels to be equal 1.", 5);

                    flag = false;
                } else if (this.colorMap == null) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);

                    flag = false;
                } else {
                    // Expected length is three entries per palette index: for 4 bits it is 3 * 16
                    // = 48, and for 8 bits it is 3 * 256 = 768.
                    int len = TypeConverter.toInt32(3.0 * MathHelper.pow(2.0, (bitsPerSample[0] & 65535)), 14);
                    if (this.colorMap.length != len) {
                        if (!suppressErrors)
                            throw new UnsupportedFormatException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);

                        flag = false;
                    }
                }
                break;
            case 5:
                if (suppressErrors)
                    flag = false;
                break;

            case 6: // YCbCr
                // YCbCr needs exactly three samples. When compression is 6 or 7, all subsampling,
                // size, predictor and strip checks below are skipped, and only the compression
                // stage applies.
                if (this.bitsPerSample.length != 3) {
                    if (!suppressErrors)
                        throw new UnsupportedFormatException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);

                    flag = false;
                } else if (this.compression != 7 && this.compression != 6) {
                    int[] items = options.getYCbCrSubsampling();
                    // Both factors must be 1, 2 or 4, and the vertical factor may not exceed the
                    // horizontal one. For example, [2,1] and [2,2] pass, while [1,2], [3,1] or a
                    // single-entry array goes to the subsampling error.
                    if (items.length == 2
                            && ((items[0] & 65535) == 1 || (items[0] & 65535) == 2 || (items[0] & 65535) == 4)
                            && ((items[1] & 65535) == 1 || (items[1] & 65535) == 2 || (items[1] & 65535) == 4)
                            && (items[1] & 65535) <= (items[0] & 65535)) {
                        int horizontalSubsampling = items[0];
                        int verticalSubsampling = items[1];
                        // Width is read as an unsigned 32-bit value and must divide evenly by the
                        // horizontal factor; a width of 101 with factor 2 leaves remainder 1 and
                        // fails.
                        if ((options.getImageWidth() & 4294967295L) % (horizontalSubsampling & 65535) != 0L) {
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", options.getImageWidth(), horizontalSubsampling));

                            flag = false;
                        } else if ((options.getImageHeight() & 4294967295L) % (verticalSubsampling & 65535) != 0L) {
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", options.getImageHeight(), verticalSubsampling));

                            flag = false;
                        } else if (options.getPredictor() == 2) {
                            if (!suppressErrors)
                                throw new UnsupportedFormatException("The horizontal differencing isn't supported for YCbCr images.");

                            flag = false;
                        } else {
                            long rows = options.getRowsPerStrip();
                            // When the low 32 bits of rows per strip are all ones, the check is
                            // skipped. Otherwise rows per strip must divide by the vertical
                            // factor; for example, 15 rows with factor 2 fails.
                            if ((rows & 4294967295L) != 4294967295L && (rows & 4294967295L) % (verticalSubsampling & 65535) != 0L) {
                                if (!suppressErrors)
                                    throw new UnsupportedFormatException(StringHelper.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", rows, verticalSubsampling));

                                flag = false;
                            } else {
                                // Within this YCbCr path only compression 1, 5 or 32946 is
                                // accepted; tile sizes are checked only for tiled images.
                                switch (this.compression) {
                                    case 1:
                                    case 5:
                                    case 32946:
                                        if (options.isTiled()) {
                                            // TileWidth tag
                                            int tileWidth = TypeConverter.castTo(options.getItem(322).getValue(), int[].class)[0];
                                            if ((tileWidth & 65535) % (horizontalSubsampling & 65535) != 0) {
                                                if (!suppressErrors)
                                                    throw new UnsupportedFormatException(StringHelper.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", tileWidth, horizontalSubsampling));

                                                flag = false;
                                            } else {
                                                // TileLength tag
                                                int tileHeight = TypeConverter.castTo(options.getItem(323).getValue(), int[].class)[0];
                                                if ((tileHeight & 65535) % (verticalSubsampling & 65535) != 0) {
                                                    if (!suppressErrors)
                                                        throw new UnsupportedFormatException(StringHelper.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", tileHeight, verticalSubsampling));

                                                    flag = false;
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        if (!suppressErrors)
                                            throw new UnsupportedFormatException(StringHelper.format("The compression {0} is not supported fro YCbCr images.", EnumHelper2.getName(CompressionType.class, this.compression)));

                                        flag = false;
                                        break;
                                }
                            }
                        }
                    } else {
                        // The message shows whichever factors exist and an empty string for any
                        // missing one, so a short subsampling array can still be reported.
                        if (!suppressErrors)
                            throw new UnsupportedFormatException(StringHelper.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", items.length > 0 ? (Object) items[0] : "", items.length > 1 ? (Object) items[1] : ""));

                        flag = false;
                    }
                }
                break;
            default:
                if (!suppressErrors)
                    throw new UnsupportedFormatException(StringHelper.format("The Photometric={0} format is not supported at the moment.", EnumHelper2.getName(PhotometricInterpretation.class, this.photometric)));

                flag = false;
                break;
        }

        // The compression stage runs only if the photometric stage passed, so each call reports at
        // most one problem.
        if (flag)
            switch (this.compression) {
                case 2:
                case 3:
                case 4:
                case 32771:
                    // These four codes are checked in a fixed order: one sample, then photometric
                    // 0 or 1, then a width of exactly 1 bit. Each failure breaks out at once.
                    if (this.bitsPerSample.length != 1) {
                        if (!suppressErrors)
                            throw new UnsupportedFormatException(StringHelper.format("For compression {0} expected 1 sample per pixel.", EnumHelper2.getName(CompressionType.class, this.compression)), 3);

                        flag = false;
                        break;
                    }

                    if (this.photometric != 0 && this.photometric != 1) {
                        if (!suppressErrors)
                            throw new UnsupportedFormatException(StringHelper.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", EnumHelper2.getName(CompressionType.class, this.compression)), 4);

                        flag = false;
                        break;
                    }
                    if ((this.bitsPerSample[0] & 65535) != 1) {
                        if (!suppressErrors)
                            throw new UnsupportedFormatException(StringHelper.format("For compression {0} expected 1 bit per sample.", EnumHelper2.getName(CompressionType.class, this.compression)), 3);

                        flag = false;
                    }
                    break;
                case 6:
                case 7:
                    // Codes 6 and 7 accept photometric 1, 2 or 6 only; so a palette image or a
                    // photometric 0 image fails here.
                    if (this.photometric != 1 && this.photometric != 2 && this.photometric != 6) {
                        if (!suppressErrors)
                            throw new UnsupportedFormatException(StringHelper.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", EnumHelper2.getName(CompressionType.class, this.compression)), 4);

                        flag = false;
                    } else {
                        // Unspecified data is refused for these codes only when planarConfig is 0.
                        if (this.unspecifiedData && this.planarConfig == 0) {
                            if (!suppressErrors)
                                throw new UnsupportedFormatException(StringHelper.format("The unspecified data is not supported by {0} compression", EnumHelper2.getName(CompressionType.class, this.compression)), 6);

                            flag = false;
                        }
                    }
                    break;
                // These codes need no further checks at this stage.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                default:
                    if (!suppressErrors)
                        throw new UnsupportedFormatException(StringHelper.format("The compression {0} is not supported at the moment.", EnumHelper2.getName(CompressionType.class, this.compression)));

                    flag = false;
                    break;
            }

        return flag;
    }

    /**
     * Writes each width as an unsigned value, with each value followed by a comma; the last comma
     * is then overwritten by the closing bracket, so {8,8,8} becomes "[8,8,8]".
     */
    public static String bitsToString(int[] bits) {
        ByteStringBuilder sb = new ByteStringBuilder("[");
        for (int bit : bits) {
            sb.append(NumberHelper.toString(bit, "G"));
            sb.append(',');
        }
        sb.setCharAt(sb.length() - 1, ']');
        return sb.toString();
    }
}
