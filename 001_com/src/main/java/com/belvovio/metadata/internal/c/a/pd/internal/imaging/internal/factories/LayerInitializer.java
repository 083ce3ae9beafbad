/*
 * Creates and sets up a plain PsdLayer: a raw resource whose id depends on a zipped flag, followed
 * by the shared defaults from ResourceFactory, then position, size, flags, name, opacity,
 * visibility and four blank channels sized to the bounds. createLayer builds the resources and
 * hands the rest to initializeLayer, which can also be called on an existing layer to overwrite
 * those settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawResource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class LayerInitializer {
    private LayerInitializer() {
    }

    public static PsdLayer createLayer(int bytesFromEnd, String layerName, Rectangle bounds) {
        // Shorthand for the unzipped form, which uses raw resource id 3.
        return createLayer(bytesFromEnd, layerName, bounds, false);
    }

    public static PsdLayer createLayer(int bytesFromEnd, String layerName, Rectangle bounds, boolean zipped) {
        ResourceBlock[] rawResources = createResources(bytesFromEnd, zipped);
        PsdLayer layer = new PsdLayer();
        layer.setResources(rawResources);
        initializeLayer(layer, layerName, bounds);
        return layer;
    }

    public static void initializeLayer(PsdLayer layer, String layerName, Rectangle bounds) {
        // Edges go to the layer and width and height to its header, all taken from the one
        // rectangle.
        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getHeader().setWidth(bounds.getWidth());
        layer.getHeader().setHeight(bounds.getHeight());

        layer.setFlags((byte) 8);
        layer.assignName(layerName);
        layer.setOpacity((byte) 255);
        layer.setVisible(true);
        // Example: 10 by 4 bounds give 40, so each of the four channels gets two 40-byte arrays.
        // The product is an int, so very large bounds can overflow, and a negative result makes
        // the allocation throw NegativeArraySizeException.
        int dataSize = bounds.getWidth() * bounds.getHeight();
        layer.setChannels(new ChannelData[]
        {
            new ChannelData((short)-1, new byte[dataSize], new byte[dataSize]),
            new ChannelData((short)0, new byte[dataSize], new byte[dataSize]),
            new ChannelData((short)1, new byte[dataSize], new byte[dataSize]),
            new ChannelData((short)2, new byte[dataSize], new byte[dataSize]),
        });
    }

    private static ResourceBlock[] createResources(int bytesFromEnd, boolean zipped) {
        RawResource rawLayerResource;
        // Unzipped uses raw resource id 3 and zipped uses id 2; either way the raw resource comes
        // first, ahead of the eight shared defaults.
        if (!zipped) {
            rawLayerResource = ResourceFactory.createRawResource(3);
        } else {
            rawLayerResource = ResourceFactory.createRawResource(2);
        }

        ObjectList<ResourceBlock> resources = new ObjectList<>();
        resources.addItem(rawLayerResource);
        resources.addRange(ResourceFactory.createDefaultResources(bytesFromEnd));
        return resources.toArray(new ResourceBlock[0]);
    }
}
