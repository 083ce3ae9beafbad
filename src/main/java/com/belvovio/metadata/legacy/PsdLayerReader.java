package com.belvovio.metadata.legacy;

/**
 * Builds the {@link PsdLayer} list of a PSD from the layer records that the image reader found.
 */
final class PsdLayerReader {
    final PsdLayer[] toPsdLayers(com.belvovio.metadata.internal.c.a.i.ff.psd.PsdImage.Layer[] layers) {
        iK.g(layers, "layers");
        PsdLayer[] result = new PsdLayer[layers.length];
        for (int i = 0; i < layers.length; i++) {
            com.belvovio.metadata.internal.c.a.i.ff.psd.PsdImage.Layer layer = layers[i];
            PsdLayer psdLayer = new PsdLayer();
            psdLayer.setName(layer.getName());
            psdLayer.setBitsPerPixel(layer.getBitsPerPixel());
            psdLayer.setChannelsCount(layer.getChannelsCount());
            psdLayer.setFlags(layer.getFlags());
            psdLayer.setLength(layer.getLength());
            psdLayer.setOpacity(layer.getOpacity());
            psdLayer.setTop(layer.getTop());
            psdLayer.setLeft(layer.getLeft());
            psdLayer.setBottom(layer.getBottom());
            psdLayer.setRight(layer.getRight());
            psdLayer.setHeight(layer.getHeight());
            psdLayer.setWidth(layer.getWidth());
            result[i] = psdLayer;
        }
        return result;
    }
}
