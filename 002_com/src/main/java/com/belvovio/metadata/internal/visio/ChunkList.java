package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.io.codec.BinaryWriter;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import java.util.ArrayList;

/**
 * Keeps an ordered list of chunks, read through unsigned 32-bit indexes.
 */
class ChunkList {
    private final ArrayList chunks = new ArrayList();

    Chunk get(long i) {
        // The index is masked to its low 32 bits before being narrowed to int; an index of 2^31 or
        // more becomes a negative int and the list throws.
        return (Chunk) chunks.get((int) (i & 0xFFFFFFFFL));
    }

    int size() {
        return chunks.size();
    }

    void add(Chunk chunk) {
        CollectionUtil.addItem(chunks, chunk);
    }

    // Returns the chunk at the given index unless the index is the 0xFFFFFFFF sentinel,
    // out of range, or refers to the given chunk itself.
    Chunk getOther(Chunk one, long ix) {
        // The result is null for the sentinel, for an out-of-range index, and for an index that
        // points back at the given chunk, so a chunk never resolves to itself.
        if ((ix != 4294967295L) && ((ix & 0xFFFFFFFFL) >= 0)
                && ((ix & 0xFFFFFFFFL) < chunks.size())
                && (one != get(ix)))
            return get(ix);
        return null;
    }

    /**
     * Writes every chunk in list order, then pads the buffer.
     */
    DataBuffer2 serialize() throws Exception {
        DataBuffer2 r = new DataBuffer2();
        BinaryWriter b = new BinaryWriter(r,
                ByteDecoder.getEncoding());
        for (long i = 0; ((i & 0xFFFFFFFFL) < chunks.size()); i++)
            get(i).writeTo(b);
        // Pad the output with empty chunks up to a multiple of 512 bytes.
        Chunk pad = new Chunk();
        // Empty chunks are appended until the length is a multiple of 512, so the result ends on a
        // 512-byte boundary; a chunk that writes no bytes would make this loop run forever.
        while (r.getLength() % 512 != 0)
            pad.writeTo(b);
        return r;
    }
}
