/*
 * Delivers decoded pixels tile by tile. processRegion gives the region to an IntTileRenderer sized
 * by bit depth and tile dimensions, together with this object as its tile source. Each
 * fetchIntTile call installs a fresh RowState for the destination, skips x bits in the shared
 * reader and decodes through the inherited row decoder.
 */
package com.belvovio.metadata.internal.tiff.writer;

import com.belvovio.metadata.internal.core.media.imaging.Int32PixelSink;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffDirectory;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.RowState;
import com.belvovio.metadata.internal.core.media.imaging.internal.tiffreader.TiffTileDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.tiling.IntTileRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.tiling.IntTileSource;

public class TiffPlanarRowWriter extends TiffRowWriter implements IntTileSource {

    private final TiffTileDecoder tileContext;

    public TiffPlanarRowWriter(TiffTileDecoder tileContext, TiffDirectory directory, Int32PixelSink pixelConsumer, Rectangle sourceBounds) {
        super(tileContext, directory, pixelConsumer, sourceBounds.copy());
        this.tileContext = tileContext;
    }

    @Override
    public void processRegion(Rectangle layer) {
        IntTileRenderer renderer = new IntTileRenderer(tileContext.getBitDepth(), tileContext.getTileWidth(), tileContext.getTileHeight(), pixelConsumer);
        renderer.render(layer, this);
    }

    @Override
    public final int[] fetchIntTile(int x, int y, int tileIndex, Rectangle destination) {
        // Here the RowState flag is set for photometric 0, whereas the base writer sets it for any
        // photometric value other than 1.
        rowDecoder.setStripState(new RowState(destination, tileContext.getTileWidth(), 0, tileContext.getTiffTags().getPhotometric() == 0));
        // x is passed as a bit count to skipBits.
        rowDecoder.skipBits(x);
        return rowDecoder.decodeInts(destination);
    }
}
