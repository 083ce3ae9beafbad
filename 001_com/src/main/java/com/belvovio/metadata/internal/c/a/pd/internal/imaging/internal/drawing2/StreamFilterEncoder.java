/*
 * Wraps an output stream in a ByteSliceStream built from a stored byte array and count, either
 * directly for CompressedStream or through encode. encode runs one buffer through that wrapper
 * into memory and returns the bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class StreamFilterEncoder {

    private final byte[] data;

    private final int offset;

    StreamFilterEncoder(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /**
     * The bytes are read before the memory stream is disposed, and disposal runs even if the write
     * throws.
     */
    byte[] encode(byte[] buffer) {
        MemoryStream2 memory = new MemoryStream2();
        try {
            ByteSliceStream stream = openFilterStream(memory);
            stream.write(buffer, 0, buffer.length);
            return memory.toArray();
        } finally {
            memory.dispose();
        }
    }

    ByteSliceStream openFilterStream(DataStream output) {
        return new ByteSliceStream(output, this.data, 0, this.offset);
    }
}
