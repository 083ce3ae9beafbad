/*
 * Checks arguments before passing link operations on to LayerLinkRegistry. Null inputs, and layers
 * whose container is not the image given at construction, are rejected before the registry is
 * touched. getLinkedLayers passes straight through without checks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.RasterImage2;

public final class LayerLinkService {

    private final RasterImage2 image;
    private final LayerLinkRegistry linkRegistry;

    public LayerLinkService(RasterImage2 image, LayerLinkRegistry linkRegistry) {
        this.image = image;
        this.linkRegistry = linkRegistry;
    }

    /**
     * Links the specified layers under a new link id, which is returned.
     */
    public final short linkLayers(PsdLayer[] layers) {
        if (layers == null) {
            throw new ArgumentNullException("layers");
        }

        // Only an empty array is rejected; a single layer is accepted and gets its own link id.
        if (layers.length < 1) {
            throw new ArgumentException("The number of layers must be greater than 1.", "layers");
        }

        // Every layer is checked before any is linked, so one foreign layer leaves the registry
        // unchanged.
        for (PsdLayer l : layers) {
            // Compares by reference, so each layer must belong to this exact image object.
            if (l.getContainer() != this.image) {
                throw new ArgumentException("The container of each layer should be the same as the current PsdImage.", "layers");
            }
        }

        return this.linkRegistry.linkLayers(layers);
    }

    /**
     * Removes the link id from the layer.
     */
    public final void unlinkLayer(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer");
        }

        if (layer.getContainer() != this.image) {
            throw new ArgumentException("The container of the layer should be the same as the current PsdImage.", "layer");
        }

        this.linkRegistry.unlinkLayer(layer);
    }

    /**
     * Gets linked layers by the linkId.
     */
    public final PsdLayer[] getLinkedLayers(short linkId) {
        // No checks here; an id with no group yields null from the registry.
        return this.linkRegistry.getLinkedLayers(linkId);
    }

    /**
     * Gets the link id of the layer. Returns 0 if the layer is not linked.
     */
    public final short getLinkId(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer");
        }

        if (layer.getContainer() != this.image) {
            throw new ArgumentException("The container of the layer should be the same as the current PsdImage.", "layer");
        }

        // Returns 0 for a layer that has never been linked or has since been unlinked.
        return this.linkRegistry.getLinkId(layer);
    }
}
