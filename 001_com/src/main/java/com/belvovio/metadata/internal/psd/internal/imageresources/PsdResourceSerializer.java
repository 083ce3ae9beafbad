package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.startup.ResourceInitializer;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.xmpserialization.PropertyReader;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.xmpserialization.SerializationContext;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.io.Stream2;

public class PsdResourceSerializer {
    static {
        new ResourceInitializer().run();
    }

    /// Writes the specified XMP tree to the stream.
    ///
    /// @param stream The stream to write to.
    /// @param data The XMP tree to write.
    public void write(Stream2 stream, Element2 data) {
        write(stream, data, false);
    }

    /// Writes the specified XMP tree to the stream.
    ///
    /// @param stream The stream to write to.
    /// @param data The XMP tree to write.
    /// @param requireBom The option passed to the serialization context.
    public void write(Stream2 stream, Element2 data, boolean requireBom) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        if (data == null) {
            throw new ArgumentNullException2("node");
        }

        // The option must be set before the writer is obtained and used.
        SerializationContext context = new SerializationContext(stream);
        context.setOption(requireBom);

        context.getWriter().write(data);
    }

    /// Reads an XMP tree from the stream.
    ///
    /// @param stream The stream with XMP document data.
    public Element2 read(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // Fresh reader objects per call, so no parse state is shared between reads.
        PropertyReader source = new PropertyReader();
        ResourceTreeBuilder tree = new ResourceTreeBuilder(source);

        ResourceReader reader = new ResourceReader();
        reader.setHandler(tree);
        reader.read(stream);

        // This is null unless the input contained a closing Aps element, because only that element
        // triggers load.
        return tree.getNode();
    }
}
