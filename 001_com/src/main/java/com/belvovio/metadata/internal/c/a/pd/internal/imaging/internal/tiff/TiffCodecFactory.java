/*
 * Picks and configures a TIFF raster codec from the numeric compression code in the image options,
 * then attaches the caller's memory sink to it. The class cannot be instantiated, so createCodec
 * is its entry point. It either returns a codec with the sink already set or throws for a code it
 * does not recognise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.CcittFaxEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.CcittStripDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.DeflateStripEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.PackBitsStripDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.RawStripDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.StripEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EnumHelper;

/**
 * Represents TIFF codec factory.
 */
public final class TiffCodecFactory {
    // Hidden constructor
    private TiffCodecFactory() {
    }

    /**
     * Creates a codec according to compression type.
     *
     * @param dataOptions Image data options.
     * @param width       Image width
     * @param height      Image height
     * @param sink        Output data sink
     * @return codec
     */
    public static TiffRasterBase createCodec(ImageOptions dataOptions, int width, int height, MemoryScope sink) {
        // Every case either assigns codec or throws, so codec is always set by the time setSink is
        // reached.
        TiffRasterBase codec;

        // select codec according to the TIFF compression code.
        switch (dataOptions.getCompression()) {
            // Compression code 1 is the TIFF code for uncompressed data, handled by a plain strip
            // decoder.
            case 1: {
                codec = new RawStripDecoder(dataOptions, width, height);
                break;
            }

            // Codes 2, 3 and 4 are the TIFF CCITT family and share one codec type.
            case 2:
            case 3:
            case 4: {
                codec = new CcittFaxEncoder(dataOptions, width, height);
                break;
            }

            // The setters receive, in order, the predictor, the samples per pixel, the first
            // bits-per-sample entry and the row width in samples, plus a fixed 8. With width 100
            // and 3 samples per pixel, the last derived value is 300. The & 0xFFFF masks keep only
            // the low 16 bits of each value.
            case 5: {
                CcittStripDecoder ccittDecoder = new CcittStripDecoder(dataOptions, width, height);
                ccittDecoder.setBitsPerRow(dataOptions.getPredictor());
                ccittDecoder.setT6Options(dataOptions.getSamplesPerPixel() & 0xFFFF);
                ccittDecoder.setFillOrder(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                ccittDecoder.setPixelsPerRow(width * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                ccittDecoder.setT4Options(8);
                codec = ccittDecoder;
                break;
            }

            // Codes 6 and 7 are both JPEG codes in TIFF and share one encoder.
            case 6:
            case 7: {
                codec = new StripEncoder(dataOptions, width, height);
                break;
            }

            // Codes 8 and 32946 are both Deflate codes in TIFF, so one encoder serves both.
            // getBitsPerSample() must have at least one entry, or the [0] read throws.
            case 8:
            case 32946: {
                DeflateStripEncoder DeflateStripEncoder = new DeflateStripEncoder(dataOptions, width, height, true);
                DeflateStripEncoder.setStripHeight(dataOptions.getSamplesPerPixel() & 0xFFFF);
                DeflateStripEncoder.setPixelWidth(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                DeflateStripEncoder.setLineCount(width * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                codec = DeflateStripEncoder;
                break;
            }
            // Code 32773 is the TIFF PackBits code.
            case 32773: {
                codec = new PackBitsStripDecoder(dataOptions, width, height);
                break;
            }

            // The message joins a fixed prefix with the name EnumHelper gives for the code in
            // CompressionType.
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"codec not supported - Codec #", EnumHelper.getName(CompressionType.class, dataOptions.getCompression())}));
        }
        // The sink is set here once, for whichever branch ran, rather than in each case.
        codec.setSink(sink);
        return codec;
    }
}
