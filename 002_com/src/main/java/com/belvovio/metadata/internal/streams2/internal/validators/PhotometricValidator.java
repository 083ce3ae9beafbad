/*
 * Checks whether TIFF export options form a supported combination of planar layout, photometric
 * interpretation, samples and compression. The constructor rejects null options and copies the
 * relevant values into protected fields, which subclasses such as the Baseline validator read
 * directly. isValid runs three stages in order: the strip layout check for separate planes, a
 * switch on photometric that tests sample counts, the palette color map and YCbCr subsampling, and
 * a switch on compression. Each failed rule either returns false or throws, chosen by the caller's
 * flag.
 */
package com.belvovio.metadata.internal.streams2.internal.validators;

import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.helpers.UInt32Utils;
import com.belvovio.metadata.internal.streams2.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class PhotometricValidator implements compositingMode {
    /**
     * These values are read once in the constructor. isValid mixes them with fresh calls on
     * options for bits per pixel, width, height, rows per strip, predictor, subsampling and tile
     * sizes.
     */
    protected int[] bitsPerSample;
    protected int photometric;
    protected int alphaStorage;
    protected int compression;
    protected boolean extraSamplesPresent;
    protected int[] colorMap;
    protected ImageOptions options;

    /**
     * Null options are rejected with ArgumentNullException before any field is set.
     */
    public PhotometricValidator(ImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        } else {
            this.bitsPerSample = options.getBitsPerSample();
            this.photometric = options.getPhotometric();
            this.alphaStorage = options.getAlphaStorage();
            this.compression = options.getCompression();
            this.colorMap = options.getColorMap();
            this.extraSamplesPresent = options.isExtraSamplesPresent();
            this.options = options;
        }
    }

    @Override
    public boolean isValid(boolean ignoreException) {
        // Runs first, so a separate-plane image that does not fit one strip or tile throws
        // NotSupportedException2 before any photometric message can appear.
        boolean result = checkStripLayout(options, ignoreException);
        // Samples per pixel is taken as the length of the bits-per-sample array, with one entry
        // per sample.
        int samplesPerPixel = this.bitsPerSample.length;

        switch (this.photometric) {
            case 0:
            case 1:
                // Two 16-bit samples per pixel are accepted as well
                boolean isTwoSamples16Bit = samplesPerPixel == 2 && options.getBitsPerPixel() / 2 == 16;
                // For example, two samples with 32 bits per pixel give 32 / 2 = 16 and pass, while
                // two samples with 16 bits per pixel give 8 and fail.
                if (samplesPerPixel != 1 && !isTwoSamples16Bit) {
                    if (ignoreException) {
                        return false;
                    } else {
                        throw new ImageFormatException3(
                                "The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.",
                                5);
                    }
                }
                break;
            case 2:
                // RGB needs only three or more samples here; their bit sizes are not checked in
                // this class.
                if (samplesPerPixel < 3) {
                    if (ignoreException) {
                        return false;
                    } else {
                        throw new ImageFormatException3(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                    }
                }
                break;
            case 3:
                // Palette needs a single sample plus a color map whose length matches the sample
                // size.
                if (samplesPerPixel != 1) {
                    if (ignoreException) {
                        return false;
                    } else {
                        throw new ImageFormatException3(
                                "The palette TIFF images require samples per pixels to be equal 1.", 5);
                    }
                } else {

                    if (this.colorMap == null) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    "The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.",
                                    1);
                        }
                    }
                    // For example, 4 bits per sample gives 3 * 2^4 = 48 entries and 8 bits gives 3
                    // * 256 = 768. The 16-bit mask keeps the exponent unsigned.
                    int paletteSize = ObjectConverter.doubleToInt(3.0 * MathHelper.pow(2.0, this.bitsPerSample[0] & 0xffffL));
                    if (this.colorMap.length != paletteSize) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    "The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).",
                                    2);
                        }
                    }
                    break;
                }
            // Case 3 never falls into this case, since every path above it returns, throws or
            // breaks.
            case 5:
                // Only rejected when exceptions are suppressed; otherwise the compression check decides
                if (ignoreException) {
                    return false;
                }
                break;
            // YCbCr needs exactly three samples. With compression 6 or 7 it breaks at once and
            // skips every subsampling, size and strip test. Any other compression runs them in
            // order.
            case 6:
                if (samplesPerPixel != 3) {
                    if (ignoreException) {
                        return false;
                    } else {
                        throw new ImageFormatException3(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.",
                                5);
                    }
                } else if (this.compression != 7 && this.compression != 6) {

                    final int[] factors = options.getYCbCrSubsampling();
                    // Each factor must be 1, 2 or 4 after masking, and the vertical factor may not
                    // exceed the horizontal one. So [2, 2] and [4, 1] pass while [1, 2] fails. The
                    // length test comes first, so an array of any other length is rejected before
                    // an index is read, and the message falls back to empty text for missing
                    // entries.
                    if (factors.length != 2 || (factors[0] & 0xffff) != 1 && (factors[0] & 0xffff) != 2 && (factors[0] & 0xffff) != 4 || (factors[1] & 0xffff) != 1 && (factors[1] & 0xffff) != 2 && (factors[1] & 0xffff) != 4 || (factors[1] & 0xffff) > (factors[0] & 0xffff)) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    StringHelper.format(
                                            "Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}",
                                            new Object[]{factors.length > 0 ? factors[0] : "", factors.length > 1 ? factors[1] : ""}));
                        }
                    }

                    // Width and height are masked to unsigned 32-bit values. For example, width
                    // 101 with horizontal factor 2 leaves remainder 1 and fails, while 100 passes.
                    if (((options.getImageWidth() & 4294967295l) % (factors[0] & 0xffff) & 4294967295l) != 0L) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    StringHelper.format(
                                            "Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                            new Object[]{options.getImageWidth(), factors[0]}));
                        }
                    } else if (((options.getImageLength() & 4294967295l) % (factors[1] & 0xffff) & 4294967295l) != 0L) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    StringHelper.format(
                                            "Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.",
                                            new Object[]{options.getImageLength(), factors[1]}));
                        }
                    } else if (options.getPredictor() == 2) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    "The horizontal differencing isn't supported for YCbCr images.");
                        }
                    } else {
                        final long rowPerStrip = options.getRowsPerStrip();
                        // A value with all 32 bits set, 4294967295, skips the multiple test. Any
                        // other value must divide evenly by the vertical factor, so 16 rows with
                        // factor 2 pass and 15 fail.
                        if ((rowPerStrip & 4294967295l) != 4294967295l && ((rowPerStrip & 4294967295l) % (factors[1] & 0xffff) & 4294967295l) != 0L) {
                            if (ignoreException) {
                                return false;
                            } else {
                                throw new ImageFormatException3(
                                        StringHelper.format(
                                                "Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}",
                                                new Object[]{rowPerStrip, factors[1]}));
                            }
                        } else {
                            final int compression = this.compression;
                            // On this YCbCr path, only compression codes 1, 5 and 32946 get past
                            // this switch.
                            switch (compression) {
                                case 1:
                                case 5:
                                case 32946:
                                    break;
                                default:
                                    if (ignoreException) {
                                        return false;
                                    } else {
                                        throw new ImageFormatException3(
                                                StringHelper.format("The compression {0} is not supported fro YCbCr images.",
                                                        new Object[]{compression}));
                                    }
                            }

                            // Tiled output also needs tile sizes that are multiples of the
                            // factors. Width and height come from the first element of tags 322
                            // and 323, cast to int arrays and masked to 16 bits. For example, tile
                            // width 16 with factor 4 passes.
                            if (options.isTiled()) {
                                final int tileWidth = ObjectConverter.castTo(options.getTag(/*TileWidth*/322).getValue(), int[].class)[0];
                                if ((tileWidth & 0xffff) % (factors[0] & 0xffff) != 0) {
                                    if (ignoreException) {
                                        return false;
                                    } else {
                                        throw new ImageFormatException3(
                                                StringHelper.format(
                                                        "Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.",
                                                        new Object[]{tileWidth, factors[0]}));
                                    }
                                } else {
                                    final int tileHeight = ObjectConverter.castTo(options.getTag(/*TileLength*/323).getValue(), int[].class)[0];
                                    if ((tileHeight & 0xffff) % (factors[1] & 0xffff) != 0) {
                                        if (ignoreException) {
                                            return false;
                                        } else {
                                            throw new ImageFormatException3(
                                                    StringHelper.format(
                                                            "Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.",
                                                            new Object[]{tileHeight, factors[1]}));
                                        }
                                    }
                                }
                            }

                            break;
                        }
                    }
                } else {

                    break;
                }
            // Reached only for photometric values other than 0, 1, 2, 3, 5 and 6, because each of
            // those cases ends in a break, return or throw.
            default:
                if (ignoreException) {
                    return false;
                } else {
                    throw new ImageFormatException3(
                            StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{this.photometric}));
                }
        }

        // Compression rules run only while the strip layout result is still true. A false result
        // from it skips them and is returned unchanged.
        if (result) {
            switch (this.compression) {
                // Codes 2, 3, 4 and 32771 require one 1-bit sample under photometric 0 or 1. A
                // passing image falls through into the accepted codes below, which end in a break.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (samplesPerPixel != 1) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    StringHelper.format("For compression {0} expected 1 sample per pixel.",
                                            new Object[]{this.compression}), 3);
                        }
                    } else if (this.photometric == 1 || this.photometric == 0) {
                        if ((this.bitsPerSample[0] & 0xffff) != 1) {
                            if (ignoreException) {
                                return false;
                            } else {
                                throw new ImageFormatException3(
                                        StringHelper.format("For compression {0} expected 1 bit per sample.",
                                                new Object[]{this.compression}), 3);
                            }
                        }
                    } else if (ignoreException) {
                        return false;
                    } else {
                        throw new ImageFormatException3(
                                StringHelper.format(
                                        "For compression {0} the photometric should be MinIsWhite or MinIsBlack only.",
                                        new Object[]{this.compression}), 4);
                    }
                // These codes are accepted with no further compression-specific tests.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // Codes 6 and 7 allow only photometric 1, 2 or 6. They also fail when extra
                // samples are present while alpha storage is 0.
                case 6:
                case 7:
                    if (this.photometric != 1 && this.photometric != 2 && this.photometric != 6) {
                        if (ignoreException) {
                            return false;
                        } else {
                            throw new ImageFormatException3(
                                    StringHelper.format(
                                            "For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.",
                                            new Object[]{this.compression}), 4);
                        }
                    } else if (this.extraSamplesPresent && this.alphaStorage == 0) {
                        if (ignoreException) {
                            return false;
                        }
                        throw new ImageFormatException3(
                                StringHelper.format("The unspecified data is not supported by {0} compression",
                                        new Object[]{this.compression}), 6);
                    }
                    break;
                // Any compression code not listed above is rejected.
                default:
                    if (ignoreException) {
                        return false;
                    } else {
                        throw new ImageFormatException3(
                                StringHelper.format("The compression {0} is not supported at the moment.",
                                        new Object[]{this.compression}));
                    }
            }
        }

        return result;
    }


    /**
     * Appends each value, formatted by UInt32Utils with "G", followed by a comma, then overwrites
     * the last comma with ']'. A three-entry array becomes a bracketed list of three values. An
     * empty array leaves only "[", which is replaced to give "]".
     */
    public static String formatSamples(int[] bitsPerSample) {
        NumberStringBuilder sb = new NumberStringBuilder("[");
        for (int sample : bitsPerSample) {
            sb.append(UInt32Utils.formatWith(sample, "G"));
            sb.appendChar(',');
        }

        sb.setCharAt(sb.length() - 1, ']');
        return sb.toString();
    }

    // Separate planar configuration is only supported when the whole image fits into one strip or tile
    private static boolean checkStripLayout(ImageOptions objectType, boolean ignoreException) {
        // Planar configuration 1 needs no layout test and passes at once.
        if (objectType.getPlanarConfiguration() == 1) {
            return true;
        }
        long imageLength = objectType.getImageLength();
        // Valid when the whole image height fits in one tile (for tiled output) or in one strip,
        // comparing unsigned 32-bit values. For example, 500 rows with RowsPerStrip 512 pass, and
        // with 256 they fail. The strip comparison is also tried for tiled images when the tile
        // test fails.
        final boolean isValid = (objectType.isTiled() && ((imageLength & 4294967295L) <= (objectType.getTileLength() & 4294967295L))) || (imageLength & 4294967295L) <= (objectType.getRowsPerStrip() & 4294967295L);
        // With ignoreException set, a failure is reported only through the false return, which
        // isValid keeps as its result.
        if (!isValid && !ignoreException) {
            throw new NotSupportedException2(StringHelper.concatAll(new String[]{
                    "TIFF image export with TiffOptions: { PlanarConfiguration = Separate, RowsPerStrip or TileLength < ImageLength } is not supported. ",
                    "Use PlanarConfiguration = Contiguous when exporting TIFF image with Strip or Tile settings."}));
        }
        return isValid;
    }
}
