/*
 * Reads its entire payload as one string with stream.readString(getSize()) and exposes it through
 * getValue; the no-argument constructor leaves value null. ContainerChunk.getStringChildren
 * selects these chunks, and LazyInfoChunk uses the first one's value as a lookup key.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class StringChunk extends DjvuChunk {

    private String value;
    public StringChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    StringChunk() {

    }

    @Override
    public int getChunkType() {
        return ChunkType.STRING;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void parse(DataStream stream) {
        value = stream.readString(getSize());
    }
}
