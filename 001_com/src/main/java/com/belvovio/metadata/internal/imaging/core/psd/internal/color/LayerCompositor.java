/*
 * Renders the layers of a layer group into a caller-supplied canvas by delegating to
 * LayerRendering.LayerParser. The parser runs through ParallelRunner with a TaskPerformer sized to
 * the layer count. Both loading methods first shift the canvas location by the group's bounds,
 * then build the parser, apply the group's settings and dispose the parser afterwards. loadPixels
 * holds the container's sync root for the whole run and releases each PsdLayer mask when done.
 * loadRawData takes neither step and stores the given render context as the one getRenderContext
 * reports.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.LayerMask;
import com.belvovio.metadata.internal.imaging.core.psd.RenderContext;
import com.belvovio.metadata.internal.imaging.core.psd.ShapeFactory;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerBase;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerGroupEnd;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.PsdLayer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.parallel.ParallelRunner;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.LayerRendering;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tasks.TaskPerformer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.threading.TaskPerformerFactory;

public class LayerCompositor implements ShapeFactory {
    private LayerGroupEnd layerGroup;
    /**
     * Replaced by the context passed to loadRawData; until then a fresh RenderContext.
     */
    private RenderContext renderContext = new RenderContext();

    public LayerCompositor(LayerGroupEnd layer) {
        layerGroup = layer;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Requires channel info; a group without it never reports raw data.
        return layerGroup.getChannelInfo() != null && layerGroup.getChannelInfo().getColorMode() == 4;
    }

    @Override
    public final RenderContext getRenderContext() {
        return renderContext;
    }

    @Override
    public final void loadPixels(ImageCanvas imageCanvas, IntImageSink processor) {
        // setLocation changes the caller's canvas, so passing the same canvas again shifts it a
        // second time.
        ImageRegion location = applyLayerOffset(imageCanvas.getLocation());
        imageCanvas.setLocation(location);
        PsdImage container = (PsdImage) layerGroup.getContainer();
        // loadPixels calls for groups of the same container run one at a time; the lock also
        // covers the mask cleanup in the outer finally.
        synchronized (container.getSyncRoot()) {
            LayerBase[] layers = layerGroup.getLayers();
            try {
                TaskPerformer taskPerformer = TaskPerformerFactory.create(layers.length, container.getProcessingOptions());
                LayerRendering.LayerParser parser = new LayerRendering.LayerParser(layers, imageCanvas,
                        layerGroup.getChannelInfo(), processor, taskPerformer, container.getLoadOptions());
                try {
                    parser.setGroupSettings(layerGroup.getGroupSettings());
                    ParallelRunner.run(imageCanvas, parser);
                } finally {
                    parser.dispose();
                }
            } finally {
                // Release the masks loaded for the layers while compositing.
                for (LayerBase layer : layers) {
                    // Layers for which tryCast gives null have no mask handled here and are
                    // skipped.
                    PsdLayer psdLayer = ByteRounder.tryCast(layer, PsdLayer.class);
                    if (psdLayer != null) {

                        if (psdLayer.getMask() != null) {
                            psdLayer.getMask().dispose();
                            // Clearing the reference after dispose keeps later code from reaching
                            // the disposed mask.
                            psdLayer.setMask((LayerMask) null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void loadRawData(ImageCanvas imageCanvas, RenderContext renderContext, ByteImageSink maskProcessor) {
        ImageRegion location = applyLayerOffset(imageCanvas.getLocation());
        imageCanvas.setLocation(location);
        PsdImage container = (PsdImage) layerGroup.getContainer();
        // Stored before rendering, so getRenderContext returns this context from now on, even if
        // the run throws.
        this.renderContext = renderContext;
        TaskPerformer taskPerformer = TaskPerformerFactory.create(layerGroup.getLayers().length, container.getProcessingOptions());
        LayerRendering.LayerParser parser = new LayerRendering.LayerParser(layerGroup.getLayers(), imageCanvas,
                layerGroup.getChannelInfo(), maskProcessor, renderContext, container.getDataFormat(), container.getLineSize(),
                taskPerformer, container.getLoadOptions());
        try {
            parser.setGroupSettings(layerGroup.getGroupSettings());
            ParallelRunner.run(imageCanvas, parser);
        } finally {
            parser.dispose();
        }
    }

    /**
     * Negative group offsets clamp to zero, so only positive shifts apply: with group bounds at
     * (-5,10), location (3,4) becomes (3,14).
     */
    private ImageRegion applyLayerOffset(ImageRegion bounds) {
        ImageCanvas imageCanvas = layerGroup.getBounds();
        int offsetX = imageCanvas.getX() < 0 ? 0 : imageCanvas.getX();
        int offsetY = imageCanvas.getY() < 0 ? 0 : imageCanvas.getY();
        bounds = new ImageRegion(bounds.getX() + offsetX, bounds.getY() + offsetY);
        return bounds;
    }
}
