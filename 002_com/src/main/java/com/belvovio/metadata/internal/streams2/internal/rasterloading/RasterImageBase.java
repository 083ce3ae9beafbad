/*
 * Base for loaders that read image regions. It keeps decode parameters built from the image
 * options, plus processing options fixed at construction. Row and region byte counts come from the
 * subclass's bytes-per-pixel, and the class also provides helpers that test the sample depth and
 * pick a decoder by photometric interpretation.
 */
package com.belvovio.metadata.internal.streams2.internal.rasterloading;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.decoders.RasterDecoder;
import com.belvovio.metadata.internal.streams2.internal.decoders.RgbDecoder;
import com.belvovio.metadata.internal.streams2.internal.decoders.SeparatedDecoder;
import com.belvovio.metadata.internal.imaging.pixels.ImageLoader;
import com.belvovio.metadata.internal.streams2.internal.lookup.ObjectExtensions;
import com.belvovio.metadata.internal.streams2.internal.pipeline.ProcessingOptions;
import com.belvovio.metadata.internal.tiff.raster.DecodeParams;
import com.belvovio.metadata.internal.tiff.raster.TiffRasterConverter;

public abstract class RasterImageBase extends TextFormatBase implements ImageLoader {
    private final DecodeParams decodeParams;
    private final ProcessingOptions processingOptions;

    protected RasterImageBase(ImageOptions imageOptions, ProcessingOptions processingOptions) {
        this.processingOptions = processingOptions;
        this.decodeParams = new DecodeParams(imageOptions);
    }

    @Override
    public final ProcessingOptions getProcessingOptions() {
        return this.processingOptions;
    }

    // Options are fixed at construction.
    @Override
    public final void setProcessingOptions(ProcessingOptions options) {
    }

    protected final DecodeParams getImageInfo() {
        return this.decodeParams;
    }

    @Override
    public abstract long getBytesPerPixel();

    @Override
    public final long getRegionByteCount(Rectangle2 region) {
        // Bytes per pixel times width times height. At 7 bytes per pixel, a 100x10 region needs
        // 7000 bytes.
        return getRowByteCount(region) * region.getHeight();
    }

    @Override
    public final long getRowByteCount(Rectangle2 region) {
        return getBytesPerPixel() * region.getWidth();
    }

    /**
     * True only when the sink is a LongPixelProcessor and every bits-per-sample entry, masked to
     * its low 16 bits, equals 16. A LongPixelProcessor with an empty sample list also gives true.
     */
    protected static boolean hasSixteenBitSamples(IntPixelSink pixelSink, TiffRasterConverter tiffRasterConverter) {
        boolean result = false;
        if (ObjectExtensions.isInstanceOf(pixelSink, LongPixelProcessor.class)) {
            result = true;
            for (int bits : tiffRasterConverter.getTiffImage().getTiffOptions().getBitsPerSample()) {
                if ((bits & 65535) != 16) {
                    return false;
                }
            }
        }
        return result;
    }

    protected final RasterDecoder createConverter(DecodeParams params, Rectangle2 region, LoadOptions2 loadOptions) {
        // Without decode parameters or source data there is nothing to decode, so no decoder is
        // made.
        if (params == null || params.sourceData == null) {
            return null;
        }
        int photometric = params.photometric;
        // In TIFF, photometric value 5 is separated (ink-based) color and 2 is RGB. A separated
        // image uses SeparatedDecoder only when it has no color profile, and any other case
        // returns null. Color conversion is turned off when the processing options skip it.
        if (photometric == 5 && params.colorProfile == null) {
            return new SeparatedDecoder(params.sourceData, loadOptions, region, !this.processingOptions.isConversionSkipped());
        }
        return photometric == 2 ? new RgbDecoder(params.sourceData, loadOptions, region, !this.processingOptions.isConversionSkipped()) : null;
    }
}
