/*
 * Reads TIFF samples as int arrays for a region and lets a RegionRenderer drive rendering into the
 * inherited ImageDataSink. render hands this object over as the RegionRenderable. readRegion
 * points the inherited TileReader at a RegionSpec for the requested range and plane before reading
 * the samples.
 */
package com.belvovio.metadata.internal.tiff.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixeldata.RegionSpec;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterRenderer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilerendering.RegionRenderable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilerendering.RegionRenderer;

public class ImageRegionRenderer extends TiledRasterRenderer implements RegionRenderable {
    private final RasterRenderer source;

    public ImageRegionRenderer(RasterRenderer converter, TiffStreamReader reader, ImageDataSink dest, final Rectangle range) {
        super(converter, reader, dest, range.Clone());
        this.source = converter;
    }

    @Override
    public void render(final Rectangle region) {
        // target is the sink given to the constructor, and each call builds a new RegionRenderer.
        new RegionRenderer(this.source.getSourceStream(), this.source.getStreamInfo(), this.source.getRowCount(), this.target).render(region.Clone(), this);
    }

    @Override
    public final int[] readRegion(int x, int y, int slice, Rectangle range) {
        // The start line is 0, and the planar flag is set when the planar configuration equals 0.
        // The first parameter then selects the plane.
        this.tileSource.setRegion(new RegionSpec(range.Clone(), this.source.getStreamInfo(), 0, this.source.getImageInfo().getPlanarConfiguration() == 0));
        this.tileSource.setPlane(x);
        return this.tileSource.readSamples(range.Clone());
    }
}
