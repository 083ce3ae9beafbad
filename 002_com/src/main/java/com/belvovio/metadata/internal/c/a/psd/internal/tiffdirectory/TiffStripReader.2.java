package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.imaging.raster.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.raster.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.raster.psd.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.raster.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.collections.Sequence;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.functional.delegates.Func;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.predictors.RowPredictor;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.BitChannelPredictor;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.BitDeltaRowConverter;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.BitStreamPredictor;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.ByteDeltaRowConverter;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.CopyRowConverter;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.HorizontalPredictor16;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.InvertBytePredictor;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.InvertPredictor16;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.RowConverterBase;
import com.belvovio.metadata.internal.imaging.raster.psd.internal.rowconverters.WordDeltaRowConverter;

/**
 * Represents Tiff image strips raw data reader.
 */
public abstract class TiffStripReader extends ColorDataConverterBase {

    /**
     * Kept for getSource only; no other member of this class reads it.
     */
    private final LoadOptions2 source;

    /**
     * The raw data buffer.
     */
    private DitheringFilter rawData;

    /**
     * Initializes a new instance of the TiffStripReader class.
     *
     * @param dataOptions The image data options.
     * @param width       The image strip width.
     * @param height      The image strip height.
     * @param source      The source image data.
     */
    protected TiffStripReader(TiffOptions dataOptions, int width, int height, LoadOptions2 source) {
        // The base constructor runs before the offset checks, so getOffsets and getByteCounts are
        // read from state it has already set up.
        super(dataOptions, width, height);

        // Each strip or tile is located by pairing offsets[i] with byteCounts[i], so both arrays
        // must exist before anything is read.
        if (this.getOffsets() == null || this.getByteCounts() == null) {
            throw new ImageFormatException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        // Unequal lengths would leave some strip or tile without an offset or without a byte
        // count.
        if (this.getOffsets().length != this.getByteCounts().length) {
            throw new ImageFormatException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
        this.source = source;
    }

    /**
     * Gets the source image data.
     */
    public final LoadOptions2 getSource() {
        return source;
    }

    /**
     * Gets the raw data buffer.
     */
    public final DitheringFilter getRawData() {
        return rawData;
    }

    /**
     * Sets the raw data buffer.
     */
    public final void setRawData(DitheringFilter value) {
        rawData = value;
    }

    /**
     * Reads the strips.
     *
     * @param reader     the reader.
     * @param stripRect  the strip rectangle.
     * @param copyEngine the pixel copy engine.
     */
    public abstract void readStrips(DataReader reader, Rectangle2 stripRect, ChangeListener copyEngine);

    /**
     * Reads the strips with the specified raw data buffer and clip mode.
     *
     * @param reader           the reader.
     * @param rect             the rectangle.
     * @param filteredRawData  the filtered raw data buffer.
     * @param clipMode         the clip mode
     */
    public abstract void readStripsWithOptions(DataReader reader, Rectangle2 rect, DitheringFilter filteredRawData, ClipMode clipMode);

    /**
     * Sets the offset.
     *
     * @param offset The offset.
     */
    public void setOffset(long offset) {
    }

    /**
     * Creates raw data converter to process image pixels for the specified options
     * and the specified strip or tile.
     *
     * @param filteredRawData  source filtered raw data buffer.
     * @param t the tags.
     * @param tileRect  The strip or tile rectangle.
     * @return  The predictor.
     */

    public final RowPredictor createConverter(DitheringFilter filteredRawData, TiffTagSet t, Rectangle2 tileRect) {
        // Stays null for any photometric value not listed below, and for Separated data with ink
        // names, so such input ends in the exception after the switch.
        RowPredictor predictor = null;
        // With no filtered buffer, every photometric value takes the plain copy path.
        if (filteredRawData == null) {
            predictor = createDefaultConverter(t, tileRect);
        } else {
            switch (t.photometric) {
                case 0 /* PHOTOMETRIC_MINISWHITE */:
                case 1 /* PHOTOMETRIC_MINISBLACK */:
                case 3 /* PHOTOMETRIC_PALETTE */:
                    // Returns null when planarConfig is not 1 and there is more than one sample;
                    // the check below then throws.
                    predictor = this.createSingleSampleConverter(t, tileRect);
                    if (predictor != null) {
                        // MinIsWhite data is inverted.
                        if (t.photometric == 0 /* PHOTOMETRIC_MINISWHITE */) {
                            // The MinIsWhite post-processor throws unless every sample has the
                            // same depth, so MinIsWhite data that passed the first step can still
                            // fail here.
                            predictor.setPostProcessor(createMinIsWhiteConverter(t, tileRect));
                        }
                        // The sample count is read as an unsigned 16-bit value, e.g. 0xFFFF stays
                        // 65535 instead of -1.
                        predictor.setChannelCount(this.getImageInfo().getOptions().getSamplesPerPixel() & 0xffff);
                    }
                    break;

                case 2 /* PHOTOMETRIC_RGB */:
                    predictor = this.createPackedRgbConverter(t, tileRect);
                    break;

                case 5 /* PHOTOMETRIC_SEPARATED */:
                    // Separated data with ink names gets no converter and is rejected below.
                    if (t.inkNames == null) {
                        predictor = this.createSeparatedConverter(t, tileRect);
                        if (predictor != null) {
                            // Separated data always gets the inverting post-processor, the same
                            // one MinIsWhite uses.
                            predictor.setPostProcessor(createMinIsWhiteConverter(t, tileRect));
                        }
                    }
                    break;

                case 6 /* PHOTOMETRIC_YCBCR */:
                    predictor = this.createYCbCrConverter(t, tileRect);
                    break;

                case 8 /* PHOTOMETRIC_CIELAB */:
                    predictor = this.createLabConverter(t, tileRect);
                    break;
            }
        }

        if (predictor == null) {
            throw new ImageFormatException("The specified Tiff file format options are not supported. Cannot create raw data converter.");
        }

        // A channel count of 0 becomes 1, so downstream code never sees zero channels.
        predictor.setChannelCount(predictor.getChannelCount() == 0 ? 1 : predictor.getChannelCount());
        return predictor;
    }

    /**
     * Creates the raw data default converter.
     *
     * @param t The tags.
     * @param tileRect The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createDefaultConverter(TiffTagSet t, Rectangle2 tileRect) {
        int bpp = t.bitsPerPixel;
        // Tiled images size the converter by one tile; stripped images use the full image width
        // and height.
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();

        return new CopyRowConverter(bpp, width, height, tileRect);
    }

    /**
     * Creates the raw data converter for the single sample formats: 1-bit gray, 2-bit gray, 4-bit gray, 8-bit gray, 16-bit gray.
     *
     * @param t The tags.
     * @param tileRect The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createSingleSampleConverter(TiffTagSet t, Rectangle2 tileRect) {
        int bpp = t.bitsPerPixel;
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();
        RowPredictor predictor = null;

        // planarConfig 1 takes the plain copy path; any other value picks a converter by bit depth
        // below.
        if (t.planarConfig == 1) {
            predictor = this.createDefaultConverter(t, tileRect);
        } else {
            // With more than one sample and planarConfig not 1, nothing is created and null is
            // returned.
            if (t.bitsPerSample.length == 1) {
                switch (bpp) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                        // 1, 2, 4 and 8 bit single samples share the bit-level delta converter.
                        predictor = new BitDeltaRowConverter(bpp, width, height, tileRect);
                        break;

                    case 16:
                        // 16-bit samples need the byte order to assemble each 16-bit value.
                        predictor = new HorizontalPredictor16(bpp, width, height, tileRect, t.byteOrder);
                        break;

                    default:
                        predictor = this.createDefaultConverter(t, tileRect);
                        break;
                }
            }
        }

        return predictor;
    }

    /**
     * Creates the raw data stream converter for the MinIsWhite photometric interpretations formats.
     *
     * @param t The tags.
     * @param tileRect The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createMinIsWhiteConverter(TiffTagSet t, Rectangle2 tileRect) {
        // Every sample must have the same depth, which makes the check on bitsPerSample[0] in the
        // switch below enough.
        final int[] bitsPerSample = t.bitsPerSample;
        // Held in a one-element array so the anonymous Func below can read it.
        final int[] bitsPerPixel = {t.bitsPerPixel};
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();
        RowConverterBase predictor = null;

        // All samples must have the same bit depth.
        if (bitsPerSample.length >= 1 && new Sequence<Integer>(Integer.class, SystemArray.toGenericList(SystemArray.wrap(bitsPerSample))).allMatch(new Func<Integer, Boolean>() {
            @Override
            public Boolean invoke(Integer bits) {
                return (bits.intValue() & 0xffff) == bitsPerPixel[0] / bitsPerSample.length;
            }
        })) {
            switch (bitsPerSample[0]) {
                case 8:
                    predictor = new InvertBytePredictor(bitsPerPixel[0], width, height, tileRect);
                    break;

                case 16:
                    predictor = new InvertPredictor16(bitsPerPixel[0], width, height, tileRect, t.byteOrder);
                    break;

                default:
                    // Depths other than 8 and 16, such as 1, 2 or 4 bits, are inverted bit by bit.
                    predictor = new BitStreamPredictor(bitsPerSample, width, height, tileRect);
                    break;
            }
        } else {
            throw new ImageFormatException("The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
        }

        return predictor;
    }

    /**
     * Creates the raw data converter for the RGB format.
     *
     * @param t The tags.
     * @param tileRect The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createPackedRgbConverter(TiffTagSet t, Rectangle2 tileRect) {
        RowConverterBase predictor = null;
        int[] bitsPerSample = t.bitsPerSample;
        int bpp = t.bitsPerPixel;
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();

        // Returns early with the plain copy converter; the delta converters below apply only when
        // planarConfig is not 1.
        if (t.planarConfig == 1) {
            return this.createDefaultConverter(t, tileRect);
        } else {
            // Four or more samples are tested first, so a fourth channel decides which converter
            // is used. Fewer than three samples leave the result null, which the caller turns into
            // an exception.
            if (bitsPerSample.length >= 4) {
                // Needs 8 bits in each of the first four samples and a whole number of bytes per
                // pixel of at least 32, e.g. {8, 8, 8, 8} with 32 bits.
                if (bpp >= 32 && bpp % 8 == 0 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8 && (bitsPerSample[3] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                } else if (bpp == 64 && (bitsPerSample[0] & 0xffff) == 16 && (bitsPerSample[1] & 0xffff) == 16 && (bitsPerSample[2] & 0xffff) == 16 && (bitsPerSample[3] & 0xffff) == 16) {
                    predictor = new WordDeltaRowConverter(bpp, width, height, tileRect, t.byteOrder);
                } else {
                    // Mixed or odd depths such as {5, 6, 5, 0} are handled channel by channel,
                    // each scaled by its own factor.
                    predictor = new BitChannelPredictor(bitsPerSample, ColorDataConverterBase.computeScaleFactors(bitsPerSample), width, height, tileRect);
                }
            } else if (bitsPerSample.length >= 3) {
                if (bpp >= 24 && bpp % 8 == 0 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                } else if (bpp == 48 && (bitsPerSample[0] & 0xffff) == 16 && (bitsPerSample[1] & 0xffff) == 16 && (bitsPerSample[2] & 0xffff) == 16) {
                    predictor = new WordDeltaRowConverter(bpp, width, height, tileRect, t.byteOrder);
                } else {
                    predictor = new BitChannelPredictor(bitsPerSample, ColorDataConverterBase.computeScaleFactors(bitsPerSample), width, height, tileRect);
                }
            }
        }

        return predictor;
    }

    /**
     * Creates the raw data stream reader for the Separated format.
     *
     * @param t The tags.
     * @param tileRect The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createSeparatedConverter(TiffTagSet t, Rectangle2 tileRect) {
        RowConverterBase predictor = null;
        int[] bitsPerSample = t.bitsPerSample;
        int bpp = t.bitsPerPixel;
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();

        if (t.planarConfig == 1) {
            return this.createDefaultConverter(t, tileRect);
        } else {
            // With alphaStorage 1, only all 8-bit data is supported; any other depth leaves the
            // result null.
            if (t.alphaStorage == 1 && bitsPerSample.length >= 4) {
                if (t.bitsPerPixel >= 32 && t.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8 && (bitsPerSample[3] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                }
            } else if (t.alphaStorage == 0 && bitsPerSample.length >= 4) {
                if (t.bitsPerPixel >= 32 && t.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8 && (bitsPerSample[3] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                } else {
                    predictor = new BitChannelPredictor(bitsPerSample, ColorDataConverterBase.computeScaleFactors(bitsPerSample), width, height, tileRect);
                }
            } else if (t.alphaStorage == 2 && bitsPerSample.length > 4) {
                if ((bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8 && (bitsPerSample[3] & 0xffff) == 8 && (bitsPerSample[4] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                }
            }
        }

        return predictor;
    }

    /**
     * Creates the raw data stream reader for the Lab format.
     *
     * @param t The tags.
     * @param tileRect The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createLabConverter(TiffTagSet t, Rectangle2 tileRect) {
        RowConverterBase predictor = null;
        int[] bitsPerSample = t.bitsPerSample;
        int bpp = t.bitsPerPixel;
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();

        if (t.planarConfig == 1) {
            return this.createDefaultConverter(t, tileRect);
        } else {
            // Only three or more samples with alphaStorage 0 are supported; anything else returns
            // null.
            if (bitsPerSample.length >= 3 && t.alphaStorage == 0) {
                if (t.bitsPerPixel >= 24 && t.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                } else {
                    predictor = new BitChannelPredictor(bitsPerSample, ColorDataConverterBase.computeScaleFactors(bitsPerSample), width, height, tileRect);
                }
            }
        }

        return predictor;
    }

    /**
     * Creates the raw data stream reader for the YCbCr format.
     *
     * @param t The tags.
     * @param tileRect   The tile rectangle.
     * @return The predictor.
     */
    private RowPredictor createYCbCrConverter(TiffTagSet t, Rectangle2 tileRect) {
        RowConverterBase predictor = null;
        int[] bitsPerSample = t.bitsPerSample;
        int bpp = t.bitsPerPixel;
        int width = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int height = this.isTiled() ? this.getTileHeight() : this.getHeight();

        if (t.planarConfig == 1) {
            return this.createDefaultConverter(t, tileRect);
        } else {
            // Same rules as Lab: three or more samples with alphaStorage 0, otherwise null.
            if (bitsPerSample.length >= 3 && t.alphaStorage == 0) {
                if (t.bitsPerPixel >= 24 && t.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8) {
                    predictor = new ByteDeltaRowConverter(bpp, width, height, tileRect);
                } else {
                    predictor = new BitChannelPredictor(bitsPerSample, ColorDataConverterBase.computeScaleFactors(bitsPerSample), width, height, tileRect);
                }
            }
        }

        return predictor;
    }
}
