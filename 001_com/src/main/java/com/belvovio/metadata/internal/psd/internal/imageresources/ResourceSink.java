package com.belvovio.metadata.internal.psd.internal.imageresources;

/// Processes resource events issued by the reader.
interface ResourceSink extends ResourceEventListener {
    /// Adds a resource to the current node.
    ///
    /// @param tag
    ///         The tag of the node to which the resource should be added.
    /// @param data
    ///         The resource data.
    void addResource(int tag, byte[] data);
}
