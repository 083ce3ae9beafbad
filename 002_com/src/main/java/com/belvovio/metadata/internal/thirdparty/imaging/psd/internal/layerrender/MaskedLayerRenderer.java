/*
 * Draws a single layer into a destination element, either directly with its effects, opacity and
 * blend mode, or, when a clip mode is set, by handing the work to the layer's own masked
 * rendering. renderLayer first limits the layer bounds to a canvas-sized rectangle placed at the
 * mapping offset. Without a clip mode it chains a LayerImageRenderer, an optional scratch raster
 * for effects and a TransformListener, then runs them through RegionRenderer over the target
 * region.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layerrender;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.LayerEffect;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.compositing2.LayerGroupRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.compositing2.LayerImageRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.LayerCompositor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SourceWrapper;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.raster.ScratchRaster;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.transform.ListenerGroup;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.transform.TransformListener;

public class MaskedLayerRenderer extends LayerRenderer
{
    private final DitheringFilter mask;
    private final ClipMode clipMode;
    /**
     * Holds the same layer that was given to the base constructor, so the public getLayer can
     * return it.
     */
    private final Layer ownLayer;

    public MaskedLayerRenderer(Layer layer, Canvas canvas, DitheringFilter mask, ClipMode clipMode)
    {
        super(layer, canvas);
        this.mask = mask;
        this.clipMode = clipMode;
        ownLayer = layer;
    }

    /**
     * Gets a Layer from which Renderer obtains all rendering information about
     * the Layer.
     */
    @Override
    public final Layer getLayer()
    {
        return ownLayer;
    }

    @Override
    public void render(Rectangle2 region, Element2 destraster, ChangeSource mapping, ChangeSource docOffs)
    {
        renderLayer(region, destraster, mapping, docOffs);
    }

    /**
     * Renders the layer image applying transformation mapping using clipping
     * by provided mask.
     *
     * @param targetRegion           The bounds to limit composite operation.
     * @param destinationRaster      Destination image buffer.
     * @param mapping                Layer to the document transformation.
     * @param docBoundsInScreenSpace Document offset relative to screen.
     */
    public final void renderLayer(Rectangle2 targetRegion, Element2 destinationRaster, ChangeSource mapping,
                                  ChangeSource docBoundsInScreenSpace)
    {
        Layer layer = getLayer();
        Rectangle2 dstRegion = layer.getBounds();

        // A layer at (10, 10) sized 100x100, with mapping at (50, 0) and a 200x200 canvas, keeps
        // the area from (50, 10) to (110, 110).
        Rectangle2 effectiveSrcRegion = Rectangle2.intersect(
                new Rectangle2(dstRegion.getLeft(), dstRegion.getTop(), dstRegion.getWidth(), dstRegion.getHeight()),
                new Rectangle2(mapping.getX(), mapping.getY(), getCanvas().getWidth(), getCanvas().getHeight()));

        if (clipMode == null)
        {
            Rectangle2 effectiveClippedRegion = Rectangle2.intersect(effectiveSrcRegion, targetRegion);
            // Nothing is drawn when the clipped area is empty, so no effect pass or compositing
            // runs.
            if (!effectiveClippedRegion.hasArea())
            {
                return;
            }

            ChangeListener renderer = new LayerImageRenderer(layer, effectiveClippedRegion, mapping, targetRegion);
            LayerEffect[] effects = LayerGroupRenderer.collectEffects(layer);

            ScratchRaster scratchRaster = null;
            try
            {
                // With effects, the layer and its effects are first composited into a scratch
                // raster the size of the target region, which then replaces the layer image as the
                // source for the transform step.
                if (effects.length > 0)
                {
                    scratchRaster = new ScratchRaster(
                            destinationRaster,
                            targetRegion.getWidth(),
                            targetRegion.getHeight());

                    RegionRenderer.renderRegion(targetRegion, LayerGroupRenderer.createCompositeTask(
                            renderer,
                            scratchRaster,
                            targetRegion,
                            effects));

                    renderer = scratchRaster;
                }

                // The offset shifts by the target's left and top clamped at zero, so a region
                // starting at (30, -5) gives (-30, 0).
                ChangeListener transformRenderer = new TransformListener(
                        renderer,
                        targetRegion,
                        layer.getOpacity(),
                        layer.getBlendMode(),
                        new ChangeSource(-MathUtil.max(0, targetRegion.getLeft()), -MathUtil.max(0, targetRegion.getTop())));
                ChangeListener wrapper = new SourceWrapper(destinationRaster);

                // Pairs the transformed layer with a wrapper around the destination and hands both
                // to a LayerCompositor over destinationRaster for the target region.
                ListenerGroup compositor = new ListenerGroup(new ChangeListener[]{transformRenderer, wrapper});
                RegionRenderer.renderRegion(targetRegion, new LayerCompositor(destinationRaster, compositor));
            }
            finally
            {
                // The scratch raster is disposed whether or not rendering throws.
                if (scratchRaster != null)
                {
                    scratchRaster.dispose();
                }
            }
        }
        else
        {
            // With a clip mode the masked path gets the source region limited by the canvas only,
            // not by targetRegion.
            layer.renderWithMask(effectiveSrcRegion, mask, clipMode);
        }
    }
}
