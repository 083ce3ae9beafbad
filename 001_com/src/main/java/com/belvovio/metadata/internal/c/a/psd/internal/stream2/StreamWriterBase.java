/*
 * Buffers a subclass's output in memory and then writes the buffer to a java.io.OutputStream,
 * closing the buffer afterwards.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stream2;

import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.io.OutputStream;

public abstract class StreamWriterBase {
    private OutputStream output;

    public StreamWriterBase(OutputStream output) {
        this.output = output;
    }

    public abstract void writeContent(Stream2 stream);

    public void save() {
        MemoryStream buffer = new MemoryStream();
        try {
            writeContent(buffer);
            StreamUtils.copyTo(buffer, output);
        } finally {
            buffer.close();
            // A second save still runs writeContent, then copyTo throws NullPointerException for
            // the null destination.
            output = null;
        }
    }
}
