/*
 * Decodes one tile of a JPEG frame in a single pass. processTile first refuses a tile whose buffer
 * would exceed the positive MemoryBudget limit. It then resets the scan held on the frame header,
 * decodes the requested region through the frame context and hands the resulting samples to the
 * base class's writePixels.
 */
package com.belvovio.metadata.internal.imaging.codec.core.internal.jpegprocessing;

import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.ImageSource2;
import com.belvovio.metadata.internal.imaging.codec.core.internal.tiles.TileProcessor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.codec.core.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.ScanDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.ConversionOptions;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.FrameContext;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.MemoryBudget;
import com.belvovio.metadata.internal.imaging.codec.core.internal.options.RegionOptions;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

import java.awt.image.BufferedImage;

public class JpegFrameProcessor extends ConverterBase<ScanDecoder> implements TileProcessor {
    public JpegFrameProcessor(ScanDecoder converter, ImageSource2 source, FrameContext context, ConversionOptions targetFormat, RegionOptions sourceRegion, JpegImage targetRegion, BufferedImage target) {
        super(converter, source, context, targetFormat, sourceRegion, targetRegion, target);
    }


    /**
     * The size check uses the element size returned by ObjectConverter.sizeOfTypeCode(9), so a
     * 1000 x 1000 tile with element size 4 needs 4000000 bytes; a limit of zero or less disables
     * the check.
     */
    @Override
    public final void processTile(IntRect targetRegion) {
        // The width times height product is long arithmetic, done before it is compared with the
        // limit.
        if (MemoryBudget.limit() > 0 && (long) targetRegion.getWidth() * targetRegion.getHeight() * ObjectConverter.sizeOfTypeCode(9) > MemoryBudget.limit()) {
            throw new UnsupportedImageException();
        }

        // The scan belongs to the shared frame header, so it is reset before every tile and
        // decoding does not start from state left by an earlier call.
        context.getFrameHeader().getScan().reset();
        context.decode(context.getFrameHeader().getScan(), targetRegion.copy());
        // writePixels consumes the samples that the decode call has just left in the context, so
        // it must follow the decode.
        writePixels(context.getSamples());
    }
}
