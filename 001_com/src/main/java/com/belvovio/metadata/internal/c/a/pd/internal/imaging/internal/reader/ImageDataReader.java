/*
 * Reads a set number of raw bytes into the ByteBuffer of a BufferAccessor and returns the
 * accessor. A new accessor with a ByteBuffer built from dataSize is created only when none is
 * supplied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BufferAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ByteBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IDisposable;

class ImageDataReader {
    private final BufferAccessor bitmap;
    private final int size;
    private final int dataSize;

    /**
     * size is how many bytes are read from the stream; dataSize is used only when a new buffer has
     * to be made.
     */
    public ImageDataReader(BufferAccessor bitmap, int size, int dataSize) {
        this.bitmap = bitmap;
        this.size = size;
        this.dataSize = dataSize;
    }

    public final BufferAccessor read(BinaryReader reader) {
        BufferAccessor data = this.bitmap;
        if (this.bitmap == null) {
            data = new BufferAccessor();
            data.setBuffer(new ByteBuffer(this.dataSize));
        }

        // The bytes are read even when the write returns false, and the accessor is returned
        // either way.
        if (data.getBuffer().write(reader.readBytes(this.size))) {
            IDisposable internal_stream = new MemoryStream(data.getBuffer().getData());
            if (internal_stream != null) {
                internal_stream.dispose();
            }
        }

        return data;
    }
}
