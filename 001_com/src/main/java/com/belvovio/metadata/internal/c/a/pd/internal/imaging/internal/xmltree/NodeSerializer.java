package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.PropertyReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.startup.Initializer;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;

/// Performs convertation between different format of p:Node.
public class NodeSerializer {
    static {
        // The static block runs the initializer once, before the class is first used.
        new Initializer().run();
    }

    ///
    /// Writes node to stream.
    /// 
    /// <param name="dataStream">Document stream.</param>
    /// <param name="rootNode">Document node.</param>
    public void save(DataStream dataStream, DrawingElement rootNode) {
        save(dataStream, rootNode, false);
    }

    ///
    /// Writes node to stream.
    /// 
    /// <param name="stream">Document stream.</param>
    /// <param name="node">Document node.</param>
    /// <param name="debugMode">Indicates events should be handled to provide debug mode.</param>
    public void save(DataStream stream, DrawingElement node, boolean debugMode) {
        if (stream == null)
            throw new ArgumentNullException("stream");
        if (node == null)
            throw new ArgumentNullException("node");

        SerializationContext context = new SerializationContext(stream);
        context.setEnabled(debugMode);
        // Debug mode only toggles the context. The node is written through the handler found for
        // it.
        context.beginBlock().findHandler(node);
    }

    ///
    /// Loads node from stream.
    /// 
    /// <param name="stream">Document stream.</param>
    /// <returns>Document node.</returns>
    public DrawingElement load(DataStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        PropertyReader reader = new PropertyReader();
        NodeBuilder builder = new NodeBuilder(reader);
        ResourceParser parser = new ResourceParser();
        parser.setBuilder(builder);
        // Returns null when the input has no Aps element end, because loadNode is never reached in
        // that case.
        parser.parse(stream);
        return builder.getNode();
    }

    ///
    /// Writes node to file.
    /// 
    /// <param name="fileName">Name of the file to output.</param>
    /// <param name="node">Document node.</param>
    /// <param name="debugMode">Indicates events should be handled to provide debug mode.</param>
    public static void saveFile(String fileName, DrawingElement node, boolean debugMode) {
        // The stream is closed in finally, even when saving throws.
        FileStream2 stream = new FileStream2(fileName, 2);
        try {
            NodeSerializer serializer = new NodeSerializer();
            serializer.save(stream, node, debugMode);
        }
        finally {
            stream.close();
        }
    }

    ///
    /// Loads node from file.
    /// 
    /// <param name="fileName">Name of the file to read.</param>
    /// <returns>Document node.</returns>
    public static <T extends DrawingElement> T loadFile(String fileName) {
        FileStream2 stream = new FileStream2(fileName, 3);
        try {
            NodeSerializer serializer = new NodeSerializer();
            // The cast is unchecked here. A ClassCastException is caught only if it surfaces
            // within this method; a mismatch that appears later in the caller is not caught.
            return (T)serializer.load(stream);
        }
        catch (ClassCastException e) {
            Trace.writeError("Wrong class casting");
            Trace.writeException(e);
            // A caught cast failure is logged and returns null. The stream is still closed.
            return null;
        }
        finally {
            stream.close();
        }
    }
}
