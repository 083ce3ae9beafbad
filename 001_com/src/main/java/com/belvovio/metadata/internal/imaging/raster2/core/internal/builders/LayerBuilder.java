/*
 * Creates a Layer with its fill items and geometry. buildLayer first builds the item array, then
 * sets edges, size, fixed defaults and four empty sample planes from the bounds. applyLayerBounds
 * can also run alone on an existing layer, resetting its bounds and name and replacing its
 * samples.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.builders;

import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.GradientFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.Layer;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.LayerItem;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.LayerSample;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

public final class LayerBuilder {

    /**
     * Build layer.
     *
     * @param fillType   the fill type
     * @param name       the name
     * @param bounds     the bounds
     * @param spectrumUp the spectrum up
     * @return the layer
     */
    public static Layer buildLayer(int fillType, String name, Rectangle2 bounds, boolean spectrumUp) {
        LayerItem[] layerFills = createLayerFills(fillType, spectrumUp);
        Layer layer = new Layer();
        layer.setItems(layerFills);
        applyLayerBounds(layer, name, bounds);
        return layer;
    }

    /**
     * Apply layer bounds.
     *
     * @param layer  the layer
     * @param name   the name
     * @param bounds the bounds
     */
    public static void applyLayerBounds(Layer layer, String name, Rectangle2 bounds) {
        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getSize().setWidth(bounds.getWidth());
        layer.getSize().setHeight(bounds.getHeight());
        // Depth 8, background byte -1 and visible are set the same way for every layer.
        layer.setDepth(8);
        layer.setName(name);
        layer.setBackground((byte) -1);
        layer.setVisible(true);
        // Each sample gets two zeroed byte arrays of width times height. For 10 by 4 bounds that
        // is 40 bytes each, 320 bytes over the four samples with ids -1, 0, 1 and 2.
        int length = bounds.getWidth() * bounds.getHeight();
        layer.setSamples(new LayerSample[]{new LayerSample((short) -1, new byte[length], new byte[length]), new LayerSample((short) 0, new byte[length], new byte[length]), new LayerSample((short) 1, new byte[length], new byte[length]), new LayerSample((short) 2, new byte[length], new byte[length])});
    }

    /**
     * Returns nine items: a gradient fill of type 3, or type 2 when spectrumUp is true, followed
     * by the eight shared items from FillFactory.createItems built with the given hatch style.
     */
    private static LayerItem[] createLayerFills(int defaultHatchStyle, boolean spectrumUp) {
        // first item is always a GradientFill
        GradientFill fill;
        if (!spectrumUp) {
            fill = FillFactory.newGradientFill(3);
        } else {
            fill = FillFactory.newGradientFill(2);
        }
        ObjectList<LayerItem> fillItems = new ObjectList<>();
        fillItems.addItem(fill);
        fillItems.addRange(FillFactory.createItems(defaultHatchStyle));
        return  fillItems.toArray(new LayerItem[0]);
    }
}
