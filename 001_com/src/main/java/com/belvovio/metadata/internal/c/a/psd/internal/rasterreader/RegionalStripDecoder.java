/*
 * Decodes a region as a series of row blocks rather than in one pass. decodeRegion gives the clip
 * to a TileWalker that writes to the target. Each decodeRows call points the shared decoder at a
 * new RowBitSource over the reference source, skips the given rows in the reader and returns the
 * decoded pixels as one int each.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.rasterreader;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.RowBitSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffstrip.StripContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.RowProvider;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.TileWalker;

public class RegionalStripDecoder extends StripDecoder implements RowProvider {
    private final StripContext source;

    public RegionalStripDecoder(StripContext context, TiffStream stream, IntImageSink target, ImageCanvas clip) {
        super(context, stream, target, clip.copy());
        source = context;
    }

    @Override
    public void decodeRegion(ImageCanvas clip) {
        TileWalker walker = new TileWalker(source.getSource(), source.getRefSource(), source.getCodeSource(), target);
        walker.walk(clip, this);
    }

    @Override
    public final int[] decodeRows(int rows, int tileWidth, int rowBytes, ImageCanvas clip) {

        // In SingleRefDecoder, swapping the bit source also resets the reference row to one
        // full-width run.
        decoder.setBitSource(new RowBitSource(clip, source.getRefSource(), 0, source.getTiffHeader().getPhotometric() == 0));
        decoder.skipRows(rows);
        return decoder.decodeBitmap(clip);
    }
}
