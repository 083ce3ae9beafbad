/*
 * Renders a text layer into an image region, reusing a text image cached on the layer.
 * renderRegion does nothing for blank text. Otherwise it gets or paints the text image and clips
 * its frame, placed at the layer's left and top, first to the region at the layer offset and then
 * to bounds. It then either composites the image, with any effects, onto readPixels, or loads raw
 * data when a raw palette is given. The doRemoveFromCache flag decides in the finally block
 * whether the cached image is dropped and closed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImagePixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerCompositor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.TextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layersources.LayerSources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.TextPainter;
import com.belvovio.metadata.internal.imaging.internal.raster.Argb32Image;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class RegionRenderOperation extends RasterOperation {

    private final RawDataSettings2 rawData;
    private final BytePixelProcessor rawPalette;

    public RegionRenderOperation(PsdLayer surface, Size2 region, RawDataSettings2 rawData,
                                 BytePixelProcessor rawPalette) {
        super(surface, region);
        this.rawData = rawData;
        this.rawPalette = rawPalette;
    }

    @Override
    public void process(Rectangle2 bounds, ImageSource readPixels, Point2 layerOffset, Point2 imageOffset) {
        renderRegion(bounds.Clone(), readPixels, layerOffset.Clone(), imageOffset.Clone());
    }

    public final void renderRegion(Rectangle2 bounds, ImageSource readPixels, Point2 layerOffset, Point2 imageOffset) {
        // The surface must be a TextLayer; any other layer type fails the cast.
        TextLayer layer = (TextLayer) getSurface();

        String text = layer.getText();
        // Text that is null, empty or only whitespace, or that splits into no parts at '\r' and
        // char 3, skips all work and leaves the cache untouched.
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(text)) &&
                StringHelper.splitByChars(text, '\r', (char) 3).length > 0) {
            ImageSource textImage = layer.getCachedImage();
            boolean doRemoveFromCache = true;
            try {
                // The painted image is stored on the layer at once, so a later call reuses it
                // unless this call ends by clearing the cache.
                if (textImage == null) {
                    TextPainter painter = new TextPainter(layer, rawData);
                    textImage = painter.render(false);
                    layer.setCachedImage(textImage);
                }

                Rectangle2 drawingFrame = new Rectangle2(layer.getLeft(), layer.getTop(), textImage.getWidth(), textImage.getHeight());
                Rectangle2 rect = new Rectangle2(layerOffset.getX(), layerOffset.getY(), getRegion().getWidth(), getRegion().getHeight());

                // For example, a 200x40 text image at (10,10) and a 100x100 region at (0,0) clip
                // to 90x40 at (10,10), which bounds may narrow further.
                drawingFrame = Rectangle2.intersect(drawingFrame, rect);
                drawingFrame = Rectangle2.intersect(drawingFrame, bounds);

                if (rawPalette == null) {
                    if (drawingFrame.hasArea()) {
                        PixelSource processiblePart = new LayerSources.SelfLayerSource(
                                textImage, layer, new int[bounds.getWidth() * bounds.getHeight()], bounds);

                        Argb32Image filteredData = null;
                        try {
                            PixelSource currentLayerSource = processiblePart;
                            PixelProcessor[] filters = LayerSources.EffectFactory.getEffects(layer);
                            if (filters.length > 0) {
                                filteredData = new Argb32Image(readPixels, bounds.Clone());
                                FillRenderer fillRenderer = LayerSources.EffectFactory.applyEffects(currentLayerSource, filteredData, bounds.Clone(), filters);

                                DrawingUtils.draw(bounds.Clone(), fillRenderer);
                                currentLayerSource = filteredData;
                            }

                            CompositeSource pipeline = new CompositeSource(new PixelSource[]{
                                    new LayerCompositor(currentLayerSource, bounds.Clone(),
                                            layer.getStamp(), layer.getOpacity()),
                                    new ImagePixelSource(readPixels)});

                            DrawingUtils.draw(bounds.Clone(), new PixelPipeline(readPixels, pipeline));
                        } finally {
                            if (filteredData != null) {
                                filteredData.dispose();
                            }
                        }
                        // After drawing, the cached text image is released.
                        return;
                    }
                } else {
                    // The raw data rectangle is the full text image frame, not the clipped one,
                    // and the cache is kept afterwards.
                    layer.loadRawData(new Rectangle2(layer.getLeft(), layer.getTop(), textImage.getWidth(), textImage.getHeight()), rawData, rawPalette);
                }

                // Reached only when nothing was drawn or raw data was loaded. If drawing ran, or
                // any step threw before here, the flag stays true.
                doRemoveFromCache = false;
            } finally {
                if (doRemoveFromCache) {
                    // The layer's reference is cleared before closing, so no later call reuses a
                    // closed image. An ObjectDisposedException from close is ignored.
                    layer.setCachedImage((ImageSource) null);
                    if (textImage != null) {
                        try {
                            textImage.close();
                        } catch (ObjectDisposedException ignored) {
                        }
                    }
                }
            }
        }
    }
}
