/*
 * Argument checks shared by the layer operations. A folder must be non-null and belong to the
 * given image. A new layer must not already be among that image's top-level layers. An index must
 * lie between 0 and the layer count, inclusive. Each check throws on failure and otherwise has no
 * effect.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.PsdImage;

final class LayerValidator {
    static void validateFolder(LayerGroup layerFolder, PsdImage psdImage) {
        if (layerFolder == null) {
            throw new ArgumentNullException("folder");
        }

        // Reference comparison, so a folder from any other image object fails.
        if (layerFolder.getContainer() != psdImage) {
            throw new PsdImageException("The layer container is not equal to the current PsdImage.");
        }
    }

    static void validateNewLayer(PsdLayer newLayer, PsdImage psdImage) {
        if (newLayer == null) {
            throw new ArgumentNullException("newLayer");
        }

        // Layers from other images, or with no container, skip the index search; the insert code
        // moves them over.
        if (newLayer.getContainer() == psdImage) {
            LayerManager layerManager = new LayerManager(psdImage);
            // getIndex searches only the top-level layers, so a layer already nested inside a
            // group is not found here and passes.
            int index = layerManager.getIndex(newLayer);
            if (index >= 0) {
                throw new ArgumentException2(StringHelper.concat(new String[]{"This layer already exists in the current PsdImage at index ", IntFormatter.format(index), "."}));
            }
        }
    }

    static void validateIndex(int index, int layersCount) {
        // The count itself is allowed, meaning append: with 3 layers, 0 to 3 pass and 4 throws.
        if (index < 0 || index > layersCount) {
            throw new ArgumentOutOfRangeException("index", Integer.valueOf(index), StringHelper.concat(new String[]{"The index value can't be greater than the count of layers or lower than 0. The layers count is ", IntFormatter.format(layersCount)}));
        }
    }

}
