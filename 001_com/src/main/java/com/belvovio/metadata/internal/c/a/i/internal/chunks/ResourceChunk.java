/*
 * Records in offset6 where its payload begins and skips over it during parse, leaving the stream
 * just past the payload.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuResource;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class ResourceChunk extends DjvuChunk {
    public ResourceChunk() {
    }

    public ResourceChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.RESOURCE;
    }

    private long offset6;

    private DjvuResource resource;

    @Override
    protected void releaseManagedResources() {
        // Disposes the held resource before the base cleanup and clears the field, so a second
        // release does not dispose it again.
        if (resource != null) {
            resource.dispose();
            resource = null;
        }

        super.releaseManagedResources();
    }

    @Override
    protected void parse(DataStream stream) {
        offset6 = stream.getPosition();
        stream.setPosition(stream.getPosition() + getSize());
    }
}
