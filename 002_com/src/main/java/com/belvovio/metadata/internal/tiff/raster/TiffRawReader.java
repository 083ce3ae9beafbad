/*
 * Base for TIFF readers that decode raw strip or tile bytes. The constructor rejects images whose
 * offset or byte-count arrays are missing or differ in length, then keeps the load options as the
 * raw data source. createConverter chooses a ScanlineConverter from the palette, the photometric
 * value, the predictor, the bits per sample and the alpha storage. It throws ImageFormatException3
 * when no case yields one, and subclasses supply the actual scanline reads.
 */
package com.belvovio.metadata.internal.tiff.raster;

import com.belvovio.metadata.internal.core.api.imaging.ByteSink;
import com.belvovio.metadata.internal.core.api.imaging.DataInfo;
import com.belvovio.metadata.internal.core.api.imaging.IntPixelSink;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ScanlineConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.delegates.func.Predicate;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.core.api.imaging.internal.sequences.TypedSequence;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.ByteSumScanlineWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.CopyScanlineWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.Inverted16BitDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.InvertedByteDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.PackedBitScanlineWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.PackedChannelDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.PackedIndexDecoder;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.PairSumScanlineWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.ScanlineWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.predictors.WordSumScanlineWriter;

public abstract class TiffRawReader extends TiffRasterConverter {
    private final LoadOptions2 rawDataSource;
    private DataInfo palette;


    /**
     * Offsets and byte counts are checked through the inherited getters, so they must be available
     * once super has run. A null array or a length mismatch aborts construction.
     */
    protected TiffRawReader(ImageOptions imageOptions, int width, int height, LoadOptions2 rawDataSource) {
        super(imageOptions, width, height);

        if (getOffsets() == null || getByteCounts() == null) {
            throw new ImageFormatException3("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }

        if (getOffsets().length != getByteCounts().length) {
            throw new ImageFormatException3("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }

        this.rawDataSource = rawDataSource;
    }

    public final LoadOptions2 getRawDataSource() {
        return rawDataSource;
    }

    public final DataInfo getPalette() {
        return this.palette;
    }

    public final void setPalette(DataInfo value) {
        this.palette = value;
    }

    public abstract void readScanlines(TiffReader data, Rectangle2 region, IntPixelSink destination);

    public abstract void readScanlinesWithPalette(TiffReader data, Rectangle2 region, DataInfo palette, ByteSink destination);

    /**
     * Does nothing in this class; subclasses may override it.
     */
    public void seekTo(long position) {
    }

    /**
     * Without a palette, every image gets the plain copy converter, whatever its photometric
     * value. With a palette, the photometric value picks a factory. Values not listed (such as 4
     * or 7), case 5 with ink names set, and any factory that returns null all end in the exception
     * below.
     */
    public final ScanlineConverter createConverter(DataInfo palette, DecodeParams parameters, Rectangle2 region) {
        ScanlineConverter writer = null;

        if (palette == null) {
            writer = createDefaultConverter(parameters, region);
        } else {
            // palette specified
            switch (parameters.photometric) {
                case 0:
                case 1:
                case 3:
                    writer = createGrayscaleConverter(parameters, region);
                    // For photometric 0 the grayscale converter wraps an inverted MinIsWhite
                    // converter; for 1 and 3 it is used alone. Samples per pixel comes from the
                    // image options, keeping only the low 16 bits.
                    if (writer != null) {
                        if (parameters.photometric == 0) {
                            writer.setInnerConverter(createMinIsWhiteConverter(parameters, region));
                        }

                        writer.setSamplesPerPixel(getTiffImage().getOptions().getSamplesPerPixel() & 65535);
                    }
                    break;
                case 2:
                    writer = createRgbConverter2(parameters, region);
                    break;
                case 5:
                    if (parameters.inkNames == null) {
                        writer = createSeparatedConverter(parameters, region);
                        if (writer != null) {
                            writer.setInnerConverter(createMinIsWhiteConverter(parameters, region));
                        }
                    }
                    break;
                case 6:
                    writer = createYCbCrConverter(parameters, region);
                    break;
                case 8:
                    writer = createCieLabConverter(parameters, region);
                    break;
            }
        }

        if (writer == null) {
            throw new ImageFormatException3("The specified Tiff file format options are not supported. Cannot create raw data converter.");
        }

        // A samples-per-pixel value of 0 is turned into 1, so callers never see 0; any other value
        // is kept.
        writer.setSamplesPerPixel((writer.getSamplesPerPixel() == 0) ? 1 : writer.getSamplesPerPixel());
        return writer;
    }

    /**
     * Uses the tile size when the image is tiled and the full image size otherwise; every factory
     * below makes the same choice.
     */
    private ScanlineConverter createDefaultConverter(DecodeParams parameters, Rectangle2 region) {
        int bpp = parameters.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();
        return new CopyScanlineWriter(bpp, width, height, region);
    }

    /**
     * Predictor 1 falls back to the copy converter. Otherwise, with exactly one sample, 1, 2, 4
     * and 8 bits use the packed-bit writer, 16 bits the word-sum writer with the image byte order,
     * and any other depth the copy converter. Any other number of samples gives null, which makes
     * createConverter throw.
     */
    private ScanlineConverter createGrayscaleConverter(DecodeParams parameters, Rectangle2 region) {
        int bpp = parameters.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();
        if (parameters.predictor == 1) {
            return createDefaultConverter(parameters, region);
        }

        // grayscale data types
        if (parameters.bitsPerSample.length == 1) {
            switch (bpp) {
                case 1:
                case 2:
                case 4:
                case 8:
                    return new PackedBitScanlineWriter(bpp, width, height, region);
                case 16:
                    return new WordSumScanlineWriter(bpp, width, height, region, parameters.byteOrder);
                default:
                    return createDefaultConverter(parameters, region);
            }
        }
        return null;
    }

    /**
     * Builds the converter for inverted data. The bits-per-sample entries must be non-empty, and
     * each, taken as its low 16 bits, must equal bitsPerPixel divided by the sample count (integer
     * division). For example, {8,8,8} with 24 bits gives 8 per sample and the byte decoder, and
     * {16} with 16 bits gives the 16-bit decoder. {4,4} with 8 bits gives the packed index
     * decoder, while {8,16} with 24 bits (12 per sample) throws.
     */
    private ScanlineConverter createMinIsWhiteConverter(DecodeParams parameters, Rectangle2 region) {
        int[] bps = parameters.bitsPerSample;
        // Held in a one-element array so the anonymous predicate can read it.
        final int[] bpp = new int[]{parameters.bitsPerPixel};
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();

        // color conversion
        boolean allEqual = bps.length >= 1 &&
                new TypedSequence<>(Integer.class, SystemArray.asIterable(SystemArray.toObjectArray(bps))).all(new Predicate<Integer, Boolean>() {
                    @Override
                    public Boolean invoke(Integer b) {
                        return ((b & 0xFFFF) == bpp[0] / bps.length);
                    }
                });

        if (allEqual) {
            switch (bps[0]) {
                case 8:
                    return new InvertedByteDecoder(bpp[0], width, height, region);
                case 16:
                    return new Inverted16BitDecoder(bpp[0], width, height, region, parameters.byteOrder);
                default:
                    return new PackedIndexDecoder(bps, width, height, region);
            }
        }

        throw new ImageFormatException3("The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
    }

    /**
     * Predictor 1 gives the copy converter. With four or more samples, four 8-bit samples at a
     * whole-byte depth of at least 32 select the byte-sum writer, and exactly 64 bits with four
     * 16-bit samples select the pair-sum writer. Anything else gets the packed-channel decoder
     * with computed scale factors. Three samples follow the same pattern with 24 and 48 bits:
     * {8,8,8} at 24 bits gives the byte-sum writer, {5,6,5} at 16 bits the packed-channel decoder.
     * Fewer than three samples return null.
     */
    private ScanlineConverter createRgbConverter2(DecodeParams parameters, Rectangle2 region) {
        if (parameters.predictor == 1) {
            return createDefaultConverter(parameters, region);
        }

        ScanlineWriter writer = null;
        int[] bps = parameters.bitsPerSample;
        int bpp = parameters.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();

        // 4 samples (RGBA)
        if (bps.length >= 4) {
            // The & operators evaluate every test, which stays in range because the length check
            // above guarantees indices 0 to 3 exist.
            if (bpp >= 32 & bpp % 8 == 0 & (bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8 & (bps[3] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            } else if (bpp == 64 & (bps[0] & 0xFFFF) == 16 & (bps[1] & 0xFFFF) == 16 & (bps[2] & 0xFFFF) == 16 & (bps[3] & 0xFFFF) == 16) {
                writer = new PairSumScanlineWriter(bpp, width, height, region, parameters.byteOrder);
            } else {
                writer = new PackedChannelDecoder(bps, computeScaleFactors(bps), width, height, region);
            }
        }
        // 3 samples (RGB)
        else if (bps.length >= 3) {
            if (bpp >= 24 & bpp % 8 == 0 & (bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            } else if (bpp == 48 & (bps[0] & 0xFFFF) == 16 & (bps[1] & 0xFFFF) == 16 & (bps[2] & 0xFFFF) == 16) {
                writer = new PairSumScanlineWriter(bpp, width, height, region, parameters.byteOrder);
            } else {
                writer = new PackedChannelDecoder(bps, computeScaleFactors(bps), width, height, region);
            }
        }

        return writer;
    }

    /**
     * Predictor 1 gives the copy converter. Alpha storage 1 or 0 needs at least four samples. Both
     * take the byte-sum writer for four 8-bit samples at a whole-byte depth of at least 32, and
     * only 0 falls back to the packed-channel decoder. Alpha storage 2 needs at least five
     * samples, the first five all 8-bit. Every other combination returns null.
     */
    private ScanlineConverter createSeparatedConverter(DecodeParams parameters, Rectangle2 region) {
        if (parameters.predictor == 1) {
            return createDefaultConverter(parameters, region);
        }

        ScanlineWriter writer = null;
        int[] bps = parameters.bitsPerSample;
        int bpp = parameters.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();

        if (parameters.alphaStorage == 1 && bps.length >= 4) {
            if (parameters.bitsPerPixel >= 32 & parameters.bitsPerPixel % 8 == 0 & (bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8 & (bps[3] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            }
        } else if (parameters.alphaStorage == 0 && bps.length >= 4) {
            if (parameters.bitsPerPixel >= 32 & parameters.bitsPerPixel % 8 == 0 & (bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8 & (bps[3] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            } else {
                writer = new PackedChannelDecoder(bps, computeScaleFactors(bps), width, height, region);
            }
        } else if (parameters.alphaStorage == 2 && bps.length > 4) {
            if ((bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8 & (bps[3] & 0xFFFF) == 8 & (bps[4] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            }
        }

        return writer;
    }

    /**
     * After the predictor 1 shortcut, accepts only alpha storage 0 with at least three samples.
     * Three 8-bit samples at a whole-byte depth of at least 24 use the byte-sum writer, other
     * depths the packed-channel decoder, and anything else returns null.
     */
    private ScanlineConverter createCieLabConverter(DecodeParams parameters, Rectangle2 region) {
        if (parameters.predictor == 1) {
            return createDefaultConverter(parameters, region);
        }

        ScanlineWriter writer = null;
        int[] bps = parameters.bitsPerSample;
        int bpp = parameters.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();

        // 3 samples
        if (bps.length >= 3 && parameters.alphaStorage == 0) {
            if (parameters.bitsPerPixel >= 24 & parameters.bitsPerPixel % 8 == 0 & (bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            } else {
                writer = new PackedChannelDecoder(bps, computeScaleFactors(bps), width, height, region);
            }
        }

        return writer;
    }

    /**
     * Same selection as the CIELab factory: alpha storage 0 and at least three samples are
     * required. 8-bit samples at a whole-byte depth of 24 or more get byte-sum, other depths
     * packed-channel, and every other case null.
     */
    private ScanlineConverter createYCbCrConverter(DecodeParams parameters, Rectangle2 region) {
        if (parameters.predictor == 1) {
            return createDefaultConverter(parameters, region);
        }

        ScanlineWriter writer = null;
        int[] bps = parameters.bitsPerSample;
        int bpp = parameters.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileHeight() : getHeight();

        // 3 samples
        if (bps.length >= 3 && parameters.alphaStorage == 0) {
            if (parameters.bitsPerPixel >= 24 & parameters.bitsPerPixel % 8 == 0 & (bps[0] & 0xFFFF) == 8 & (bps[1] & 0xFFFF) == 8 & (bps[2] & 0xFFFF) == 8) {
                writer = new ByteSumScanlineWriter(bpp, width, height, region);
            } else {
                writer = new PackedChannelDecoder(bps, computeScaleFactors(bps), width, height, region);
            }
        }

        return writer;
    }
}
