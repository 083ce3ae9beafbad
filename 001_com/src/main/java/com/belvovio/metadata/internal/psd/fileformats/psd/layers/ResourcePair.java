package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.formats.psd.Document;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layergroups.LayerGroupIndex;

/**
 * Represents a pair containing a document and its resource.
 */
public final class ResourcePair {
    /**
     * The document.
     */
    private final Document document;
    /**
     * The resource information.
     */
    private final LayerGroupIndex resourceInfo;

    /**
     * Initializes a new instance of the {@link ResourcePair} class.
     *
     * @param document  The source document that contains the resource.
     * @param resource  The resource.
     */
    private ResourcePair(Document document, LayerGroupIndex resource) {
        // Both references are stored as passed; null is not rejected.
        this.document = document;
        this.resourceInfo = resource;
    }

    /**
     * Initializes new instance of {@link ResourcePair} class.
     *
     * @param document  The source document that contains the resource.
     * @param resource  The resource.
     * @return The resource pair with belongings.
     */
    public static ResourcePair of(Document document, LayerGroupIndex resource) {
        // The constructor is private, so this factory is the only way to build a pair.
        return new ResourcePair(document, resource);
    }
}
