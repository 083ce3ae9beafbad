package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.xmpserialization.ElementSerializer;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.xmpserialization.PropertyReader;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.readers.DescriptorReader;

/// Reads resources and builds an XMP in-memory tree.
class ResourceTreeBuilder implements ResourceSink {
    private PropertyReader source;
    private Element2 node;

    public ResourceTreeBuilder(PropertyReader source) {
        this.source = source;
    }

    /// Gets the result XMP tree.
    public Element2 getNode() {
        return node;
    }

    /// Resets internal state and removes all previously read data to reuse the builder.
    @Override
    public void reset() {
        // getNode returns null from here until the next load.
        node = null;
    }

    /// Loads XMP from the source.
    @Override
    public void load() {
        node = source.getNode();
    }

    /// Adds a named node.
    /// The node may have a value and a list of additional properties.
    ///
    /// @param reader A node reader.
    @Override
    public void addNode(DescriptorReader reader) {
        String name = reader.getName();
        ElementSerializer deserializer = source.getSerializer(name);
        // Properties are read after the serializer lookup and before the node is added, so the
        // reader has moved past this node's whole property list by the time the source sees it.
        PropertyMap properties = readProperties(reader);
        if (deserializer != null) {
            source.addProperty(name, properties, deserializer);
        } else {
            source.addProperty(name, properties);
        }
    }

    /// Ends the current node.
    ///
    /// @param reader A node reader.
    @Override
    public void endNode(DescriptorReader reader) {
        source.endNode();
    }

    /// Removes a node.
    ///
    /// @param tag The tag of the node to remove.
    @Override
    public void removeNode(String tag) {
        source.removeNode(tag);
    }

    /// Adds a resource to the current node.
    ///
    /// @param tag
    ///         The tag of the node to which the resource should be added.
    /// @param data
    ///         The resource data.
    @Override
    public void addResource(int tag, byte[] data) {
        // Resources are not kept by this builder; they go straight to the sink that the source
        // supplies.
        source.getResourceSink().addResource(tag, data);
    }

    /**
     * Consumes every remaining property of the current node and then closes the list. A node with
     * no properties gives an empty map, never null.
     */
    private static PropertyMap readProperties(DescriptorReader reader) {
        PropertyMap props = new PropertyMap();
        while (reader.hasMoreProperties()) {
            props.add(new PropertyPair(reader.getPropertyName(), reader.getValue()));
        }
        reader.endProperties();
        return props;
    }
}
