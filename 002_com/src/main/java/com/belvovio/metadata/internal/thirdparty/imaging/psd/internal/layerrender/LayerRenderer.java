/*
 * Base for renderers that draw one layer into a destination element; it keeps the layer and canvas
 * passed to the constructor, and each subclass implements render.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layerrender;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.Layer;

public abstract class LayerRenderer
{
    private Layer layer;
    private Canvas canvas;

    protected LayerRenderer(Layer layer, Canvas canvas)
    {
        this.setCanvas(canvas);
        this.setLayer(layer);
    }

    /**
     * Not final, so a subclass may override it and supply its own layer, as MaskedLayerRenderer
     * does.
     */
    protected Layer getLayer()
    {
        return layer;
    }

    private void setLayer(Layer value)
    {
        layer = value;
    }

    protected final Canvas getCanvas()
    {
        return canvas;
    }

    private void setCanvas(Canvas value)
    {
        canvas = value;
    }

    public abstract void render(Rectangle2 bounds, Element2 destinationRaster, ChangeSource offset, ChangeSource docOffs);
}
