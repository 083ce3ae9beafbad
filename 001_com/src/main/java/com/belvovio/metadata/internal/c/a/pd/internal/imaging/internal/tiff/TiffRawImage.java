/*
 * Base for TIFF images whose pixel data lies in strip or tile byte ranges, plus the factory that
 * picks a ScanlineDecoder for a frame. The constructor rejects frames whose strip offsets or byte
 * counts are missing or differ in length. createConverter branches first on whether
 * RawDataSettings2 is given and then on the photometric interpretation in a TiffDirectory. It
 * delegates to private builders, each of which sizes its decoder to one tile when the image is
 * tiled and to the whole image otherwise. A null result from the chosen path becomes an
 * ImageDecodeException, and the decoder is then seeked by its sample depth.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.ByteInvertPredictor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.ChannelBitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.HorizontalDifference16Predictor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.Invert16Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.PackedBitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.PassThroughConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.Predictor16Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.Predictor8Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.RegionRasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3.SubBytePredictor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.LinqEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

/**
 * Represents TIFF image data stored as raw strips or tiles.
 */
public abstract class TiffRawImage extends TiffColorConverter {

    /**
     * Load options fixed at construction and returned unchanged by getDataStream.
     */
    private final LoadOptions2 dataStream;

    /**
     * Raw data settings; null until setOptions is called.
     */
    private RawDataSettings2 options2;


    protected TiffRawImage(ImageOptions options, int width, int height, LoadOptions2 dataStream) {
        super(options, width, height);

        // Both arrays are checked for null before their lengths are compared, since reading the
        // length of a null array would throw.
        if ((this.getStripOffsets() == null) || (this.getStripByteCounts() == null)) {
            throw new ImageDecodeException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }

        // Each strip or tile needs one offset and one byte count, so four offsets with three
        // counts is rejected.
        if (this.getStripOffsets().length != this.getStripByteCounts().length) {
            throw new ImageDecodeException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }

        this.dataStream = dataStream;
    }

    public final LoadOptions2 getDataStream() {
        return dataStream;
    }

    public final RawDataSettings2 getOptions2() {
        return options2;
    }

    public final void setOptions(RawDataSettings2 options) {
        this.options2 = options;
    }

    public abstract void decodeRaw(ImageSource stream, Rectangle2 bounds, PixelProcessor pixelProcessor);

    public abstract void decodeRawWithOptions(ImageSource stream, Rectangle2 bounds, RawDataSettings2 options, BytePixelProcessor dataProcessor);

    /**
     * No-op by default; subclasses may override it to move to a row.
     */
    public void skipTo(long rowNumber) {
    }

    /**
     * Without settings the result is always a pass-through decoder. With settings, interpretations
     * 0, 1 and 3 use the sixteen-bit builder, 2 the builder named gray, 5 the separate builder, 6
     * the Lab builder and 8 the deflate builder. Any other value leaves the converter null and
     * throws.
     */
    public final ScanlineDecoder createConverter(RawDataSettings2 options, TiffDirectory directory, Rectangle2 rectangle) {
        ScanlineDecoder converter = null;
        if (options == null) {
            converter = createFourChannelConverter(directory, rectangle);
        } else {
            switch (directory.photometricInterpretation) {
                case 0:
                case 1:
                case 3:
                    // This path seeks twice: first by rows per strip here, then by sample depth at
                    // the end.
                    converter = createSixteenBitConverter(directory, rectangle);

                    // The sixteen-bit builder returns null when there is more than one sample and
                    // the planar configuration is not 1, so this guard avoids a
                    // NullPointerException before the final check throws.
                    if (converter != null) {
                        // For interpretation 0 only, state is copied from the inverting converter,
                        // whose construction throws if the sample widths do not match.
                        if (directory.photometricInterpretation == 0) {
                            converter.copyFrom(createEightBitAlphaConverter(directory, rectangle));
                        }
                        // Only the low 16 bits of rows per strip are used, so 0x10008 seeks to 8.
                        converter.seek((getColorInfoTyped().getOptions().getRowsPerStrip() & 0xFFFF));
                    }

                    break;
                case 2:
                    converter = createGrayConverter(directory, rectangle);
                    break;
                case 5:
                    // When text is set, no converter is built and the method throws below.
                    if (directory.text == null) {
                        converter = this.createSeparateConverter(directory, rectangle);
                        if (converter != null) {
                            converter.copyFrom(this.createEightBitAlphaConverter(directory, rectangle));
                        }
                    }
                    break;
                case 6:
                    converter = createLabConverter(directory, rectangle);
                    break;
                case 8:
                    converter = createDeflateConverter(directory, rectangle);
                    break;
            }
        }

        // Values with no case, such as 4 or 7, also reach this point with a null converter.
        if (converter == null) {
            throw new ImageDecodeException("The specified Tiff file format options are not supported. Cannot create raw data converter.");
        }

        // A sample depth of 0 is replaced by 1, so seek never receives zero: depth 0 seeks 1 and
        // depth 16 seeks 16.
        converter.seek(converter.getSampleDepth() == 0 ? 1 : converter.getSampleDepth());

        return converter;
    }


    /**
     * Passes bitsPerPixel through unchanged and is also the fallback used by every builder when
     * the planar configuration is 1.
     */
    private ScanlineDecoder createFourChannelConverter(TiffDirectory directory, Rectangle2 rectangle) {
        final int bitsPerPixel = directory.bitsPerPixel;
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        return new PassThroughConverter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
    }


    /**
     * Only single-sample layouts get a specific decoder: 1, 2, 4 or 8 bits use SubBytePredictor,
     * 16 bits use the horizontal-difference predictor, and any other depth passes through.
     * Multi-sample layouts get null.
     */
    private ScanlineDecoder createSixteenBitConverter(TiffDirectory directory, Rectangle2 rectangle) {
        final int bitsPerPixel = directory.bitsPerPixel;
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        if (directory.planarConfiguration == 1) {
            return createFourChannelConverter(directory, rectangle);
        }

        ScanlineDecoder converter = null;
        if (directory.bitsPerSample.length == 1) {
            switch (bitsPerPixel) {
                case 1:
                case 2:
                case 4:
                case 8:
                    converter = new SubBytePredictor(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
                    break;
                case 16:
                    converter = new HorizontalDifference16Predictor(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle, directory.predictor);
                    break;
                default:
                    converter = createFourChannelConverter(directory, rectangle);
                    break;
            }
        }
        return converter;
    }


    /**
     * Every sample width must equal bitsPerPixel divided by the sample count, using integer
     * division. For example, 24 bits with [8,8,8] passes, but [8,16] fails because 24/2 is 12. The
     * decoder is then chosen by the first width: 8 inverts bytes, 16 inverts 16-bit samples with
     * the predictor, and any other width unpacks bits using all widths.
     */
    private ScanlineDecoder createEightBitAlphaConverter(TiffDirectory directory, final Rectangle2 rectangle) {
        final int[] bitsPerSampleRef = directory.bitsPerSample;
        final int[] bitsPerPixelRef = new int[]{directory.bitsPerPixel};
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        // The length test comes first and short-circuits, so the division inside the predicate
        // never divides by zero.
        if (bitsPerSampleRef.length < 1 || !(new LinqEnumerable<>(
                Integer.class, SystemArray.asListView(SystemArray.wrap(bitsPerSampleRef))
        ).all(new Functions.Func1Result<Integer, Boolean>() {
            @Override
            public Boolean invoke(Integer ch) {
                // Each width is masked to its low 16 bits before the comparison.
                return (ch & 0xFFFF) == bitsPerPixelRef[0] / bitsPerSampleRef.length;
            }
        }))) {
            throw new ImageDecodeException("The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
        }

        RegionRasterConverter converter;

        switch (bitsPerSampleRef[0]) {
            case 8:
                converter = new ByteInvertPredictor(bitsPerPixelRef[0], pixelsWidth, pixelsHeight, rectangle);
                break;
            case 16:
                converter = new Invert16Converter(bitsPerPixelRef[0], pixelsWidth, pixelsHeight, rectangle, directory.predictor);
                break;
            default:
                converter = new PackedBitUnpacker(bitsPerSampleRef, pixelsWidth, pixelsHeight, rectangle);
                break;
        }

        return converter;
    }


    /**
     * With planar configuration 1 this passes through. With four or more samples, whose first four
     * are 8-bit and a bitsPerPixel of at least 32 that is a multiple of 8, it uses the 8-bit
     * decoder; exactly 64 bits with the first four at 16 uses the 16-bit decoder; anything else
     * unpacks channels with computed scale factors. Three samples follow the same rule with 24 and
     * 48. Fewer than three samples yields null.
     */
    private ScanlineDecoder createGrayConverter(TiffDirectory directory, Rectangle2 rectangle) {
        if (directory.planarConfiguration == 1)
            return createFourChannelConverter(directory, rectangle);

        RegionRasterConverter converter = null;

        final int[] bitsPerSample = directory.bitsPerSample;
        final int bitsPerPixel = directory.bitsPerPixel;
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        // The four-sample test must come first, or a four-sample layout would be matched by the
        // three-sample branch.
        if (bitsPerSample.length >= 4) {
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 &&
                    (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            } else if (bitsPerPixel == 64 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
                    (bitsPerSample[2] & 0xFFFF) == 16 && (bitsPerSample[3] & 0xFFFF) == 16) {
                converter = new Predictor16Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle, directory.predictor);
            } else {
                // For example, [5,6,5,4] at 20 bits fails both tests and falls to per-channel bit
                // unpacking.
                converter = new ChannelBitUnpacker(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), pixelsWidth, pixelsHeight, rectangle);
            }

        } else if (bitsPerSample.length >= 3) {
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 &&
                    (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            } else if (bitsPerPixel == 48 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
                    (bitsPerSample[2] & 0xFFFF) == 16) {
                converter = new Predictor16Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle, directory.predictor);
            } else {
                converter = new ChannelBitUnpacker(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), pixelsWidth, pixelsHeight, rectangle);
            }
        }

        return converter;
    }


    /**
     * The result depends on the compression value and needs at least four samples. With 1, the
     * 8-bit decoder is used only when the first four samples are 8-bit; with 0, such layouts use
     * the 8-bit decoder and all others are unpacked per channel; any other value returns null.
     */
    private ScanlineDecoder createSeparateConverter(TiffDirectory directory, Rectangle2 rectangle) {
        if (directory.planarConfiguration == 1)
            return createFourChannelConverter(directory, rectangle);

        RegionRasterConverter converter = null;

        final int[] bitsPerSample = directory.bitsPerSample;
        final int bitsPerPixel = directory.bitsPerPixel;
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        if (directory.compression == 1 && bitsPerSample.length >= 4) {
            if (directory.bitsPerPixel >= 32 && directory.bitsPerPixel % 8 == 0 &&
                    (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            }
        } else if (directory.compression == 0 && bitsPerSample.length >= 4) {
            if (directory.bitsPerPixel >= 32 && directory.bitsPerPixel % 8 == 0 &&
                    (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            } else {
                converter = new ChannelBitUnpacker(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), pixelsWidth, pixelsHeight, rectangle);
            }
        } else if (directory.compression == 2 && bitsPerSample.length > 4) {
            if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8 && (bitsPerSample[4] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            }
        }

        return converter;
    }


    /**
     * Planar configuration 1 passes through. Otherwise a decoder is built only when compression is
     * 0 and there are at least three samples: the 8-bit decoder when the first three are 8-bit and
     * bitsPerPixel is a multiple of 8 that is at least 24, and per-channel unpacking in all other
     * cases.
     */
    private ScanlineDecoder createDeflateConverter(TiffDirectory directory, Rectangle2 rectangle) {
        if (directory.planarConfiguration == 1) {
            return createFourChannelConverter(directory, rectangle);
        }

        RegionRasterConverter converter = null;

        final int[] bitsPerSample = directory.bitsPerSample;
        final int bitsPerPixel = directory.bitsPerPixel;
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        if (bitsPerSample.length >= 3 && directory.compression == 0) {
            if (directory.bitsPerPixel >= 24 && directory.bitsPerPixel % 8 == 0 &&
                    (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            } else {
                converter = new ChannelBitUnpacker(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), pixelsWidth, pixelsHeight, rectangle);
            }
        }

        return converter;
    }


    /**
     * Uses the same selection rules as the deflate builder: pass-through for planar configuration
     * 1, and otherwise a decoder only when compression is 0 with three or more samples, so other
     * compression values return null.
     */
    private ScanlineDecoder createLabConverter(TiffDirectory directory, Rectangle2 rectangle) {
        if (directory.planarConfiguration == 1) {
            return createFourChannelConverter(directory, rectangle);
        }

        RegionRasterConverter converter = null;

        final int[] bitsPerSample = directory.bitsPerSample;
        final int bitsPerPixel = directory.bitsPerPixel;
        final int pixelsWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        final int pixelsHeight = this.isTiled() ? this.getTileLength() : this.getHeight();

        // For example, [8,8,8] at 24 bits gets the 8-bit decoder, while [16,16,16] at 48 bits is
        // unpacked per channel, because this builder has no 16-bit case.
        if (bitsPerSample.length >= 3 && directory.compression == 0) {
            if (directory.bitsPerPixel >= 24 && directory.bitsPerPixel % 8 == 0 &&
                    (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new Predictor8Converter(bitsPerPixel, pixelsWidth, pixelsHeight, rectangle);
            } else {
                converter = new ChannelBitUnpacker(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), pixelsWidth, pixelsHeight, rectangle);
            }
        }

        return converter;
    }
}
