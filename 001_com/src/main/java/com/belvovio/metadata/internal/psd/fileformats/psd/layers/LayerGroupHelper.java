package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;

/**
 * Groups are delimited in the flat layer list by a FillLayer opening and a LayerGroupEnd closing.
 * Nesting is tracked with a counter.
 */
final class LayerGroupHelper {

    private final PsdImage psdImage;

    LayerGroupHelper(PsdImage psdImage) {
        if (psdImage == null) {
            throw new ArgumentNullException2("The psdImage argument cannot be NULL.");
        }

        this.psdImage = psdImage;

    }

    /// <summary>
    /// Retrieves the index of the layer in the image.
    /// </summary>
    /// <param name="layer">The layer.</param>
    public final int getLayerIndex(LayerBase layer) {
        return findLayerIndex(psdImage.getLayers(), layer);
    }

    /// <summary>
    /// Returns list of layers folded in current group layer.
    /// </summary>
    /// <param name="groupEnd">The layer group end that contains information about folded group layers.</param>
    protected static LayerBase[] getGroupLayers(LayerGroupEnd groupEnd) {
        return getGroupLayers(groupEnd, false);
    }

    /// <summary>
    /// Returns list of layers folded in current group layer.
    /// </summary>
    /// <param name="groupEnd">The layer group end that contains information about folded group layers.</param>
    /// <param name="firstLayer">if set to <c>true</c>, the layers at both group bounds are included in the returned array.</param>
    static LayerBase[] getGroupLayers(LayerGroupEnd groupEnd, boolean firstLayer) {
        int[] bounds = new LayerGroupHelper((PsdImage) groupEnd.getContainer()).findGroupBounds(groupEnd);
        // Either bound missing yields an empty array rather than an exception.
        if (bounds[0] == -1 || bounds[1] == -1) {
            return new LayerBase[0];
        }

        // Without firstLayer both bound layers are excluded. Bounds 2 and 6 give indexes 3..5
        // (length 3). With firstLayer the result is indexes 2..6 (length 5).
        int length = (bounds[1] - (bounds[0] + 1));
        int startIndex = bounds[0] + 1;
        if (firstLayer) {
            startIndex--;
            length += 2;
        }

        return subLayers((PsdImage) groupEnd.getContainer(), startIndex, length);
    }

    /// <summary>
    /// Finds the layer group indexes bounds.
    /// </summary>
    /// <param name="groupEnd">The group end.</param>
    final int[] findGroupBounds(LayerGroupEnd groupEnd) {
        // If the layer is not found its index is -1, and the backward scan then finds nothing.
        int layerIndex = getLayerIndex(groupEnd);
        int startIndex = findGroupStart(layerIndex, psdImage.getLayers());
        return new int[]{startIndex, layerIndex};
    }

    /// <summary>
    /// Finds the layer group indexes bounds.
    /// </summary>
    /// <param name="fillLayer">The layer that opens the group.</param>
    final int[] findGroupBounds(FillLayer fillLayer) {
        int layerIndex = getLayerIndex(fillLayer);
        int endIndex = findGroupEnd(layerIndex, psdImage.getLayers());
        return new int[]{layerIndex, endIndex};
    }

    /// <summary>
    /// Finds the group end index.
    /// </summary>
    /// <param name="layerIndex">Index of the layer.</param>
    /// <param name="layers">The layers.</param>
    private static int findGroupEnd(int layerIndex, LayerBase[] layers) {
        int insideOpenedGroups = 0;
        // Each inner opener must be matched by a group end before an end at depth 0 closes this
        // group. Returns -1 if the list runs out.
        for (int i = layerIndex + 1; i < layers.length; i++) {
            LayerBase layer = layers[i];
            if (com.belvovio.metadata.internal.imaging.core.psd.internal.interop.Operators.is(layer, FillLayer.class)) {
                insideOpenedGroups++;
            } else if (com.belvovio.metadata.internal.imaging.core.psd.internal.interop.Operators.is(layer, LayerGroupEnd.class)) {
                if (insideOpenedGroups == 0) {
                    return i;
                }

                insideOpenedGroups--;
            }
        }
        return -1;
    }

    /// <summary>
    /// Finds the group start index.
    /// </summary>
    /// <param name="layerIndex">Index of the layer.</param>
    /// <param name="layers">The layers.</param>
    private static int findGroupStart(int layerIndex, LayerBase[] layers) {
        int insideOpenedGroups = 0;
        // Mirror of findGroupEnd: scanning backwards, group ends open nesting and openers close
        // it.
        for (int i = layerIndex - 1; i >= 0; i--) {
            LayerBase layer = layers[i];
            if (com.belvovio.metadata.internal.imaging.core.psd.internal.interop.Operators.is(layer, FillLayer.class)) {
                if (insideOpenedGroups == 0) {
                    return i;
                }

                insideOpenedGroups--;
            } else if (com.belvovio.metadata.internal.imaging.core.psd.internal.interop.Operators.is(layer, LayerGroupEnd.class)) {
                insideOpenedGroups++;
            }
        }
        return -1;
    }

    /// <summary>
    /// Returns a sub array of the image layers.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="startIndex">The start index.</param>
    /// <param name="length">The length.</param>
    private static LayerBase[] subLayers(PsdImage image, int startIndex, int length) {

        LayerBase[] collection = image.getLayers();
        LayerBase[] subLayers = new LayerBase[length];
        int sourceIndex = startIndex;
        int destinationIndex = 0;
        ArrayBuffer.copy(collection, sourceIndex, subLayers, destinationIndex, length);
        return subLayers;
    }

    /// <summary>
    /// Returns the index of the layer in the layers collection.
    /// </summary>
    /// <param name="layers">The layers collection.</param>
    /// <param name="layer">The layer</param>
    private static int findLayerIndex(LayerBase[] layers, LayerBase layer) {
        if (layer == null) {
            throw new ArgumentNullException2("layer");
        }

        for (int i = 0; i < layers.length; i++) {
            // Layers are matched by layer id, not by reference. With duplicate ids the first match
            // is returned, and -1 means no match.
            if (MessageFormatter.areEqual(layers[i].getLayerId(), layer.getLayerId())) {
                return i;
            }
        }

        return -1;
    }
}
