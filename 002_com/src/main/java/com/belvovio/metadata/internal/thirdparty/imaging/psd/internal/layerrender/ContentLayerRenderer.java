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
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.compositing2.LayerGroupRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.compositing2.LayerImageRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.rendering.LayerCompositor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SourceWrapper;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.raster.ScratchRaster;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.transform.ListenerGroup;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.transform.TransformListener;

public class ContentLayerRenderer extends LayerRenderer
{
    private final DitheringFilter mask;
    private final ClipMode clipMode;

    public ContentLayerRenderer(Layer layer, Canvas canvas, DitheringFilter mask, ClipMode clipMode)
    {
        super(layer, canvas);

        this.mask = mask;
        this.clipMode = clipMode;
    }

    @Override
    public void render(Rectangle2 clip, Element2 targetElement, ChangeSource matrix, ChangeSource docBoundsInScreenSpace)
    {
        renderSmartObject(clip, targetElement, matrix, docBoundsInScreenSpace);
    }

    /**
     * Renders smart object.
     *
     * @param region      The reuqested drawing reqion.
     * @param destElement The target Element.
     * @param mapping     The base transformation matrix.
     * @param docSpaceOff The document space offset.
     */
    public final void renderSmartObject(
            Rectangle2 region,
            Element2 destElement,
            ChangeSource mapping,
            ChangeSource docSpaceOff)
    {
        SmartObjectLayer smoLayer = (SmartObjectLayer) getLayer();

        // nothing to render without a linked path
        String path = smoLayer.getLinkedPath();
        if (StringFormatter.isBlank(StringFormatter.trim(path)))
        {
            return;
        }

        // nothing to render when the path splits into no parts
        if (StringFormatter.split(path, '\r', '\u0003').length == 0)
        {
            return;
        }

        Element2 elem = smoLayer.getCachedElement();
        try
        {
            if (elem == null)
            {
                elem = new com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.smartobject.ElementLoader(smoLayer).load();
                smoLayer.setCachedElement(elem);
            }

            // calculate clip bounds
            Rectangle2 dstRegion = new Rectangle2(smoLayer.getLeft(), smoLayer.getTop(), elem.getWidth(), elem.getHeight());
            Rectangle2 contentBounds = new Rectangle2(mapping.getX(), mapping.getY(), getCanvas().getWidth(), getCanvas().getHeight());
            Rectangle2 effectiveClippedRegion = Rectangle2.intersect(Rectangle2.intersect(dstRegion, contentBounds), region);

            if (clipMode != null)
            {
                DitheringFilter tmpMask = mask;
                Rectangle2 clip = new Rectangle2(smoLayer.getLeft(), smoLayer.getTop(), elem.getWidth(), elem.getHeight());
                smoLayer.renderWithMask(clip, tmpMask, clipMode);
            }
            else if (effectiveClippedRegion.hasArea())
            {
                ChangeListener renderer = new LayerImageRenderer(elem, smoLayer, region);
                LayerEffect[] effects = LayerGroupRenderer.collectEffects(smoLayer);

                ScratchRaster scratchRaster = null;
                try
                {
                    if (effects.length > 0)
                    {
                        scratchRaster = new ScratchRaster(
                                destElement,
                                region);

                        RegionRenderer.renderRegion(region, LayerGroupRenderer.createCompositeTask(
                                renderer,
                                scratchRaster,
                                region,
                                effects));

                        renderer = scratchRaster;
                    }

                    ChangeListener transformRenderer = new TransformListener(
                            renderer,
                            region,
                            smoLayer.getOpacity(),
                            smoLayer.getFlags());
                    ChangeListener wrapper = new SourceWrapper(destElement);


                    ListenerGroup compositor = new ListenerGroup(new ChangeListener[]{transformRenderer, wrapper});
                    RegionRenderer.renderRegion(region, new LayerCompositor(destElement, compositor));
                }
                finally
                {
                    if (scratchRaster != null)
                    {
                        scratchRaster.dispose();
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            smoLayer.setCachedElement((Element2) null);
            if (elem != null)
            {
                try
                {
                    elem.dispose();
                }
                catch (ObjectDisposedException ignored)
                {
                }
            }

            throw e;
        }
    }
}
