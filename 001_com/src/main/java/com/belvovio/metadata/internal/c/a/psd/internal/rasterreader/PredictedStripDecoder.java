/*
 * Decodes strips that need a prediction filter, working block by block. decodeRegion hands the
 * clip to a PredictedTileWalker, passing itself as the BlockProvider. Each decodeBlock call points
 * the shared decoder at a new ByteBitSource over the reference source and skips the given rows in
 * the reader. It then decodes the block, inverts the bytes, applies the prediction filter and
 * returns the result of finish.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rasterreader;

import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageTarget;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitops.BitInverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.ByteBitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffstrip.StripContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.BlockProvider;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.PredictionFilter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.PredictedTileWalker;

public class PredictedStripDecoder extends EightBitStripDecoder implements BlockProvider {

    private final StripContext source;

    public PredictedStripDecoder(StripContext context, TiffStream stream, ImageTarget imageTarget, ByteImageSink target, ImageCanvas clip) {

        super(context, stream, imageTarget, target, clip);
        source = context;
    }

    @Override
    public void decodeRegion(ImageCanvas clip) {

        // The walker uses the override filter when one is set, and defaultFilter otherwise.
        PredictedTileWalker walker = new PredictedTileWalker(source.getSource(), source.getRefSource(), source.getCodeSource(), sourceBuffer, filterOverride != null ? filterOverride : defaultFilter, outputBuffer);
        walker.walk(clip, this);
    }

    @Override
    public final byte[] decodeBlock(int rows, int tileWidth, int rowBytes, ImageCanvas clip) {

        // The new source starts at offset 0 of the reference source, with its flag set when
        // photometric is 0.
        decoder.setBitSource(new ByteBitSource(clip, source.getRefSource(), 0, source.getTiffHeader().getPhotometric() == 0));
        // Rows are skipped after the source swap and before decoding, so decoding starts at the
        // block's first row.
        decoder.skipRows(rows);
        byte[] buffer = decoder.decodeBytes(clip);
        BitInverter.invert(buffer, 0, buffer.length);
        PredictionFilter.apply(buffer, clip, defaultFilter, source);
        return finish(buffer, clip);
    }
}
