/*
 * Supplies decoded TIFF pixel bytes, one rectangle at a time, to a TileRenderer that drives the
 * rendering. render builds that TileRenderer from the RasterRenderer's stream, stream info and row
 * count, and passes this object in as the RectangleRenderable. readRectangle points the inherited
 * TileReader at one region and reads its bytes. It then inverts and colorizes them and runs them
 * through BaseTiffTileRenderer's format conversion.
 */
package com.belvovio.metadata.internal.tiff.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixeldata.TileSpec;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterRenderer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilerendering.RectangleRenderable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilerendering.TileColorizer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilerendering.TileRenderer;

public class DecodingTileRenderer extends UncompressedTileRenderer implements RectangleRenderable {
    /**
     * This is the same object the base constructor receives as its RasterContext; it is kept typed
     * as RasterRenderer so the stream and image accessors can be reached.
     */
    private final RasterRenderer renderer;

    public DecodingTileRenderer(RasterRenderer converter, TiffStreamReader reader, ImagePalette info, ImageDecodeOptions writer, Rectangle bounds) {
        super(converter, reader, info, writer, bounds);
        this.renderer = converter;
    }

    @Override
    public void render(final Rectangle range) {
        // The target palette is codecInfo when one was given, otherwise sourceInfo. This matches
        // what convertTile returns, because without codecInfo no converter is built and the bytes
        // stay in the source format.
        new TileRenderer(this.renderer.getSourceStream(), this.renderer.getStreamInfo(), this.renderer.getRowCount(), this.writer, this.codecInfo != null ? this.codecInfo : this.sourceInfo, this.context).render(range, this);
    }

    @Override
    public final byte[] readRectangle(int x, int y, int slice, Rectangle region) {
        this.tileSource.setRegion(new TileSpec(region, this.renderer.getStreamInfo(), 0, this.renderer.getImageInfo().getPlanarConfiguration() == 0));
        // The first parameter selects the plane to read.
        this.tileSource.setPlane(x);
        byte[] tile = this.tileSource.readBytes(region);
        // Inversion runs in place over the whole buffer before colorizing, so the colorizer works
        // on inverted bytes.
        com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase.applyInvertTable(tile, 0, tile.length);
        TileColorizer.apply(tile, region, this.sourceInfo, this.renderer);
        return this.convertTile(tile, region);
    }
}
