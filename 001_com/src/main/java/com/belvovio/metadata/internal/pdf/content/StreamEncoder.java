/*
 * Encodes byte arrays by writing them through an EncodingStream into a MemoryBuffer and returning
 * the buffer's bytes. The stream is built from the source bytes and length given at construction.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.layout.render.doc.system.core.io.ImageSource;
import com.belvovio.metadata.internal.layout.render.doc.system.core.io.MemoryBuffer;

public class StreamEncoder {
    private final byte[] sourceBytes;
    private final int sourceLength;
 
    public StreamEncoder(byte[] sourceBytes, int sourceLength) {
        this.sourceBytes = sourceBytes;
        this.sourceLength = sourceLength;
    }

    public byte[] encode(byte[] data) throws Exception {
        MemoryBuffer buffer = new MemoryBuffer();
        try {
            EncodingStream stream = createFilterStream(buffer);
            stream.write(data, 0, data.length);
            byte[] bytes = buffer.toByteArray();
            return bytes;
        } finally {
            // The buffer is disposed even when the write throws.
            if (buffer != null)
                buffer.dispose();
        }
    }

    public EncodingStream createFilterStream(ImageSource target) {
        // Every stream uses the stored source bytes from offset 0 up to sourceLength.
        return new EncodingStream(target, this.sourceBytes, 0, this.sourceLength);
    }
}
