/*
 * Public entry point for writing an EmfRecord tree to a stream and reading one back. Writing
 * creates an AppearanceContext on the stream, sets indentation on it and lets its writer emit the
 * node. Reading connects a DictionaryReader to a NodeBuilder, runs a MetadataReader over the
 * stream and returns the root that the builder captured.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.emf.EmfRecord;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.startup.Bootstrap;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.markup.AppearanceContext;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.markup.DictionaryReader;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.vendor.imaging.raster2.system.io.Stream2;

public class NodeSerializer {

    // One-time initialization run when the class is loaded.
    static {
        // Runs once when the class is loaded, before any write or read on an instance can happen.
        new Bootstrap().run();
    }

    public void write(Stream2 stream, EmfRecord node) {
        writeIndented(stream, node, false);
    }

    public void writeIndented(Stream2 stream, EmfRecord node, boolean indent) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        if (node == null) {
            throw new ArgumentNullException2("node");
        }

        final AppearanceContext context = new AppearanceContext(stream);
        context.setIndented(indent);
        context.getWriter().write(node);
    }

    public EmfRecord read(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        DictionaryReader builder = new DictionaryReader();
        NodeBuilder adapter = new NodeBuilder(builder);

        MetadataReader reader = new MetadataReader();
        reader.setHandler(adapter);
        reader.parse(stream);

        // Null when the stream held no Aps end, because the node is only set when the handler
        // completes.
        return adapter.getNode();
    }
}
