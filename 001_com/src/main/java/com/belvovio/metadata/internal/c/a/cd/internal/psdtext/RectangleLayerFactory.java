package com.belvovio.metadata.internal.c.a.cd.internal.psdtext;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.IndexedResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.ChannelData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.List;

/**
 * Factory for creating rectangle layers and their rectangular areas.
 */
public final class RectangleLayerFactory {
    private RectangleLayerFactory() {
    }

    /**
     * Creates a rectangle layer allocating memory for all channels as is.
     *
     * @param totalItems      Total items.
     * @param name            Name.
     * @param rect            Rectangle
     * @return the <see cref="PsdLayer"/>.
     */
    public static PsdLayer createRectangleLayer(int totalItems, String name, Rectangle rect) {
        return createRectangleLayerWithOptions(totalItems, name, rect, false);
    }

    /**
     * Creates a rectangle layer allocating memory for all channels as is.
     *
     * @param totalItems      Total items.
     * @param name            Name.
     * @param rect    Rectangle
     * @param productInfo whether the indexed item gets the value 2 instead of 3
     * @return the <see cref="PsdLayer"/>.
     */
    public static PsdLayer createRectangleLayerWithOptions(int totalItems, String name, Rectangle rect, boolean productInfo) {
        // The resource array is one indexed item followed by buildItemList(totalItems), giving
        // nine items in total.
        ImageResource[] psdItems = buildRectangleItems(totalItems, productInfo);
        PsdLayer layer = new PsdLayer();
        layer.setResources(psdItems);
        configureRectangleLayer(layer, name, rect);
        return layer;
    }

    /**
     * Configures a rectangle layer allocating memory for all channels as is.
     *
     * @param rectangleLayer Target <see cref="PsdLayer"/> instance to configure.
     * @param name           Name.
     * @param rect           Rectangle
     */
    public static void configureRectangleLayer(PsdLayer rectangleLayer, String name, Rectangle rect) {
        // The layer's edges and its ImageInfo size are both taken from the same rectangle, so they
        // always agree after this call.
        rectangleLayer.setTop(rect.getTop());
        rectangleLayer.setLeft(rect.getLeft());
        rectangleLayer.setBottom(rect.getBottom());
        rectangleLayer.setRight(rect.getRight());
        rectangleLayer.getImageInfo().setWidth(rect.getWidth());
        rectangleLayer.getImageInfo().setHeight(rect.getHeight());
        rectangleLayer.setFlags(8);
        // The name is stored with setRawName, unlike the adjustment layers in LayerFactory, which
        // use setName.
        rectangleLayer.setRawName(name);
        rectangleLayer.setLayerFlags((byte) ~0);
        rectangleLayer.setVisible(true);
        // Each channel array needs one byte per pixel. For example, a 100 × 50 rectangle gives
        // 5000 bytes per array, and four channels with two arrays each give 40000 bytes. A zero
        // width or height gives empty arrays. If width × height overflows int to a negative value,
        // the array allocation throws NegativeArraySizeException.
        int pixelsNumber = rect.getWidth() * rect.getHeight();
        rectangleLayer.setChannels(new ChannelData[] {
                new ChannelData((short) -1, new byte[pixelsNumber], new byte[pixelsNumber]),
                new ChannelData((short) 0, new byte[pixelsNumber], new byte[pixelsNumber]),
                new ChannelData((short) 1, new byte[pixelsNumber], new byte[pixelsNumber]),
                new ChannelData((short) 2, new byte[pixelsNumber], new byte[pixelsNumber]),
        });
    }

    private static ImageResource[] buildRectangleItems(int totalItems, boolean productInfo) {
        // Without productInfo the leading indexed item is 3, and with productInfo it is 2.
        IndexedResource plainBlockResource = !productInfo ? ItemFactory.createIndexedItem(3) : ItemFactory.createIndexedItem(2);
        List<ImageResource> list = new List<>();
        list.addItem(plainBlockResource);
        list.addRange(ItemFactory.buildItemList(totalItems));
        return list.toArray(new ImageResource[0]);
    }
}
