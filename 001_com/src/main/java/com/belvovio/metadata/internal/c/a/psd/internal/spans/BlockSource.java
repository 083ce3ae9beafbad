/*
 * Pairs a BlockArray with one lazily created scratch buffer that every caller of getOrResetBuffer
 * shares.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

import com.belvovio.metadata.internal.c.a.psd.internal.arrayutils.ArrayBuffer;
import com.belvovio.metadata.internal.cache.psd.internal.paged.BlockArray;

public final class BlockSource {
    public final BlockArray blockArray;
    private Object buffer;

    public BlockSource(BlockArray blockArray) {
        this.blockArray = blockArray;
    }

    // Creates the scratch buffer once; later calls clear and reuse it.
    public final Object getOrResetBuffer() {
        if (buffer == null)
            buffer = blockArray.cache.createBuffer();
        else {
            ArrayBuffer arrayBuffer = ArrayBuffer.wrap(buffer);
            // Zeroes the full length, so a buffer handed out earlier is cleared by the next call.
            ArrayBuffer.clear(arrayBuffer, 0, arrayBuffer.getLength());
        }
        return buffer;
    }
}
