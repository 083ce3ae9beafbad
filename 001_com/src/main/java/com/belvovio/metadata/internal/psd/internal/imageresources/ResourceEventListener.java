package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.readers.DescriptorReader;

/// Processes node events issued by the reader.
interface ResourceEventListener {
    /// Resets internal state to reuse the listener and removes all previously read data.
    void reset();

    /// Loads the metadata from the source.
    void load();

    /// Adds a named node.
    /// The node may have a value and a list of additional properties.
    ///
    /// @param reader
    ///         A node reader.
    void addNode(DescriptorReader reader);

    /// Ends the current node.
    ///
    /// @param reader
    ///         A node reader.
    void endNode(DescriptorReader reader);

    /// Removes a node.
    ///
    /// @param tag
    ///         The tag of the node to remove.
    void removeNode(String tag);
}
