package com.belvovio.metadata.internal.c.a.e.internal.streamwriting;

import com.belvovio.metadata.internal.elements.system.io.MemoryStream2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

import java.io.OutputStream;

/**
 * Abstract class for saving content to the stream with writing content to temporary buffer first.
 */
public abstract class BufferedStreamWriter {
    private OutputStream outputStream;

    public BufferedStreamWriter(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Writes the content into the temporary buffer stream.
     */
    public abstract void writeContent(Stream2 stream);

    /**
     * Save content to stream.
     */
    public void save() {
        // Buffering first means nothing reaches the output stream if writeContent throws.
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            this.writeContent(memoryStream);
            StreamUtils.copyTo(memoryStream, this.outputStream);
        } finally {
            memoryStream.close();
            // This makes the writer single-use, because a second save passes null to copyTo, which
            // throws NullPointerException.
            this.outputStream = null;
        }
    }
}
