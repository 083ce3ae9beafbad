/*
 * Draws a layer's pixels into an image region, or loads the layer's raw data when a raw palette is
 * given. process passes clones of its arguments to renderRegion. renderRegion clips the layer's
 * rectangle to the region placed at the layer offset, optionally runs the layer's effects into a
 * temporary image, and composites the result with the existing pixels of readPixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImagePixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerCompositor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layersources.LayerSources;
import com.belvovio.metadata.internal.imaging.internal.raster.Argb32Image;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class RegionCopyOperation extends RasterOperation {

    private final RawDataSettings2 rawData;
    private final BytePixelProcessor rawPalette;

    public RegionCopyOperation(PsdLayer surface, Size2 baseSize, RawDataSettings2 rawData,
                               BytePixelProcessor rawPalette) {
        super(surface, baseSize);
        this.rawData = rawData;
        this.rawPalette = rawPalette;
    }

    @Override
    public void process(Rectangle2 bounds, ImageSource readPixels, Point2 layerOffset, Point2 imageOffset) {
        renderRegion(bounds.Clone(), readPixels, layerOffset.Clone(), imageOffset.Clone());
    }

    public final void renderRegion(Rectangle2 bounds, ImageSource readPixels, Point2 layerOffset, Point2 imageOffset) {
        PsdLayer layer = getSurface();
        Rectangle2 layerRectangle = layer.getRectangle();
        layerRectangle = new Rectangle2(layerRectangle.getLeft(), layerRectangle.getTop(), layerRectangle.getWidth(), layerRectangle.getHeight());
        // The region is placed at the layer offset and clipped to the layer's own rectangle. For
        // example, a 100x100 layer at (0,0) and a 50x50 region at (80,80) leave a 20x20 area at
        // (80,80).
        Rectangle2 rect = new Rectangle2(layerOffset.getX(), layerOffset.getY(), getRegion().getWidth(), getRegion().getHeight());
        rect = Rectangle2.intersect(layerRectangle, rect);
        if (this.rawPalette == null) {
            // Only the part inside bounds is drawn, and an empty intersection skips drawing
            // entirely.
            Rectangle2 r = Rectangle2.intersect(rect, bounds);
            if (r.hasArea()) {
                PixelSource processiblePart = new LayerSources.SelfLayerSource(layer, r, layerOffset,
                        bounds, new int[bounds.getWidth() * bounds.getHeight()]);
                Argb32Image filteredData = null;
                try {
                    PixelSource currentLayerSource = processiblePart;
                    PixelProcessor[] filters = LayerSources.EffectFactory.getEffects(layer);
                    // When effects exist, they are rendered over bounds into a temporary image
                    // built on readPixels, and that image replaces the plain layer source for
                    // compositing.
                    if (filters.length > 0) {
                        filteredData = new Argb32Image(readPixels, bounds.getWidth(), bounds.getHeight());
                        FillRenderer fillRenderer = LayerSources.EffectFactory.applyEffects(currentLayerSource, filteredData, bounds, filters);
                        DrawingUtils.draw(bounds, fillRenderer);
                        currentLayerSource = filteredData;
                    }

                    // The compositor offset is the negated top-left of bounds, clamped at zero.
                    // For example, bounds starting at (-5, 10) give (0, -10).
                    CompositeSource pipeline = new CompositeSource(new PixelSource[]{
                            new LayerCompositor(currentLayerSource, bounds,
                                    layer.getStamp(), layer.getEffectiveOpacity(),
                                    new Point2(-MathUtils.max(0, bounds.getLeft()), -MathUtils.max(0, bounds.getTop()))),
                            new ImagePixelSource(readPixels)});

                    DrawingUtils.draw(bounds, new PixelPipeline(readPixels, pipeline));
                } finally {
                    // The temporary effect image is closed even when drawing throws.
                    if (filteredData != null) {
                        filteredData.close();
                    }

                }
            }
        } else {
            // With a raw palette the clipped rectangle is not narrowed to bounds.
            layer.loadRawData(rect, rawData, rawPalette);
        }
    }
}
