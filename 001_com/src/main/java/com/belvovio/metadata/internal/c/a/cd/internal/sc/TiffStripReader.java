/*
 * Base for the strip and tile codecs that TiffImageReader builds; at construction it checks that
 * strip/tile offsets and byte counts exist and match in length. Its main service is
 * createConverter, which picks an ArrayCaster from the photometric value, sample sizes, bits per
 * pixel and several RasterConverterKind fields. It sometimes chains a second converter and throws
 * TiffImageException when no helper yields one. Every helper sizes its converter to the output
 * size when hasOutputSizeFlag is set, and to the image size otherwise. readPixels and
 * readPixelsTransformed are left to subclasses.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.func.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.LinqEnumerable;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.DefaultRawConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.EightBitChannelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.Gray16Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.GrayConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.MinIsWhite16Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.MinIsWhite8Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.MinIsWhiteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.RawDataConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.ScaledChannelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawconverters.SixteenBitChannelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rawdata.ArrayCaster;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;

public abstract class TiffStripReader extends TiffColorConverterBase {
    private final ColorMap decompressor;
    /**
     * Set by TiffImageReader.readPixelsTransformed; createConverter takes its transformer as a
     * parameter instead of reading this field.
     */
    private ImagePalette dataTransformer;

    /**
     * Both checks run after the base constructor, so getOffsets and getByteCounts reflect the
     * options it received; either failure throws before the decompressor is stored.
     */
    protected TiffStripReader(ImageInfo options, int imageWidth, int imageHeight, ColorMap decompressor) {
        super(options, imageWidth, imageHeight);
        if (getOffsets() == null || getByteCounts() == null) {
            throw new TiffImageException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        if (getOffsets().length != getByteCounts().length) {
            throw new TiffImageException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
        this.decompressor = decompressor;
    }

    public final ColorMap getDecompressor() {
        return this.decompressor;
    }

    public final ImagePalette getDataTransformer() {
        return this.dataTransformer;
    }

    public final void setDataTransformer(ImagePalette value) {
        this.dataTransformer = value;
    }

    public abstract void readPixels(TiffStreamReader reader, Rectangle bounds, ImageDataSink sink);

    public abstract void readPixelsTransformed(TiffStreamReader reader, Rectangle bounds, ImagePalette palette, ImageDecodeOptions options);

    /**
     * Empty by default; subclasses may override it.
     */
    public void setPosition(long value) {
    }

    // Picks the raw data converter that matches the photometric interpretation.
    public final ArrayCaster createConverter(ImagePalette dataTransformer, RasterConverterKind conversionSettings, Rectangle tileBounds) {
        ArrayCaster converter = null;
        if (dataTransformer == null) {
            converter = this.createRgbaConverter(conversionSettings, tileBounds);
        } else {
            switch(conversionSettings.photometric) {
                case 0:
                case 1:
                case 3:
                    // Photometric 0, 1 and 3 share the gray path; a null result breaks out so that
                    // the exception below reports it.
                    converter = this.createRgba16Converter(conversionSettings, tileBounds);
                    if (converter == null) {
                        break;
                    }
                    // Only photometric 0 chains the MinIsWhite converter after the gray one, and
                    // createAlphaConverter throws if the sample sizes do not split the pixel bits
                    // evenly.
                    if (conversionSettings.photometric == 0) {
                        converter.setNextConverter(this.createAlphaConverter(conversionSettings, tileBounds));
                    }

                    // Samples per pixel comes from the color data's options, not from
                    // conversionSettings, and is read as an unsigned 16-bit value.
                    converter.setSamplesPerPixel(this.getColorData().getOptions().getSamplesPerPixel() & '\uffff');
                    break;
                case 2:
                    converter = this.createRgbConverter(conversionSettings, tileBounds);
                    break;
                case 5:
                    // The software field holds the ink names, so any ink names skip this case and
                    // lead to the exception.
                    if (conversionSettings.software == null) {
                        converter = this.createPlanarRgbConverter(conversionSettings, tileBounds);
                        if (converter == null) {
                            break;
                        }
                        converter.setNextConverter(this.createAlphaConverter(conversionSettings, tileBounds));
                    }
                    break;
                case 6:
                    converter = this.createPlanarRgbConverter2(conversionSettings, tileBounds);
                    break;
                case 8:
                    converter = this.createRgbConverter2(conversionSettings, tileBounds);
                    break;
                default:
                    break;
            }
        }

        if (converter == null) {
            throw new TiffImageException("The specified Tiff file format options are not supported. Cannot create raw data converter.");
        } else {
            // A converter that reports 0 samples per pixel is set to 1, so the returned converter
            // does not report 0.
            converter.setSamplesPerPixel(converter.getSamplesPerPixel() == 0 ? 1 : converter.getSamplesPerPixel());
            return converter;
        }
    }

    /**
     * Fallback when fillOrder is 1 in the helpers below, and for unmatched single-sample depths in
     * createRgba16Converter. DefaultRawConverter receives only the bits per pixel, the chosen size
     * and the tile bounds.
     */
    private ArrayCaster createRgbaConverter(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        int bpp = conversionSettings.bitsPerPixel;
        int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
        int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
        return new DefaultRawConverter(bpp, width, height, tileBounds);
    }

    private ArrayCaster createRgba16Converter(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        final int bpp = conversionSettings.bitsPerPixel;
        final int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
        final int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
        // fillOrder holds the value from getPredictor; a value of 1 selects the generic converter
        // whatever the sample layout.
        if (conversionSettings.fillOrder == 1) {
            return this.createRgbaConverter(conversionSettings, tileBounds);
        } else {
            // Only a single sample is handled here; for example, bitsPerSampleArray {8, 8} returns
            // null, and createConverter then throws.
            if (conversionSettings.bitsPerSampleArray.length == 1) {
                ArrayCaster converter;
                // Depths 1, 2, 4 and 8 go to GrayConverter, and 16 goes to Gray16Converter with
                // the byte order. Any other depth, such as 12, goes to the generic converter.
                switch(bpp) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                        converter = new GrayConverter(bpp, width, height, tileBounds);
                        break;
                    case 16:
                        converter = new Gray16Converter(bpp, width, height, tileBounds, conversionSettings.byteOrder);
                        break;
                    default:
                        converter = this.createRgbaConverter(conversionSettings, tileBounds);
                }

                return converter;
            } else {
                return null;
            }
        }
    }

    private ArrayCaster createAlphaConverter(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        final int[] bitsPerSample = conversionSettings.bitsPerSampleArray;
        final int[] bpp = new int[]{conversionSettings.bitsPerPixel};
        final int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
        final int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
        // every sample must take an equal share of the pixel bits
        boolean passed = bitsPerSample.length >= 1 && (new LinqEnumerable<Integer>(Integer.class, SystemArray.toGenericList(SystemArray.getElement(bitsPerSample)))).all(new Accessor<Integer, Boolean>() {
            @Override
            public Boolean invoke(Integer x) {
                // This uses integer division: bpp 16 with {8, 8} gives 16 / 2 = 8 and passes,
                // while bpp 12 with {8, 4} gives 6 and fails.
                return (x & '\uffff') == bpp[0] / bitsPerSample.length;
            }
        });
        // Any failure, including an empty sample array, throws instead of returning null.
        if (passed) {
            RawDataConverter converter;
            // The first sample size picks the converter. Sizes 8 and 16 have dedicated ones, and
            // any other size, for example {4, 4} at 8 bits per pixel, goes to MinIsWhiteConverter
            // with the whole sample array.
            switch(bitsPerSample[0]) {
                case 8:
                    converter = new MinIsWhite8Converter(bpp[0], width, height, tileBounds);
                    break;
                case 16:
                    converter = new MinIsWhite16Converter(bpp[0], width, height, tileBounds, conversionSettings.byteOrder);
                    break;
                default:
                    converter = new MinIsWhiteConverter(bitsPerSample, width, height, tileBounds);
            }

            return converter;
        } else {
            throw new TiffImageException("The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
        }
    }

    private ArrayCaster createRgbConverter(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        if (conversionSettings.fillOrder == 1) {
            return this.createRgbaConverter(conversionSettings, tileBounds);
        } else {
            RawDataConverter converter = null;
            int[] bitsPerSample = conversionSettings.bitsPerSampleArray;
            int bpp = conversionSettings.bitsPerPixel;
            int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
            int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
            // Fewer than three sample sizes leave the converter null, which createConverter turns
            // into an exception.
            if (bitsPerSample.length < 4) {
                if (bitsPerSample.length >= 3) {
                    // {8, 8, 8} at 24 bits per pixel gives EightBitChannelConverter, and {16, 16,
                    // 16} at 48 gives SixteenBitChannelConverter with the byte order. Anything
                    // else, such as {5, 6, 5}, gets ScaledChannelConverter with per-sample scale
                    // factors.
                    if (bpp >= 24 && bpp % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                        converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
                    } else if (bpp == 48 && (bitsPerSample[0] & '\uffff') == 16 && (bitsPerSample[1] & '\uffff') == 16 && (bitsPerSample[2] & '\uffff') == 16) {
                        converter = new SixteenBitChannelConverter(bpp, width, height, tileBounds, conversionSettings.byteOrder);
                    } else {
                        converter = new ScaledChannelConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, tileBounds);
                    }
                }
            } else if (bpp >= 32 && bpp % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8) {
                // For four or more samples the first four sizes decide: all 8 with at least 32
                // bits per pixel, or all 16 with exactly 64; anything else is scaled.
                converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
            } else if (bpp == 64 && (bitsPerSample[0] & '\uffff') == 16 && (bitsPerSample[1] & '\uffff') == 16 && (bitsPerSample[2] & '\uffff') == 16 && (bitsPerSample[3] & '\uffff') == 16) {
                converter = new SixteenBitChannelConverter(bpp, width, height, tileBounds, conversionSettings.byteOrder);
            } else {
                converter = new ScaledChannelConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, tileBounds);
            }

            return converter;
        }
    }

    private ArrayCaster createPlanarRgbConverter(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        if (conversionSettings.fillOrder == 1) {
            return this.createRgbaConverter(conversionSettings, tileBounds);
        } else {
            RawDataConverter converter = null;
            int[] bitsPerSample = conversionSettings.bitsPerSampleArray;
            int bpp = conversionSettings.bitsPerPixel;
            int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
            int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
            // The branch follows the predictor field, which holds the options' alpha storage
            // value. A value of 1 allows only four or more 8-bit samples, and 0 adds a scaled
            // fallback for four or more samples. A value of 2 needs more than four samples whose
            // first five are 8 bits.
            if (conversionSettings.predictor == 1) {
                if (bitsPerSample.length >= 4) {
                    int bitCount = conversionSettings.bitsPerPixel;
                    if (bitCount >= 32 && bitCount % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8) {
                        converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
                    }
                }
            } else if (conversionSettings.predictor == 0) {
                if (bitsPerSample.length >= 4) {
                    int bitCount = conversionSettings.bitsPerPixel;
                    if (bitCount >= 32 && bitCount % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8) {
                        converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
                    } else {
                        converter = new ScaledChannelConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, tileBounds);
                    }
                }
            } else if (conversionSettings.predictor == 2 && bitsPerSample.length > 4 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8 && (bitsPerSample[4] & '\uffff') == 8) {
                converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
            }

            // Each unmatched case, including fewer than four samples, returns null, so
            // createConverter skips the chained converter and throws.
            return converter;
        }
    }

    /**
     * Serves photometric 8. It needs at least three samples and a predictor field of 0, then picks
     * the 8-bit or scaled converter as in the three-sample RGB case, with no 16-bit option;
     * otherwise it returns null.
     */
    private ArrayCaster createRgbConverter2(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        if (conversionSettings.fillOrder == 1) {
            return this.createRgbaConverter(conversionSettings, tileBounds);
        } else {
            RawDataConverter converter = null;
            int[] bitsPerSample = conversionSettings.bitsPerSampleArray;
            int bpp = conversionSettings.bitsPerPixel;
            int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
            int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
            if (bitsPerSample.length >= 3 && conversionSettings.predictor == 0) {
                int bitCount = conversionSettings.bitsPerPixel;
                if (bitCount >= 24 && bitCount % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
                } else {
                    converter = new ScaledChannelConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, tileBounds);
                }
            }

            return converter;
        }
    }

    /**
     * Serves photometric 6 with the same rules as createRgbConverter2.
     */
    private ArrayCaster createPlanarRgbConverter2(RasterConverterKind conversionSettings, Rectangle tileBounds) {
        if (conversionSettings.fillOrder == 1) {
            return this.createRgbaConverter(conversionSettings, tileBounds);
        } else {
            RawDataConverter converter = null;
            int[] bitsPerSample = conversionSettings.bitsPerSampleArray;
            int bpp = conversionSettings.bitsPerPixel;
            int width = this.hasOutputSizeFlag() ? this.getOutputWidth() : this.getWidth();
            int height = this.hasOutputSizeFlag() ? this.getOutputHeight() : this.getHeight();
            if (bitsPerSample.length >= 3 && conversionSettings.predictor == 0) {
                int bitCount = conversionSettings.bitsPerPixel;
                if (bitCount >= 24 && bitCount % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    converter = new EightBitChannelConverter(bpp, width, height, tileBounds);
                } else {
                    converter = new ScaledChannelConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, tileBounds);
                }
            }

            return converter;
        }
    }
}
